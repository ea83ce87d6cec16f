package star.coremodule.ui;

import star.common.DerivedPartsTreeSelectorModel;
import star.common.Simulation;
import star.coremodule.ui.treeselector.TreeSelectorPanel;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.vis.PlaneProbePart;

/**
 * A panel containing a tree selector with the presentation grids
 */
public class PresentationGridsTreeSelectorPanel extends TreeSelectorPanel
{
  /**
   * Constructs the panel
   * @param sim the simulation containing the presentation grids
   * @param filters optional set of filters
   */
  public PresentationGridsTreeSelectorPanel(Simulation sim, SelectorFilter ... filters)
  {
    // There is no filter manager here. Only PlaneProbePart objects are listed, together with the
    // caller's filters.
    super(new DerivedPartsTreeSelectorModel(sim), null, 1628, addToArray(new SelectorFilter [] {new ObjectClassFilter(PlaneProbePart.class)}, filters));
  }

  /**
   * Constructs the panel
   * @param sim the simulation containing the presentation grids
   * @param options the tree selector options
   * @param filters optional set of filters
   */
  public PresentationGridsTreeSelectorPanel(Simulation sim, int options, SelectorFilter ... filters)
  {
    // 0x600 | 0xc | 0x50 is 0x65c, which is 1628, the fixed value of the other constructor. Caller
    // options can only add bits to it.
    super(new DerivedPartsTreeSelectorModel(sim), null, options | 0x600 | 0xc | 0x50, addToArray(new SelectorFilter [] {new ObjectClassFilter(PlaneProbePart.class)}, filters));
  }
}
