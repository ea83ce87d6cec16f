/*
 * Abstract base for objects that create data sources and can take part in drag-and-drop onto
 * render windows. By default a creator supports no transfer and ignores drops and source requests.
 */
package star.common;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.vis.RenderWindowDnDListener;

@StarBean(
        display = "Data Source Creator",
        hint = "Data source creator")
public abstract class DataSourceCreator extends ClientServerObject {

   public DataSourceCreator(ClientServerObjectKey key) {
      super(key);
   }

   public Simulation getSimulation() {
      // Expects the Simulation two levels up the object tree; any other grandparent makes the cast
      // throw.
      return (Simulation) getParent().getParent();
   }

   public abstract Collection<NamedObject> getAvailableSources();

   @SuppressWarnings("unchecked")
   public abstract void addFlavorsTo(Vector flavors);

   public boolean isFlavorSupported(Transferable t) {
      return false;
   }

   public void handleDrop(DropTargetDropEvent event, RenderWindowDnDListener l) {
   }

   public void addDropSourcesTo(Transferable t, Vector sources) {
   }
}
