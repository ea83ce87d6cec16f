/*
 * Builds tree selectors over a simulation's imported model tree that show only imported surfaces.
 * Each constructor hands TreeSelectorPanel three things: the tree model, fixed option bits, and a
 * filter array with the built-in filters first and the caller's filters added by addToArray. When
 * useCustomEditorSize is true, the constructor then calls restoreUserSize on the tree selector.
 */
package star.coremodule.ui;

import star.common.ImportedModel;
import star.common.ImportedModelTreeSelectorModel;
import star.common.ImportedSurface;
import star.common.ImportedVolumeSurface;
import star.common.Simulation;
import star.coremodule.ui.treeselector.TreeSelectorPanel;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.ObjectsInManagerFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

public abstract class ImportedSurfacesTreeSelectorPanel extends TreeSelectorPanel {
    /**
     *  Create a tree selector containing all the imported surfaces of a simulation.
     */
    public ImportedSurfacesTreeSelectorPanel(Simulation sim, boolean useCustomEditorSize, int options, SelectorFilter... filter) {
        // The caller's options are ORed with 0x65c, so those bits are always set. For example,
        // options 0 gives 0x65c, which is 1628, the same as default_options.
        super(new ImportedModelTreeSelectorModel(sim), null,
                options | 0x65c,
                addToArray(new SelectorFilter[] {new ObjectClassFilter(new Class[] {ImportedSurface.class, ImportedVolumeSurface.class})}, filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }

    /**
     *  Create a tree selector containing all the imported surfaces associated with a model.
     */
    public ImportedSurfacesTreeSelectorPanel(ImportedModel model, boolean useCustomEditorSize, int options, SelectorFilter... filter) {
        // The manager filter keeps objects held by the model's imported surface manager, and the
        // class filter keeps ImportedSurface and ImportedVolumeSurface objects. The tree model
        // itself is built from the whole simulation.
        super(new ImportedModelTreeSelectorModel(model.getSimulation()), null,
                options | 0x65c,
                addToArray(new SelectorFilter[] {
                                   new ObjectsInManagerFilter<ImportedSurface>(model.getImportedSurfaceManager()),
                                   new ObjectClassFilter(new Class[] {ImportedSurface.class, ImportedVolumeSurface.class})},
                           filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }

    /**
     * Equals 0x65c, so the constructors without options use exactly the bits the other
     * constructors force on.
     */
    private static final int default_options = 1628;

    /**
     *  Create a tree selector containing all the imported surfaces of a simulation.
     */
    public ImportedSurfacesTreeSelectorPanel(Simulation sim, boolean useCustomEditorSize, SelectorFilter... filter) {
        super(new ImportedModelTreeSelectorModel(sim), null,
                default_options,
                addToArray(new SelectorFilter[] {new ObjectClassFilter(new Class[] {ImportedSurface.class, ImportedVolumeSurface.class})}, filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }

    /**
     *  Create a tree selector containing the imported surfaces of the model's simulation.
     */
    public ImportedSurfacesTreeSelectorPanel(ImportedModel model, boolean useCustomEditorSize, SelectorFilter... filter) {
        // No manager filter is added here, so the selection is not limited to this model's surface
        // manager, and only ImportedSurface is given to the class filter.
        super(new ImportedModelTreeSelectorModel(model.getSimulation()), null,
                default_options,
                addToArray(new SelectorFilter[] {
                                   new ObjectClassFilter(new Class[] {ImportedSurface.class})},
                           filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }
}
