/*
 * Holds a simulation's data source creators and routes drag-and-drop work to whichever of them
 * report support for the transferred data.
 */
package star.common;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.vis.RenderWindowDnDListener;

public class DataSourceCreatorManager extends SimulationObjectManager<DataSourceCreator> {

   public DataSourceCreatorManager(ClientServerObjectKey key) {
      super(key);
   }

   /**
    * True if at least one creator supports the transfer; an empty manager gives false.
    */
   public boolean handlesDrop(Transferable t) {
      for (DataSourceCreator c : getObjects()) {
         if (c.isFlavorSupported(t)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Only the first supporting creator, in getObjects order, handles the drop; if none supports
    * it, nothing happens.
    */
   public void handleDrop(DropTargetDropEvent event, RenderWindowDnDListener l) {
      Transferable t = event.getTransferable();
      for (DataSourceCreator c : getObjects()) {
         if (c.isFlavorSupported(t)) {
            c.handleDrop(event, l);
            return;
         }
      }
   }

   @SuppressWarnings("unchecked")
   public void addDropSourcesTo(Transferable t, Vector sources) {
      // Unlike handleDrop, every supporting creator gets to add sources to the shared vector.
      for (DataSourceCreator c : getObjects()) {
         if (c.isFlavorSupported(t)) {
            c.addDropSourcesTo(t, sources);
         }
      }
   }

   @Override
   public Class<? extends ClientServerObject> getManagedType() {
      return DataSourceCreator.class;
   }
}
