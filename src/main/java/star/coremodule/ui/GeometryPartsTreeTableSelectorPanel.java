package star.coremodule.ui;

import java.util.Collections;
import java.util.List;

import star.common.GeometryFilterManager;
import star.common.GeometryPartTreeSelectorModel;
import star.common.Simulation;
import star.coremodule.ui.treeselector.SelectorTableView;
import star.coremodule.ui.treeselector.TableSelectorPanel;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A TableSelectorPanel that shows the geometry parts of a simulation.
 */
public class GeometryPartsTreeTableSelectorPanel
  extends TableSelectorPanel
{
  @StarField ("Parts")
  private static final String PARTS_COL_TITLE = Localizer.getField("PARTS_COL_TITLE");

  /** Creates a parts tree table selector panel.
   *
   * @param sim the simulation this panel belongs to
   * @param options an OR combination of selector options
   * @param useCustomEditorSize if true, the user's saved size is restored for the tree table selector
   * @param columns the columns to be shown
   * @param filters filters for the parts tree
   */
  public GeometryPartsTreeTableSelectorPanel(Simulation sim,
                                             int options,
                                             boolean useCustomEditorSize,
                                             List<? extends SelectorTableView.Column<?>> columns,
                                             SelectorFilter... filters) {
    // A single parts tree model is used with the simulation's geometry filter manager.
    // PARTS_COL_TITLE is the column title.
    super(Collections.singletonList(new GeometryPartTreeSelectorModel(sim)),
      sim.get(GeometryFilterManager.class),
      options,
      columns,
      PARTS_COL_TITLE,
      filters);

    // The saved size is restored only after super() has built the tree table selector, since
    // getTreeTableSelector() is needed to do it.
    if (useCustomEditorSize) {
      getTreeTableSelector().restoreUserSize();
    }
  }
}
