/*
 * Shows a geometric-range editor for cell sets, with nested classes fixing the boolean mode from
 * Subset 0 to New 4. performAction builds the editor panel itself. In mode 4 the panel is built
 * from the cell set manager, otherwise from the selected cell set and the mode. The panel is
 * placed in the current scene's widget panel or, without a scene, in a dialog.
 */
package star.common.actions;

import star.common.CellSet;
import star.common.CellSetManager;
import star.common.Simulation;
import star.common.ui.CellSetGeometricRangePanel;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

public abstract class CellSetGeometricRangeAction extends CreateSourceAction implements CellSetBooleanAction {

  @Override
  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    // unused: performAction builds its own panel
    return null;
  }

  @Override
  protected Object manualCreate(Simulation sim) {
    return null;
  }

  @Override
  public void performAction() {
    // mode 4 creates a new cell set
    if (getBooleanMode() == 4) {
      // Mode 4 needs the cell set manager and the selected node, whose simulation is passed to the
      // panel.
      CellSetManager cellSetManager = lookupObject(CellSetManager.class);
      StarBeanNode node = lookupObject(StarBeanNode.class);
      Scene s = getCurrentScene();
      final SourceEditorPanel sep = new CellSetGeometricRangePanel(cellSetManager, node.getSimulation());
      // With a current scene the panel opens in create mode inside its widget panel; without one a
      // dialog shows it.
      if (s != null) {
        s.setWidgetPanel(sep);
        s.setWidgetPanelToCreateMode();
        s.showWidgetPanel();
      } else {
        new SourceEditorDialog(sep).show(null);
      }
    } else {
      // Modes 0 to 3 pass the selected cell set and the mode number to the panel, and display
      // follows the same scene-or-dialog rule.
      CellSet cellSet = lookupObject(CellSet.class);
      StarBeanNode node = lookupObject(StarBeanNode.class);
      Scene s = getCurrentScene();
      final SourceEditorPanel sep = new CellSetGeometricRangePanel(cellSet, getBooleanMode(), node.getSimulation());
      if (s != null) {
        s.setWidgetPanel(sep);
        s.setWidgetPanelToCreateMode();
        s.showWidgetPanel();
      } else {
        new SourceEditorDialog(sep).show(null);
      }
    }
  }

  @StarAction(display = "Geometric Range...")
  public static class Subset extends CellSetGeometricRangeAction {
    @Override
    public int getBooleanMode() {
      return 0;
    }
  }

  @StarAction(display = "Geometric Range...")
  public static class Add extends CellSetGeometricRangeAction {
    @Override
    public int getBooleanMode() {
      return 1;
    }
  }

  @StarAction(display = "Geometric Range...")
  public static class Remove extends CellSetGeometricRangeAction {
    @Override
    public int getBooleanMode() {
      return 2;
    }
  }

  @StarAction(display = "Geometric Range...")
  public static class Replace extends CellSetGeometricRangeAction {
    @Override
    public int getBooleanMode() {
      return 3;
    }
  }

  @StarAction(display = "Geometric Range...")
  public static class New extends CellSetGeometricRangeAction {
    @Override
    public int getBooleanMode() {
      return 4;
    }
  }

}
