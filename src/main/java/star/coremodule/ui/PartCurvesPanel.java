package star.coremodule.ui;

import star.common.GeometryFilterManager;
import star.common.GeometryPart;
import star.common.GeometryPartTreeSelectorModel;
import star.common.PartCurve;
import star.common.Simulation;
import star.coremodule.ui.treeselector.TreeSelectorPanel;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.ObjectsInManagerFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * A panel containing a part curve tree selector
 */
public class PartCurvesPanel extends TreeSelectorPanel
{
  /** The default set of options. */
  private static int default_options = 1884;

  /**
   * Creates a new part curve selector panel
   *
   * @param sim   the simulation which holds the parts
   * @param useCustomEditorSize if the editor size should be restored 
   * @param filters optional set of filters
   */
  public PartCurvesPanel(Simulation sim, boolean useCustomEditorSize, SelectorFilter ... filters)
  {
    // The curve class filter is always combined with any filters the caller passes.
    super(new GeometryPartTreeSelectorModel(sim), sim.get(GeometryFilterManager.class), default_options,
        addToArray(new SelectorFilter [] {new ObjectClassFilter(PartCurve.class)}, filters));
    if (useCustomEditorSize)
    {
      // The size is restored only on request; otherwise the selector keeps its default size.
      this.getTreeSelector().restoreUserSize();
    }
  }
  /**
   * Creates a new part curve selector panel
   *
   * @param sim   the simulation which holds the parts
   * @param useCustomEditorSize if the editor size should be restored 
   * @param options the selector options to use in addition to the defaults
   * @param filters optional set of filters
   */
  public PartCurvesPanel(Simulation sim, boolean useCustomEditorSize, int options, SelectorFilter ... filters)
  {
    // The options are ORed into the defaults, so a caller can add bits but never clear any default
    // bit.
    super(new GeometryPartTreeSelectorModel(sim), sim.get(GeometryFilterManager.class), 
        (options | default_options),
        addToArray(new SelectorFilter [] {new ObjectClassFilter(PartCurve.class)}, filters));
    if (useCustomEditorSize)
    {
      this.getTreeSelector().restoreUserSize();
    }
  }

  /**
   * Creates a new part curves panel
   *
   * @param part   the geometry part
   * @param useCustomEditorSize if the editor size should be restored 
   * @param filters optional set of filters
   */
  public PartCurvesPanel(GeometryPart part, boolean useCustomEditorSize, SelectorFilter ... filters)
  {
    // The part must have at least one part curve. iterator().next() throws NoSuchElementException
    // on an empty collection. The manager of that first curve limits the tree to curves in the
    // same manager.
    super(new GeometryPartTreeSelectorModel(part.getSimulation()), 
          part.getSimulation().get(GeometryFilterManager.class), default_options,
        addToArray(new SelectorFilter [] {new ObjectClassFilter(PartCurve.class),
            new ObjectsInManagerFilter(part.getPartCurves().iterator().next().getManager())}, filters));
    if (useCustomEditorSize)
    {
      this.getTreeSelector().restoreUserSize();
    }
  }
  /**
   * Creates a new part curve selector panel
   *
   * @param part   the geometry part
   * @param useCustomEditorSize if the editor size should be restored 
   * @param options the selector options to use in addition to the defaults
   * @param filters optional set of filters
   */
  public PartCurvesPanel(GeometryPart part, boolean useCustomEditorSize, int options, SelectorFilter ... filters)
  {
    // The caller's options are ORed into the defaults. The part must own at least one curve,
    // because the first curve's manager becomes the filter scope.
    super(new GeometryPartTreeSelectorModel(part.getSimulation()), part.getSimulation().get(GeometryFilterManager.class),
        (options | default_options), addToArray(new SelectorFilter [] {new ObjectClassFilter(PartCurve.class),
        new ObjectsInManagerFilter<PartCurve>(part.getPartCurves().iterator().next().getManager())}, filters));
    if (useCustomEditorSize)
    {
      this.getTreeSelector().restoreUserSize();
    }
  }
}
