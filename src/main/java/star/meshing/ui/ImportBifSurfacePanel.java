/*
 * Builds a form of BIF import options on top of the shared surface-import panel and supplies the
 * operation that imports with those options. The constructor fills two parallel lists of labels
 * and controls through initComponents, then lays them out as a titled form in the panel's center.
 * Boundary-mode controls appear only when the boundary flag is set, and region-mode controls only
 * when more than one file is given; units and element-type choices are always shown. At import
 * time, the operation reads the chosen settings and turns the element-type choice into separate
 * surface and volume flags.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.ImportManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.actions.ImportSurfaceOperation;

/**
 * A panel to allow the user to specify BIF import options.
 */
public class ImportBifSurfacePanel extends ImportSurfacePanel {
    private static final long serialVersionUID = 1L;

    @StarField("BIF Import Options")
    public static final String BIF_SURFACE_IMPORT_OPTIONS = Localizer.getField("BIF_SURFACE_IMPORT_OPTIONS");

    @StarField("Boundary Mode:")
    public static final String BOUNDARY_MODE = Localizer.getField("BOUNDARY_MODE");

    @StarField("Region Mode:")
    public static final String REGION_MODE = Localizer.getField("REGION_MODE");

    @StarField("Units:")
    public static final String UNITS = Localizer.getField("UNITS");

    @StarField("cell type")
    public static final String CELL_TYPE = Localizer.getField("CELL_TYPE");

    @StarField("cell types")
    public static final String CELL_TYPES = Localizer.getField("CELL_TYPES");

    @StarField("group")
    public static final String GROUP = Localizer.getField("GROUP");

    @StarField("Elements to Import: ")
    public static final String ELEMENTS_TO_IMPORT = Localizer.getField("ELEMENTS_TO_IMPORT");

    @StarField("Surface and Volume")
    public static final String ALL_ELEMENTS = Localizer.getField("ALL_ELEMENTS");

    @StarField("Surface Only")
    public static final String SURFACE_ELEMENTS = Localizer.getField("SURFACE_ELEMENTS");

    @StarField("Volume Only")
    public static final String VOLUME_ELEMENTS = Localizer.getField("VOLUME_ELEMENTS");

    private boolean _showBoundaryMode;
    private NeoComboBox _elementTypes;

    /**
     * @param simDataObj
     * @param file
     * @param showBoundaryMode
     */
    public ImportBifSurfacePanel(SimulationProcessObject simDataObj, File file,
            boolean showBoundaryMode) {
        // Wraps the single file in a one-element array so both constructors share the same setup
        // path.
        this(simDataObj, new File[]{file}, showBoundaryMode);
    }

    /**
     * @param simDataObj
     * @param files
     * @param showBoundaryMode
     */
    public ImportBifSurfacePanel(SimulationProcessObject simDataObj, File[] files,
            boolean showBoundaryMode) {
        super(simDataObj, files, showBoundaryMode, showBoundaryMode);
        // Kept in a field because initComponents runs after the superclass constructor and decides
        // from it whether to add the boundary rows.
        _showBoundaryMode = showBoundaryMode;

        // The two lists stay index-aligned: the label at position i belongs to the component at
        // position i, so every component add is paired with a label add.
        List<JLabel> labels = new ArrayList();
        List<Component> components = new ArrayList();
        initComponents(labels, components);

        JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);
        formPanel.setBorder(NeoGui.createTitledBorder(BIF_SURFACE_IMPORT_OPTIONS));
        add(formPanel, BorderLayout.CENTER);
    }

    private void initComponents(List<JLabel> labels, List<Component> components) {
        // Boundary mode
        if (_showBoundaryMode) {
            labels.add(new JLabel(BOUNDARY_MODE));
            components.add(getBoundaryModeComboBox(CELL_TYPE, CELL_TYPES, GROUP));

            // A null label keeps the lists aligned for a checkbox row that has no label of its
            // own.
            labels.add(null);
            components.add(getMergeBoundariesByNameCheckBox());
        }

        // Region mode
        if (_files.length > 1) {
            labels.add(new JLabel(REGION_MODE));
            components.add(getRegionModeComboBox());

            labels.add(null);
            components.add(getMergePatchesCheckBox());
        }

        // Units
        labels.add(new JLabel(UNITS));
        components.add(getUnitsComboBox());
        labels.add(null);
        components.add(getSetPreferredUnitsCheckBox());

        labels.add(new JLabel(ELEMENTS_TO_IMPORT));
        // The item order fixes the indices that doImportSurface and doImportVolume test: 0 is
        // surface and volume, 1 is surface only, 2 is volume only.
        _elementTypes = new NeoComboBox();
        _elementTypes.addItem(ALL_ELEMENTS);
        _elementTypes.addItem(SURFACE_ELEMENTS);
        _elementTypes.addItem(VOLUME_ELEMENTS);
        components.add(_elementTypes);
    }

    private boolean doImportSurface() {
        // True for indices 0 and 1; choosing "Volume Only" (index 2) turns surface import off.
        return (_elementTypes.getSelectedIndex() != 2);
    }

    private boolean doImportVolume() {
        // True for indices 0 and 2; choosing "Surface Only" (index 1) turns volume import off.
        return (_elementTypes.getSelectedIndex() != 1);
    }

    protected ImportSurfaceOperation getImportOperation() {
        return new ImportBifSurfaceOperation();
    }

    //------------------------------------------------------------------------------

    @StarOperation(title = "Importing BIF surface data")
    private class ImportBifSurfaceOperation extends ImportSurfaceOperation {
        public ImportBifSurfaceOperation() {
            // Reads the open-scene and diagnostics settings once, when getImportOperation creates
            // the operation, together with the outer panel's simulation object and files.
            super(_simDataObj, _files, getOpenScene(), getRunDiagnostics());
        }

        protected void doImport(String fileName) {
            // Get the ImportManager and import a single BIF surface file
            getSimulation().get(ImportManager.class).
                    importBifSurface(fileName, getBoundaryMode(),
                    getMergeBoundariesByName(), getUnits(),
                    doImportSurface(), doImportVolume());
        }

        /**
         * Unlike the single-file path, this also passes the region mode and the merge-patches
         * choice.
         */
        protected void doMultiImport(List<String> fileNames) {
            // Get the ImportManager and import several BIF surface files
            getSimulation().get(ImportManager.class).
                    importBifSurfaces(fileNames, getBoundaryMode(),
                    getMergeBoundariesByName(), getRegionMode(),
                    getMergePatches(), getUnits(),
                    doImportSurface(), doImportVolume());
        }
    }
}
