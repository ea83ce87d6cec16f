/*
 * Builds tree selectors over a simulation's imported model tree that show only imported volumes.
 * The tree model, fixed option bits, and built-in filters with the caller's filters appended go to
 * TreeSelectorPanel. restoreUserSize runs on the tree selector when useCustomEditorSize is true.
 */
package star.coremodule.ui;

import star.common.ImportedModel;
import star.common.ImportedModelTreeSelectorModel;
import star.common.ImportedVolume;
import star.common.Simulation;
import star.coremodule.ui.treeselector.TreeSelectorPanel;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.ObjectsInManagerFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

public abstract class ImportedVolumesTreeSelectorPanel extends TreeSelectorPanel {
    /**
     *  Create a tree selector containing all the imported volumes of a simulation.
     */
    public ImportedVolumesTreeSelectorPanel(Simulation sim, boolean useCustomEditorSize, int options, SelectorFilter... filter) {
        // The caller's options are ORed with 0x65c, so those bits are always set. Options 0 yields
        // 0x65c, which is 1628, equal to default_options.
        super(new ImportedModelTreeSelectorModel(sim), null,
                options | 0x65c,
                addToArray(new SelectorFilter[] {new ObjectClassFilter(new Class[] {ImportedVolume.class})}, filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }

    /**
     *  Create a tree selector containing all the imported volumes associated with a model.
     */
    public ImportedVolumesTreeSelectorPanel(ImportedModel model, boolean useCustomEditorSize, int options, SelectorFilter... filter) {
        // The manager filter keeps only objects held by the model's imported volume manager, and
        // the class filter keeps ImportedVolume objects. The tree still comes from the model's
        // whole simulation.
        super(new ImportedModelTreeSelectorModel(model.getSimulation()), null,
                options | 0x65c,
                addToArray(new SelectorFilter[] {
                                   new ObjectsInManagerFilter<ImportedVolume>(model.getImportedVolumeManager()),
                                   new ObjectClassFilter(new Class[] {ImportedVolume.class})},
                           filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }

    /**
     * Equals 0x65c, so the constructors without options use exactly the bits the other
     * constructors force on.
     */
    private static final int default_options = 1628;

    /**
     *  Create a tree selector containing all the imported volumes of a simulation.
     */
    public ImportedVolumesTreeSelectorPanel(Simulation sim, boolean useCustomEditorSize, SelectorFilter... filter) {
        super(new ImportedModelTreeSelectorModel(sim), null,
                default_options,
                addToArray(new SelectorFilter[] {new ObjectClassFilter(new Class[] {ImportedVolume.class})}, filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }

    /**
     *  Create a tree selector containing the imported volumes of the model's simulation.
     */
    public ImportedVolumesTreeSelectorPanel(ImportedModel model, boolean useCustomEditorSize, SelectorFilter... filter) {
        // No manager filter is added, so volumes are not limited to this model's volume manager.
        // Only the class filter and the caller's filters apply.
        super(new ImportedModelTreeSelectorModel(model.getSimulation()), null,
                default_options,
                addToArray(new SelectorFilter[] {
                                   new ObjectClassFilter(new Class[] {ImportedVolume.class})},
                           filter));
        if (useCustomEditorSize) getTreeSelector().restoreUserSize();
    }
}
