/*
 * Turns a component into a drop target that takes only file-list drops and passes each dropped
 * file's path to the listener, one call per file in list order. The DropTarget built in the
 * constructor registers itself on the component, so the FileDrop object need not be kept.
 */
package obdeNo;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Makes a component a drop target for files: each dropped file's path is handed to the listener.
 */
public class FileDrop {

  public interface Listener {
    void filesDropped(String droppedfilepath);
  }

  public FileDrop(Component c, final Listener listener) {
    new DropTarget(c, new DropTargetAdapter() {
      public void drop(DropTargetDropEvent e) {
        Transferable t = e.getTransferable();
        // Drops of any other kind, such as plain text, are refused before anything is read.
        if(!t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
          e.rejectDrop();
          return;
        }
        // The drop has to be accepted before getTransferData may be called.
        e.acceptDrop(DnDConstants.ACTION_COPY);
        try {
          List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
          // If the listener throws on a later file, the earlier files have already been delivered,
          // and the drop is still reported as failed.
          for(Object f : files) listener.filesDropped(((File) f).getPath());
          e.dropComplete(true);
        } catch (Exception ex) {
          ex.printStackTrace();
          e.dropComplete(false);
        }
      } // end drop
    });
  }
}
