package star.coremodule.ui;

import star.common.GeometryFilterManager;
import star.common.GeometryPart;
import star.common.GeometryPartTreeSelectorModel;
import star.common.PartSurface;
import star.common.Simulation;
import star.coremodule.ui.treeselector.TreeSelectorPanel;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.ObjectsInManagerFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * A panel containing a part surface tree selector
 */
public class PartSurfacesPanel extends TreeSelectorPanel
{
  /** The default set of options. */
  private static final int default_options = 1884;

  /**
   * Creates a new part surface selector panel
   *
   * @param sim   the simulation which holds the surfaces
   * @param useCustomEditorSize if the editor size should be restored 
   * @param filters optional set of filters
   */
  public PartSurfacesPanel(Simulation sim, boolean useCustomEditorSize, SelectorFilter ... filters)
  {
    // Only PartSurface objects are listed, together with the caller's filters. The default options
    // are used unchanged.
    super(new GeometryPartTreeSelectorModel(sim), sim.get(GeometryFilterManager.class), default_options, addToArray(new SelectorFilter [] {new ObjectClassFilter(PartSurface.class)}, filters));
    if (useCustomEditorSize)
    {
      this.getTreeSelector().restoreUserSize();
    }
  }
  /**
   * Creates a new part surface selector panel
   *
   * @param part   the geometry part
   * @param useCustomEditorSize if the editor size should be restored 
   * @param filters optional set of filters
   */
  public PartSurfacesPanel(GeometryPart part, boolean useCustomEditorSize, SelectorFilter ... filters)
  {
    // The second filter limits the tree to objects in the manager given by
    // part.hasPartSurfaceManager().
    super(new GeometryPartTreeSelectorModel(part.getSimulation()), part.getSimulation().get(GeometryFilterManager.class), default_options, addToArray(new SelectorFilter [] {new ObjectClassFilter(PartSurface.class), new ObjectsInManagerFilter(part.hasPartSurfaceManager())}, filters));
    if (useCustomEditorSize)
    {
      this.getTreeSelector().restoreUserSize();
    }
  }
  /**
   * Creates a new part surface selector panel
   *
   * @param sim   the simulation which holds the parts
   * @param useCustomEditorSize if the editor size should be restored 
   * @param options the selector options to use in addition to the defaults
   * @param filters optional set of filters
   */
  public PartSurfacesPanel(Simulation sim, boolean useCustomEditorSize, int options, SelectorFilter ... filters)
  {
    // The options are ORed into the defaults, so caller bits can add to them but cannot remove
    // them.
    super(new GeometryPartTreeSelectorModel(sim), sim.get(GeometryFilterManager.class), (options | default_options), addToArray(new SelectorFilter [] {new ObjectClassFilter(PartSurface.class)}, filters));
    if (useCustomEditorSize)
    {
      this.getTreeSelector().restoreUserSize();
    }
  }
  
  /**
   * Creates a new part surface selector panel
   *
   * @param part   the geometry part
   * @param useCustomEditorSize if the editor size should be restored 
   * @param options the selector options to use in addition to the defaults
   * @param filters optional set of filters
   */
  public PartSurfacesPanel(GeometryPart part, boolean useCustomEditorSize, int options, SelectorFilter ... filters)
  {
    // The part must have at least one part surface, or iterator().next() throws
    // NoSuchElementException. The first surface's manager limits the tree to that part's surfaces.
    super(new GeometryPartTreeSelectorModel(part.getSimulation()), part.getSimulation().get(GeometryFilterManager.class), (options | default_options), addToArray(new SelectorFilter [] {new ObjectClassFilter(PartSurface.class), new ObjectsInManagerFilter<PartSurface>(part.getPartSurfaces().iterator().next().getManager())}, filters));
    if (useCustomEditorSize)
    {
      this.getTreeSelector().restoreUserSize();
    }
  }
}
