/*
 * Accepts drags whose transferable offers a single client-server object or a bundle of several,
 * always as a copy, and on drop unpacks them into a list for the subclass's performAction.
 * dragOver repeats the dragEnter check on each move. drop reports success only when at least one
 * object was read, and it calls performAction after dropComplete, so the drag source learns the
 * outcome first.
 */
package star.common.objectview.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;

/**
 * Drop target listener that takes the objects dragged from the object trees (one node or a
 * multi-node selection) and hands them to {@link #performAction}.
 */
@Internal
public abstract class ObjectTreeDropListener extends DropTargetAdapter {

  private static final Logger logger = Logger.getLogger(ObjectTreeDropListener.class.getName());

  /**
   * Called with the dropped objects; never with an empty list.
   */
  protected abstract void performAction(List<ClientServerObject> objects);

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    if (isObjectTransfer(dtde.getTransferable())) {
      dtde.acceptDrag(DnDConstants.ACTION_COPY);
    } else {
      // A drag with neither flavor is refused here, so the pointer shows no drop is possible.
      dtde.rejectDrag();
    }
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    dragEnter(dtde);
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    List<ClientServerObject> objects = new ArrayList<>();
    if (isObjectTransfer(dtde.getTransferable())) {
      dtde.acceptDrop(DnDConstants.ACTION_COPY);
      try {
        // A read failure is logged and leaves the list empty, so the drop is reported as failed
        // and performAction is not called.
        objects = getObjects(dtde.getTransferable());
      } catch (UnsupportedFlavorException | IOException exception) {
        logger.log(Level.WARNING, exception.getLocalizedMessage(), exception);
      }
    } else {
      dtde.rejectDrop();
    }
    // Success depends on the objects read, not on acceptance: a bundle of three nodes, none
    // carrying the object flavor, yields an empty list and dropComplete(false).
    dtde.dropComplete(!objects.isEmpty());
    if (!objects.isEmpty()) {
      performAction(objects);
    }
  }

  private static boolean isObjectTransfer(Transferable transferable) {
    return transferable.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)
        || transferable.isDataFlavorSupported(ExTransferable.multiFlavor);
  }

  private static List<ClientServerObject> getObjects(Transferable transferable)
      throws UnsupportedFlavorException, IOException {
    List<ClientServerObject> objects = new ArrayList<>();
    // The single-object flavor wins when both are offered; the bundle is then not read.
    if (transferable.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
      objects.add((ClientServerObject) transferable.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR));
    } else if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
      MultiTransferObject mto = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);
      for (int c = 0; c < mto.getCount(); c++) {
        Transferable tc = mto.getTransferableAt(c);
        // Bundle entries without the object flavor are skipped, so the list can hold fewer items
        // than the bundle's count.
        if (tc.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
          objects.add((ClientServerObject) tc.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR));
        }
      }
    }
    return objects;
  }
}
