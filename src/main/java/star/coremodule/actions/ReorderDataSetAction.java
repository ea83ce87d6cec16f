/*
 * Presents the four data-set move actions (top, up, down, bottom) as a submenu without an icon.
 * The submenu is disabled when any selected DataSetNode belongs to a pie plot.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.PiePlot;
import star.common.graph.ui.DataSetNode;
import star.locale.annotation.StarAction;

/**
 * Allows re-ordering of data sets on the enclosing plot.
 */
@StarAction(display="Reorder")
public class ReorderDataSetAction extends SubMenuAction {
   @Override
   public void setEnabled(boolean enabled) {
      // noneMatch is true for an empty selection, so with no data set nodes the caller's flag is
      // kept unchanged.
      enabled = enabled && lookupObjects(DataSetNode.class).stream()
          .map(node -> node.getEnclosingPlot()).noneMatch(PiePlot.class::isInstance);
      super.setEnabled(enabled);
   }

   public SystemAction[] getActions() {
      return new SystemAction[]{
         SystemAction.get(MoveDataSetToTopAction.class),
         SystemAction.get(MoveDataSetUpAction.class),
         SystemAction.get(MoveDataSetDownAction.class),
         SystemAction.get(MoveDataSetToBottomAction.class)
      };
   }

   public boolean useIcon() {
      return false;
   }
}
