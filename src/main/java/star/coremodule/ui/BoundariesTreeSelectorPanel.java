package star.coremodule.ui;

import star.common.Boundary;
import star.common.Region;
import star.common.RegionTreeSelectorModel;
import star.common.Simulation;
import star.coremodule.ui.treeselector.TreeSelectorPanel;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.ObjectsInManagerFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * A Tree selector allowing the user to select Boundaries. See {@link TreeSelectorPanel} for more information.
 */
public abstract class BoundariesTreeSelectorPanel
        extends TreeSelectorPanel {

    /**
     * Always ORed into the caller's options, so these bits are set whatever options are passed.
     */
    private static final int default_options = 1628;

    /**
     * Creates a empty BoundaryTreeSelectorPanel for use with a specific simulation.
     *
     * @param sim                 The simulation containing the items to be listed
     * @param useCustomEditorSize whether to restore the user's editor size
     * @param options             Options to be used with this panel. See {@link TreeSelectorPanel} for options.
     * @param filters             A list of filters to restrict the items displayed (e.g. you might want to restrict
     *                            the objects to be shown to just Boundaries).
     */
    public BoundariesTreeSelectorPanel(Simulation sim, boolean useCustomEditorSize, int options,
            SelectorFilter... filters) {
        // The Boundary class filter is always applied; the caller's filters are added alongside
        // it.
        super(new RegionTreeSelectorModel(sim), null, options | default_options,
                addToArray(new SelectorFilter[]{new ObjectClassFilter(new Class[]{Boundary.class})}, filters));

        // The saved editor size is restored only on request.
        if (useCustomEditorSize) {
            getTreeSelector().restoreUserSize();
        }
    }

    /**
     * Creates a empty BoundaryTreeSelectorPanel for use with a specific Region. See
     * {@link #BoundariesTreeSelectorPanel(Simulation, boolean, int, SelectorFilter...)} for more details.
     *
     * @param region              The region containing the items to be listed
     * @param useCustomEditorSize whether to restore the user's editor size
     * @param options             Options to be used with this panel. See {@link TreeSelectorPanel} for options.
     * @param filters             A list of filters to restrict the items displayed (e.g. you might want to restrict
     *                            the objects to be shown to just Boundaries).
     */
    public BoundariesTreeSelectorPanel(Region region, boolean useCustomEditorSize, int options,
            SelectorFilter... filters) {
        // The model still covers the whole simulation. The manager filter narrows the items to
        // this region's boundaries.
        super(new RegionTreeSelectorModel(region.getSimulation()), null, options | default_options,
                addToArray(new SelectorFilter[]{new ObjectsInManagerFilter<>(
                        region.getBoundaryManager()), new ObjectClassFilter(new Class[]{Boundary.class})}, filters));

        if (useCustomEditorSize) {
            getTreeSelector().restoreUserSize();
        }
    }

    /**
     * Creates a empty BoundaryTreeSelectorPanel for use with a specific Simulation.
     *
     * @param sim                 The simulation containing the items to be listed
     * @param useCustomEditorSize whether to restore the user's editor size
     * @param filters             A list of filters to restrict the items displayed (e.g. you might want to restrict
     *                            the objects to be shown to just Boundaries).
     */
    public BoundariesTreeSelectorPanel(Simulation sim, boolean useCustomEditorSize,
            SelectorFilter... filters) {
        // Without an options argument, exactly the default options are used.
        super(new RegionTreeSelectorModel(sim), null, default_options,
                addToArray(new SelectorFilter[]{new ObjectClassFilter(new Class[]{Boundary.class})}, filters));

        if (useCustomEditorSize) {
            getTreeSelector().restoreUserSize();
        }
    }

    /**
     * Creates a empty BoundaryTreeSelectorPanel for use with a specific Region. See
     * {@link #BoundariesTreeSelectorPanel(Simulation, boolean, SelectorFilter...)} for more details.
     *
     * @param region              The region containing the items to be listed.
     * @param useCustomEditorSize whether to restore the user's editor size
     * @param filters             A list of filters to restrict the items displayed (e.g. you might want to restrict
     *                            the objects to be shown to just Boundaries).
     */
    public BoundariesTreeSelectorPanel(Region region, boolean useCustomEditorSize,
            SelectorFilter... filters) {
        // Same region restriction as the constructor that takes options, with the default options
        // only.
        super(new RegionTreeSelectorModel(region.getSimulation()), null, default_options,
                addToArray(new SelectorFilter[]{new ObjectsInManagerFilter<>(
                        region.getBoundaryManager()), new ObjectClassFilter(new Class[]{Boundary.class})}, filters));

        if (useCustomEditorSize) {
            getTreeSelector().restoreUserSize();
        }
    }
}
