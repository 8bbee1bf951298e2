package obdeNo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
*Configures Black- and Whitepoint "Snapping"<br>
*Snapping adjusts the gradient so that its dark and light ends become pure black and pure white.<br>
*These are the four parameters:<br>
*<b>black Point Threshold:</b> <br> If the dark end of a channel is below this value, it is pulled to pure black.<br>
*<b>black Point Range:</b> <br> Number of gradient entries over which the adjustment fades out quadratically.<br>
*<b>white Point Threshold:</b><br> If the light end of a channel is within this distance of 255, it is pulled to pure white.<br>
*<b>white Point Range:</b><br> Number of gradient entries over which the adjustment fades out quadratically.<br>
*/
public class SnapConfig extends Frame{


	Label lWPoint = new Label( "Whitepoint", Label.LEFT);
	Label lBPoint = new Label( "Blackpoint", Label.LEFT);
	Label lThreshold = new Label( "Threshold", Label.LEFT);
	Label lAdjustRange =new Label( "Adjust. Range", Label.LEFT);
	TextField tBPThresh = new TextField(3);
	TextField tWPThresh = new TextField(3);
	TextField tWPRange = new TextField(3);
	TextField tBPRange = new TextField(3);
	Button bOK = new Button ("OK");
	Button bApply=new Button ("Apply");
	Button bCancel = new Button ("Cancel");
	/**
	 * This is the same object the caller holds, so accepted field values change it directly.
	 */
	ObdeNo.SnapConfigValues SCV;
	ObdeNo GG;

SnapConfig(ObdeNo.SnapConfigValues SCVref,ObdeNo GGref) {

	SCV=SCVref;
	GG=GGref;
	setTitle("B&W-point Snapping Configuration");
	setBackground(new Color(224,224,224));
	setSize(250,150);
    setLayout(null);
    lBPoint.setBounds(100, 25, 60, 22);
    lWPoint.setBounds(175, 25, 60, 22);
    lThreshold.setBounds(10,50,60,22);
    lAdjustRange.setBounds(10,80,80,22);
	tBPThresh.setBounds(100, 50, 60, 22);
	tBPThresh.setText(""+SCV.snapLowThresh);
	tWPThresh.setBounds(175, 50, 60, 22);
	tWPThresh.setText(""+SCV.snapHighThresh);
	tBPRange.setBounds(100,80,60,22);
	tBPRange.setText(""+SCV.snapLowRange);
	tWPRange.setBounds(175,80,60,22);
	tWPRange.setText(""+SCV.snapHighRange);
	bOK.setBounds(40,115,50,22);
    bApply.setBounds(100,115,50,22);
    bCancel.setBounds(160,115,50,22);
    add(lBPoint);
    add(lWPoint);
    add(lThreshold);
    add(lAdjustRange);
    add(tBPThresh);
    add(tWPThresh);
    add(tBPRange);
    add(tWPRange);
    add(bOK);
    add(bApply);
    add(bCancel);
    bApply.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
				processFields();
				// The background colour acts as the validity flag. The gradient is recomputed only
				// when all four fields passed.
				if((tBPThresh.getBackground()==Color.WHITE) && (tWPThresh.getBackground()==Color.WHITE) && (tBPRange.getBackground()==Color.WHITE) && (tWPRange.getBackground()==Color.WHITE)){updateGG();}
    }});

	bOK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
				processFields();
				if((tBPThresh.getBackground()==Color.WHITE) && (tWPThresh.getBackground()==Color.WHITE) && (tBPRange.getBackground()==Color.WHITE) && (tWPRange.getBackground()==Color.WHITE))
				{
				updateGG();
				// The window is hidden, not disposed, so it can be shown again with its current
				// field text.
				setVisible(false);
				}
    }});

    addWindowListener(new WindowAdapter() {
			@Override
		public void windowClosing(WindowEvent e) {
			// Closing or cancelling only hides the window. Values already written to SCV by an
			// earlier Apply stay in effect.
			setVisible(false);
     }});

    bCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
    }});

				 }
private void processFields(){
	// Starting from -1 means an unparsable field also fails the range test and stays red.
	int temp=-1;
	try{temp =Integer.parseInt(tBPThresh.getText());}
		catch (NumberFormatException er) {tBPThresh.setBackground(Color.RED);}
		// Thresholds accept 0..254. Each valid field is stored at once, even when another field is
		// invalid.
		if((temp>=0)&&(temp<255)) {tBPThresh.setBackground(Color.WHITE);SCV.snapLowThresh=temp;}
			else tBPThresh.setBackground(Color.RED);

	temp=-1;
	try{temp =Integer.parseInt(tWPThresh.getText());}
		catch (NumberFormatException er) {tWPThresh.setBackground(Color.RED);}
		if((temp>=0)&&(temp<255)) {tWPThresh.setBackground(Color.WHITE);SCV.snapHighThresh=temp;}
			else tWPThresh.setBackground(Color.RED);

	temp=-1;
	try{temp =Integer.parseInt(tBPRange.getText());}
		catch (NumberFormatException er) {tBPRange.setBackground(Color.RED);}
		// Ranges accept 1..254, which keeps the snap loops inside the 256 entries.
		if((1<=temp)&&(temp<255)) {tBPRange.setBackground(Color.WHITE);SCV.snapLowRange=temp;}
			else tBPRange.setBackground(Color.RED);

	temp=-1;
	try{temp =Integer.parseInt(tWPRange.getText());}
		catch (NumberFormatException er) {tWPRange.setBackground(Color.RED);}
		if((1<=temp)&&(temp<255)) {tWPRange.setBackground(Color.WHITE);SCV.snapHighRange=temp;}
			else tWPRange.setBackground(Color.RED);
    }

private void updateGG(){
	GG.gradCalc2();
}
}
