package star.common.ui;

import java.awt.datatransfer.DataFlavor;

import org.openide.util.datatransfer.ExTransferable;

/**
 * Designates a {@link PlottableNode} as one that supplies
 * plot axis variables from an associated ClientServerObject.
 */
public interface PlotAxisVariableNode extends PlottableNode {
  /**
   * The flavor's representation class is this interface. The data it carries is the node's
   * ClientServerObject.
   */
  public static final DataFlavor DRAGGABLE_AXIS_VAR_FLAVOR =
    new DataFlavor(PlotAxisVariableNode.class, "DraggableAxisVariableNode");

  /**
   * Adds the <code>DRAGGABLE_AXIS_VAR_FLAVOR</code> DataFlavor
   * to the passed in ExTransferable.
   * Default implementation has the node supplying its ClientServerObject.
   *
   * @param et the ExTransferable object to add the DataFlavor to
   */
  default void addDraggableAxisVariableFlavor(ExTransferable et) {
    // Provide data used as part of the drop target logic.
    et.put(new ExTransferable.Single(DRAGGABLE_AXIS_VAR_FLAVOR) {
      @Override
      protected Object getData() {
        // Evaluated when a drop target asks for the data, not when the transferable is built.
        return PlotAxisVariableNode.this.getClientServerObject();
      }
    });
    // Adds the plot item flavor too, so targets that accept either flavor can take this node.
    addDraggablePlotItemFlavor(et);
  }

}
