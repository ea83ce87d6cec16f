/*
 * Drop target that accepts any drag carrying a Java file list. On drop, it opens an
 * OpenOptionsDialog preset to the first file's path. dragEnter, dragOver and drop all ask
 * acceptDrop first. Drags without the file-list flavor fall back to the adapter's default during
 * dragging and are rejected on drop.
 */
package star.coremodule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import star.annotation.Internal;
import star.coremodule.ui.OpenOptionsDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class SimulationCreationDropSupport extends DropTargetAdapter {
   @StarField("Load a File")
   public static final String OPEN_SIM = Localizer.getField("OPEN_SIM");

   @Override
   public void dragEnter(DropTargetDragEvent e) {
      if (acceptDrop(e.getTransferable())) {
         e.acceptDrag(DnDConstants.ACTION_COPY);
      } else {
         super.dragEnter(e);
      }
   }

   @Override
   public void dragOver(DropTargetDragEvent e) {
      if (acceptDrop(e.getTransferable())) {
         e.acceptDrag(DnDConstants.ACTION_COPY);
      } else {
         super.dragOver(e);
      }
   }

   @Override
   public void drop(DropTargetDropEvent e) {
      if (acceptDrop(e.getTransferable())) {
         // Under the AWT drag-and-drop rules, the drop must be accepted before its transfer data
         // is read.
         e.acceptDrop(DnDConstants.ACTION_COPY);

         Transferable transferable = e.getTransferable();
         try {
            @SuppressWarnings("unchecked")
            List<File> list = (List<File>) transferable
                  .getTransferData(DataFlavor.javaFileListFlavor);
            OpenOptionsDialog dialog =
                  new OpenOptionsDialog(OPEN_SIM, true, true);
            // Only the first file is used and any others are ignored; an empty list throws here
            // and ends up in the catch below.
            dialog.setSimFile(list.get(0).getPath());
            dialog.show(null);
         } catch (Exception ex) {
            // Any failure while reading the data or opening the dialog is reported as an
            // unsuccessful drop.
            e.dropComplete(false);
         }
      } else {
         e.rejectDrop();
      }
   }

   /**
    * Checks only the data flavor, not file type or count, so any dropped file list is accepted.
    */
   public boolean acceptDrop(Transferable trf) {
      return trf.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
   }
}
