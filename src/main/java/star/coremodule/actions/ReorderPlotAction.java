/*
 * Opens an editor for the data-series order of the single plot that encloses the selected nodes,
 * and writes back any changed order. Each selected StarBeanNode is mapped to itself if it is a
 * SpecializedPlotNode, or else to its nearest such ancestor. The action is enabled only when those
 * nodes resolve to exactly one plot and that plot is not a pie plot. performAction attaches an
 * OrderableDataSetListPropertyEditor to the plot's order property, shows its custom editor, and
 * then reads the edited list back.
 */
package star.coremodule.actions;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.common.graph.DataSet;
import star.common.graph.ui.OrderableDataSetListPropertyEditor;
import star.common.ui.PiePlotNode;
import star.common.ui.SpecializedPlotNode;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

/**
 * Allows re-ordering of data sets on the enclosing plot.
 */
@StarAction(display="Reorder Data Series")
public class ReorderPlotAction extends RootAction {

   /**
    * Returns null for a null node, returns the node itself when it is already a plot node, and
    * otherwise returns the nearest plot-node ancestor found by getParentNodeAs.
    */
   private SpecializedPlotNode getEnclosingPlotNode(StarBeanNode node) {
      if (node != null && !(node instanceof SpecializedPlotNode)) {
         return node.getParentNodeAs(SpecializedPlotNode.class);
      }
      return (SpecializedPlotNode)node;
   }

   @Override
   public void setEnabled(boolean enabled) {
      if (enabled) {
         // distinct collapses nodes that share a plot. Two data set nodes under one plot give a
         // list of size one and enable the action, while nodes under two plots give size two and
         // disable it.
         List<SpecializedPlotNode> plots = lookupObjects(StarBeanNode.class).stream().map(this::getEnclosingPlotNode).
             filter(Objects::nonNull).distinct().collect(Collectors.toList());
         enabled = plots.size() == 1 && !(plots.get(0) instanceof PiePlotNode);
      }
      super.setEnabled(enabled);
   }

   public void performAction() {
      // Only the single node returned by lookupObject is used to find the plot to edit.
      StarBeanNode selectedNode = lookupObject(StarBeanNode.class);
      SpecializedPlotNode plotNode = getEnclosingPlotNode(selectedNode);
      if (plotNode == null) {
         return;
      }
      Node.Property<?> renderOrderProp = plotNode.getDataSeriesOrderProperty();

      if (renderOrderProp != null) {
         OrderableDataSetListPropertyEditor propEditor = new OrderableDataSetListPropertyEditor();
         // The property environment carries the plot node as its bean, so the editor works on that
         // plot's order property.
         PropertyEnv propEnv = PropertyEnv.create(renderOrderProp, new Object[]{plotNode});
         propEditor.attachEnv(propEnv);
         propEditor.getCustomEditor().setVisible(true);
         // The value is read as soon as setVisible returns. It is applied only when it is non-null
         // and differs from the plot's current order, so an unchanged order is not set again.
         List<DataSet> newVal = (List<DataSet>)propEditor.getValue();
         if (newVal != null && !newVal.equals(plotNode.getPlot().getDataSeriesOrder())) {
            plotNode.getPlot().setDataSeriesOrder(newVal);
         }
      }
   }
}
