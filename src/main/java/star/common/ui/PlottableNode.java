/*
 * Nodes that expose a client-server object for dragging into plots. The default method adds
 * DRAGGABLE_PLOT_ITEM_FLAVOR to a transferable and reads the object from getClientServerObject
 * only when the data is requested.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;

public interface PlottableNode {
    public static final DataFlavor DRAGGABLE_PLOT_ITEM_FLAVOR =
            new DataFlavor(PlottableNode.class, "DraggablePlotProviderNode");
    ClientServerObject getClientServerObject();
    
    default public void addDraggablePlotItemFlavor(ExTransferable et) {
        et.put(new ExTransferable.Single(DRAGGABLE_PLOT_ITEM_FLAVOR) {
            @Override
            protected Object getData() {
                return PlottableNode.this.getClientServerObject();
            }
        });
    }
}
