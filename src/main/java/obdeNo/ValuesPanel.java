/*
 * Shows a given component in an always-on-top window.
 */
package obdeNo;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ValuesPanel extends Frame{
	CheckboxMenuItem cmSVP;

	ValuesPanel(Component VP,CheckboxMenuItem cmSVPref) {
  		cmSVP=cmSVPref;
  		setTitle("Value Panel");
  		setAlwaysOnTop(true);
		  setLayout(new BorderLayout(10,10));
      add(VP,BorderLayout.CENTER);
      setSize(274, 160);
      this.addWindowListener(new WindowAdapter() {
  		@Override
      public void windowClosing(WindowEvent e) {
			// Closing hides the window and unticks the linked menu item, so the item's state stays
			// in step with the window's visibility.
			cmSVP.setState(false);
      setVisible(false);
  		}});
      }
	}
