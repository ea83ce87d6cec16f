package star.coremodule.ui;

import star.common.Boundary;
import star.common.ImportedModel;
import star.common.ImportedSurface;
import star.common.ImportedVolumeSurface;
import star.common.Simulation;
import star.common.SurfacesTreeSelectorModel;
import star.coremodule.ui.treeselector.TreeSelectorPanel;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * Custom selector, with constructors that load saved user editor sizes for use with selector buttons.
 * <p>
 * This class contains a selector tree component which is populated with Parts and surfaces.
 * </p>
 *
 * @see star.coremodule.ui.treeselector.TreeSelectorPanel
 */
public abstract class SurfacesTreeSelectorPanel extends TreeSelectorPanel {

  /**
   * Option flags passed unchanged to TreeSelectorPanel by both constructors.
   */
  private static final int default_options = 1628;

  /**
   * Constructs a new panel to select one selectable item.
   *
   * @param sim the simulation that contains the selectable items
   * @param useCustomEditorSize <code>true</code> if the selector should be sized
   * to the user required size, <code>false</code> to use the layout manager's
   * default size.
   * @param filterHiddenObjects a list of filters used to hide one or more items
   */
  public SurfacesTreeSelectorPanel(Simulation sim, boolean useCustomEditorSize,
          SelectorFilter... filterHiddenObjects) {
    // A class filter for imported surfaces, imported volume surfaces and boundaries is placed
    // ahead of the caller's filters in the array given to the superclass.
    super(new SurfacesTreeSelectorModel(sim), null, default_options,
            addToArray(new SelectorFilter[]{new ObjectClassFilter(new Class[]{ImportedSurface.class,
            ImportedVolumeSurface.class, Boundary.class})},
            filterHiddenObjects));
    // The saved user size is applied after super has built the tree selector.
    if (useCustomEditorSize) {
      getTreeSelector().restoreUserSize();
    }
  }

  /**
   * Constructs a new panel to select one selectable item.
   *
   * @param model the imported model object whose surfaces are selected
   * @param useCustomEditorSize <code>true</code> if the selector should be sized
   * to the user required size, <code>false</code> to use the layout manager's
   * default size.
   * @param filterHiddenObjects a list of filters used to hide one or more items
   */
  public SurfacesTreeSelectorPanel(ImportedModel model,
          boolean useCustomEditorSize, SelectorFilter... filterHiddenObjects) {

    // Only model.getSimulation() is used, so the selector model matches the Simulation
    // constructor's. This class filter leaves out ImportedVolumeSurface.
    super(new SurfacesTreeSelectorModel(model.getSimulation()), null, default_options,
            addToArray(new SelectorFilter[]{new ObjectClassFilter(new Class[]{ImportedSurface.class,
            Boundary.class})},
            filterHiddenObjects));
    if (useCustomEditorSize) {
      getTreeSelector().restoreUserSize();
    }
  }
}
