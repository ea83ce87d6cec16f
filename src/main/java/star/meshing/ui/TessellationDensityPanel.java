/*
 * Builds a Swing panel for choosing a tessellation density preset and, optionally, for editing
 * seven detailed tessellation parameters. A combo box offers the presets Very Coarse through
 * Distance-biased. When the detailed panel is requested, it also offers User-Defined at index 6.
 * Picking a preset fills the detailed rows from two lookup tables of angle and distance
 * tolerances. Each detailed row has a checkbox, a relative/absolute selector for distance
 * parameters and a numeric field, and any user edit in a row switches the combo to User-Defined,
 * while the _selfParamFieldUpdate flag stops preset-driven writes from doing so. Callers read the
 * preset index, copy enabled non-zero values into a TessellationParameters object, or fetch all
 * raw values as a map.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.TessellationParameters;

/**
 * Vertical panel that holds the detailed parameter grid and a note; the density combo and its
 * checkbox are handed out through getBasicComponentList rather than added here.
 */
public class TessellationDensityPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    @StarField("Tessellation Density")
    private static final String TESSELLATION_DENSITY = Localizer.getField("TESSELLATION_DENSITY");
    @StarField("Minimum Facet Width    ")
    private static final String TESS_MIN_FACET_WIDTH = Localizer.getField("TESS_MIN_FACET_WIDTH");
    @StarField("Maximum Facet Width   ")
    private static final String TESS_MAX_FACET_WIDTH = Localizer.getField("TESS_MAX_FACET_WIDTH");
    @StarField("Curve Chord Tolerance    ")
    private static final String TESS_CURVE_CHORD_TOL = Localizer.getField("TESS_CURVE_CHORD_TOL");
    @StarField("Curve Chord Max             ")
    private static final String TESS_CURVE_CHORD_MAX = Localizer.getField("TESS_CURVE_CHORD_MAX");
    @StarField("Curve Chord Angle (deg) ")
    private static final String TESS_CURVE_CHORD_ANG = Localizer.getField("TESS_CURVE_CHORD_ANG");
    @StarField("Surface Plane Tolerance ")
    private static final String TESS_SURFACE_PLANE_TOL = Localizer.getField("TESS_SURFACE_PLANE_TOL");
    @StarField("Surface Plane Angle (deg)")
    private static final String TESS_SURFACE_PLANE_ANG = Localizer.getField("TESS_SURFACE_PLANE_ANG");
    @StarField("Facet Plane Tolerance (%)")
    private static final String TESS_FACET_PLANE_TOL = Localizer.getField("TESS_FACET_PLANE_TOL");
    @StarField("Facet Plane Angle (deg)")
    private static final String TESS_FACET_PLANE_ANG = Localizer.getField("TESS_FACET_PLANE_ANG");
    @StarField("Very Coarse")
    private static final String VERY_COARSE = Localizer.getField("VERY_COARSE");
    @StarField("Coarse")
    private static final String COARSE = Localizer.getField("COARSE");
    @StarField("Medium")
    private static final String MEDIUM = Localizer.getField("MEDIUM");
    @StarField("Fine")
    private static final String FINE = Localizer.getField("FINE");
    @StarField("Very Fine")
    private static final String VERY_FINE = Localizer.getField("VERY_FINE");
    @StarField("Distance-biased")
    private static final String DISTANCE_BIASED = Localizer.getField("DISTANCE_BIASED");
    @StarField("User-Defined")
    private static final String USER_DEFINED = Localizer.getField("USER_DEFINED");
    @StarField("Show Detailed Tessellation Parameters")
    private static final String SHOW_TESSELLATION_PARAMETERS = Localizer.getField("SHOW_TESSELLATION_PARAMETERS");
    @StarField("<HTML>Note: All <b>relative</b> distance type tessellation parameters specify a percentage <br> of the length of the diagonal of the parts' or bodies' bounding boxes.</HTML>")
    private static final String TESSELLATION_PARAMETERS_NOTE = Localizer.getField("TESSELLATION_PARAMETERS_NOTE");
    @StarField("Absolute (m)")
    private static final String ABSOLUTE = Localizer.getField("ABSOLUTE");
    @StarField("Relative (%)")
    private static final String PERCENTAGE = Localizer.getField("PERCENTAGE");
    /**
     * Preset selector: indices 0–5 name a preset and 6 means user-defined values, an option that
     * exists only when the detailed panel is built.
     */
    private NeoComboBox _tessellationDensityIdx;
    private JCheckBox _showTessellationParameters;
    JPanel _tessellationDetailedParamsPanel;
    JLabel _tessParamNote;
    /**
     * True while code writes row fields itself, so the document listeners do not flip the preset
     * to User-Defined. It starts true so that writes during construction are ignored, and
     * updateTessellationParameters clears it when done. Without the detailed panel it never
     * changes.
     */
    private boolean _selfParamFieldUpdate = true;
    /**
     * Fixes the order of the detailed rows and supplies the suffix of each getter called by
     * reflection, e.g. "get" + "CurveChordAngle".
     */
    private static final String[] _tessellationParamsNames = { "CurveChordTolerance", "CurveChordAngle", "SurfacePlaneTolerance", "SurfacePlaneAngle", "MinFacetWidth", "MaxFacetWidth", "CurveChordMax" };

    /**
     * Localized checkbox text per parameter name; it must be filled before any TessParamRow is
     * built, since the row constructor reads it.
     */
    Map<String, String> _tessellationParamLabels = new HashMap<>();
    /**
     * Rows keyed by parameter name; empty when the panel was built without advanced options, so
     * the map-driven methods then do nothing or return an empty map.
     */
    Map<String, TessParamRow> _tessellationDetailedControls = new HashMap<>();
    /**
     * Rows for the preset label and combo and, with advanced options, the show-parameters
     * checkbox, as returned by getTessellDensityBasicInp.
     */
    List<List<? extends Component>> basicComponentList = new ArrayList<>();

    /**
     * One detailed parameter: an enable checkbox, a value-type selector, and a bounded numeric
     * field. Angle parameters get a blank label instead of the selector and leave valueType null.
     */
    public class TessParamRow {

        public JCheckBox enableField;
        public NeoDoubleField field;
        public JComboBox valueType;
        /**
         * The three row widgets in column order, which the group layout places as one line of the
         * grid.
         */
        List<? extends Component> _components = new ArrayList<>();

        public List<? extends Component> getComponentsList() {
            return _components;
        }

        /**
         * Maps a distance parameter name to its percentage flag in tessParams; names with no flag,
         * such as the angles, fall through and report true.
         */
        private boolean isTessParamValueTypePercentage(String paramName, TessellationParameters tessParams) {
            boolean isPercentage = true;
            if (paramName == "CurveChordTolerance") {
                isPercentage = tessParams.isCurveChordTolerancePercentage();
            } else if (paramName == "SurfacePlaneTolerance") {
                isPercentage = tessParams.isSurfacePlaneTolerancePercentage();
            } else if (paramName == "MinFacetWidth") {
                isPercentage = tessParams.isMinFacetWidthPercentage();
            } else if (paramName == "MaxFacetWidth") {
                isPercentage = tessParams.isMaxFacetWidthPercentage();
            } else if (paramName == "CurveChordMax") {
                isPercentage = tessParams.isCurveChordMaxPercentage();
            }
            return isPercentage;
        }

        public TessParamRow(String paramName, TessellationParameters tessParams, double min, double max, boolean valueTypeRequired) {
            enableField = new JCheckBox(_tessellationParamLabels.get(paramName));
            // Field bounded to [min, max] with 0.0 as its starting value; the outer constructor
            // passes 0–90 for angles and 0–100 otherwise.
            field = new NeoDoubleField(new Double(min), new Double(max), new Double(0.0));

            field.setEnabled(false);  // enable only if non-zero value present/passed
            if (valueTypeRequired) {
                // Index 0 is Relative and index 1 is Absolute, and both the loader below and
                // fillTessellationParameters rely on that order.
                valueType = new JComboBox<>(new String[]{PERCENTAGE, ABSOLUTE});
                if (tessParams != null) {
                    // Only an explicit absolute flag moves the selector off its default Relative
                    // entry.
                    if (!isTessParamValueTypePercentage(paramName, tessParams)) {
                        valueType.setSelectedIndex(1);
                    }
                }
                // Switching between relative and absolute counts as a user edit and selects
                // User-Defined; the guard avoids firing the combo listener again when it is
                // already there.
                valueType.addActionListener(new ActionListener( ) {
                    public void actionPerformed(ActionEvent e) {
                        if (_tessellationDensityIdx.getSelectedIndex() != 6) {
                            _tessellationDensityIdx.setSelectedIndex(6);
                        }
                    }
                });
                _components = Arrays.asList(enableField, valueType, field);
            } else {
                JLabel valueTypeEmptyLabel = new JLabel("");
                _components = Arrays.asList(enableField, valueTypeEmptyLabel, field);
            }

            try {
                if (tessParams != null) {
                    double d;
                    // Calls the matching getter by name, e.g. getMinFacetWidth, and unboxes its
                    // result. A zero value leaves the checkbox cleared and the field and selector
                    // disabled, so zero means unset.
                    d = (double) tessParams.getClass().getMethod("get" + paramName).invoke(tessParams);
                    field.setValue(d);
                    field.setEnabled(d != 0.0);
                    if (valueTypeRequired) {
                        valueType.setEnabled(d != 0.0);
                    }
                    enableField.setSelected(d != 0.0);
                } else if (valueTypeRequired) {
                    valueType.setEnabled(field.isEnabled());
                }
            } catch (IllegalArgumentException ex) {
                // do nothing
            } catch (NoSuchMethodException ex) {
                // A missing getter or a failing call is reported as a severe NeoException; the
                // exceptions caught without action leave the row at its zero, disabled state.
                throw new NeoException(ex.getMessage(), Level.SEVERE);
            } catch (SecurityException ex) {
                // do nothing
            } catch (IllegalAccessException ex) {
                throw new NeoException(ex.getMessage(), Level.SEVERE);
            } catch (InvocationTargetException ex) {
                throw new NeoException(ex.getMessage(), Level.SEVERE);
            }

            // Ticking or clearing the checkbox enables or disables the value widgets together and
            // marks the preset as User-Defined.
            enableField.addActionListener(new ActionListener( ) {
                public void actionPerformed(ActionEvent e) {
                    boolean b = enableField.isSelected();
                    field.setEnabled(b);
                    if (valueTypeRequired) {
                        valueType.setEnabled(b);
                    }
                    if (_tessellationDensityIdx.getSelectedIndex() != 6) {
                        _tessellationDensityIdx.setSelectedIndex(6);
                    }
                }
            });

            // An action event on the field also selects User-Defined, separately from the document
            // listener below.
            field.addActionListener(new ActionListener( ) {
                public void actionPerformed(ActionEvent e) {
                    if (_tessellationDensityIdx.getSelectedIndex() != 6) {
                        _tessellationDensityIdx.setSelectedIndex(6);
                    }
                }
            });

            // Text edits reach the preset combo through this listener, which honours
            // _selfParamFieldUpdate.
            field.getDocument().addDocumentListener(new fieldDocumentListner(field));
        }

        /**
         * Treats insertions, removals and attribute changes alike, so typing a single character in
         * a field is enough to select User-Defined.
         */
        private class fieldDocumentListner implements DocumentListener {

            private NeoDoubleField _doubleField;

            public fieldDocumentListner(NeoDoubleField doubleField) {
                _doubleField = doubleField;
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                // Skipped while construction or updateTessellationParameters writes values,
                // because those writes fire the same document events.
                if (!_selfParamFieldUpdate) {
                    if (_tessellationDensityIdx.getSelectedIndex() != 6) {
                        _tessellationDensityIdx.setSelectedIndex(6);
                    }
                }
            }
        }
    }

    /**
     * Creates the preset combo and returns its layout rows for the caller to place; the listener
     * added here drives the detailed panel.
     */
    private List<List<? extends Component>> getTessellDensityBasicInp(boolean createDetailedTessellationPanel, int initialTessellationDensity) {

        List<List<? extends Component>> components = new ArrayList<>();

        JLabel tdLabel = new JLabel(TESSELLATION_DENSITY);
        _tessellationDensityIdx = new NeoComboBox<>();
        _tessellationDensityIdx.addItem(VERY_COARSE);
        _tessellationDensityIdx.addItem(COARSE);
        _tessellationDensityIdx.addItem(MEDIUM);
        _tessellationDensityIdx.addItem(FINE);
        _tessellationDensityIdx.addItem(VERY_FINE);
        _tessellationDensityIdx.addItem(DISTANCE_BIASED);
        // User-Defined is offered only when there are rows to enter values into.
        if (createDetailedTessellationPanel) {
            _tessellationDensityIdx.addItem(USER_DEFINED);
        }

        // For example, a request for density 6 without the detailed panel selects index 2, Medium.
        if (!createDetailedTessellationPanel && initialTessellationDensity == 6) {
            initialTessellationDensity = 2; // no Advance Option panel to enter user-defined tessellation parameters
        }

        // The selection is made before the listener is attached, so the initial choice does not
        // trigger updateTessellationParameters.
        _tessellationDensityIdx.setSelectedIndex(initialTessellationDensity);
        components.add(Arrays.asList(tdLabel, _tessellationDensityIdx));

        // Runs on every selection change, whether from the user or from a row switching to index
        // 6.
        _tessellationDensityIdx.addActionListener(new ActionListener( ) {
            @Override
            public void actionPerformed(ActionEvent ae) {
                int idx = _tessellationDensityIdx.getSelectedIndex();
                // Selecting index 6 reveals the detailed rows and the note. The dialog is resized
                // only if the checkbox was previously cleared, since otherwise the rows were
                // already shown.
                if (idx == 6 /*USER_DEFINED*/) {
                    boolean prevStat = _showTessellationParameters.isSelected();
                    _showTessellationParameters.setSelected(true);
                    _tessellationDetailedParamsPanel.setVisible(true);
                    if (!prevStat) {
                        resizePanel(true);
                    }
                    _tessParamNote.setVisible(true);
                }
                // update detailed panel
                if (createDetailedTessellationPanel) {
                    // The show checkbox is locked while User-Defined is active, so the rows cannot
                    // be hidden. For presets the rows are refilled; for index 6,
                    // updateTessellationParameters returns without touching them.
                    _showTessellationParameters.setEnabled(idx < 6);
                    updateTessellationParameters(idx);
                }
            }
        });

        if (createDetailedTessellationPanel) {
            // Created after the combo listener is attached but before any later selection event
            // can reach it, so the listener finds it set.
            _showTessellationParameters = new JCheckBox(SHOW_TESSELLATION_PARAMETERS);
            _showTessellationParameters.setSelected(initialTessellationDensity == 6);
            components.add(Arrays.asList(new JLabel( ), _showTessellationParameters));
        }

        return components;
    }

    /**
     * Angle tolerance in degrees per preset: it halves from 32 at Very Coarse to 2 at Very Fine,
     * with 36 for Distance-biased. Any other index prints a message and returns 0.0, which leaves
     * the angle rows disabled.
     */
    double getAngleTolerance(int td) {
        switch (td) {
            case 0:
                return 32.0;
            case 1:
                return 16.0;
            case 2:
                return 8.0;
            case 3:
                return 4.0;
            case 4:
                return 2.0;
            case 5:
                return 36.0;
            default:
                System.out.println("Incorrect density setting");
                return 0.0;
        }
    }

    /**
     * Distance tolerance per preset: it halves from 0.12 to 0.0075 across indices 0–4, with 0.003
     * for Distance-biased; other indices return 0.0. For Medium (index 2) the rows get 0.03 and 8
     * degrees.
     */
    double getDistanceTolerance(int td) {
        switch (td) {
            case 0:
                return 0.12;
            case 1:
                return 0.06;
            case 2:
                return 0.03;
            case 3:
                return 0.015;
            case 4:
                return 0.0075;
            case 5:
                return 0.003;
            default:
                System.out.println("Incorrect density setting");
                return 0.0;
        }
    }

    /**
     * Loads a preset into the detailed rows. The width and chord-maximum rows are cleared, the two
     * distance rows get getDistanceTolerance and the two angle rows get getAngleTolerance, each
     * enabled only when non-zero. Requires all seven rows to exist.
     */
    private void updateTessellationParameters(int tessDenIdx) {
        if (tessDenIdx == 6 /*USER_DEFINED*/) {
            return;
        }
        double angleTol = getAngleTolerance(tessDenIdx);
        double distTol = getDistanceTolerance(tessDenIdx);

        // Raised before writing so that the document events from setValue do not push the preset
        // back to User-Defined.
        _selfParamFieldUpdate = true;

        for (String paramName : new String[]{"MinFacetWidth", "MaxFacetWidth", "CurveChordMax"}) {
            TessParamRow tpr = _tessellationDetailedControls.get(paramName);
            tpr.enableField.setSelected(false);
            tpr.field.setValue(0.0);
            tpr.field.setEnabled(false);
            tpr.valueType.setEnabled(false);
        }

        for (String paramName : new String[]{"CurveChordTolerance", "SurfacePlaneTolerance"}) {
            TessParamRow tpr = _tessellationDetailedControls.get(paramName);
            // Only the selectors' enabled state is set, so a user's relative or absolute choice
            // survives a preset change.
            tpr.enableField.setSelected(distTol != 0.0);
            tpr.field.setValue(distTol);
            tpr.field.setEnabled(distTol != 0.0);
            tpr.valueType.setEnabled(distTol != 0.0);
        }

        // No valueType call here, because angle rows were built without a selector and hold null.
        for (String paramName : new String[]{"CurveChordAngle", "SurfacePlaneAngle"}) {
            TessParamRow tpr = _tessellationDetailedControls.get(paramName);
            tpr.enableField.setSelected(angleTol != 0.0);
            tpr.field.setValue(angleTol);
            tpr.field.setEnabled(angleTol != 0.0);
        }

        // From here on, any document change counts as a user edit.
        _selfParamFieldUpdate = false;
    }

    /**
     * Convenience constructor without source parameters; with advanced options the detailed panel
     * starts hidden and holds preset values.
     */
    public TessellationDensityPanel(boolean showAdvancedOptions, int tessellationDensity) {
        this(showAdvancedOptions, tessellationDensity, (TessellationParameters) null);
        assert (tessellationDensity < 6 && tessellationDensity >= 0);
    }

    public TessellationDensityPanel(boolean showAdvancedOptions, int tessellationDensity, TessellationParameters tessParams) {

        // Runs first because the row listeners and the checkbox listener below use
        // _tessellationDensityIdx and _showTessellationParameters, which this call creates.
        basicComponentList = getTessellDensityBasicInp(showAdvancedOptions, tessellationDensity);

        NeoGui.setVerticalLayout(this);

        List<List<? extends Component>> components = new ArrayList<>();
        if (showAdvancedOptions) {
            _tessellationDetailedParamsPanel = new JPanel();
            _tessellationDetailedParamsPanel.setLayout(new GridLayout(0, 1, 6, 6));
            _tessellationDetailedParamsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
            _tessellationParamLabels.put("CurveChordTolerance", TESS_CURVE_CHORD_TOL);
            _tessellationParamLabels.put("CurveChordAngle", TESS_CURVE_CHORD_ANG);
            _tessellationParamLabels.put("SurfacePlaneTolerance", TESS_SURFACE_PLANE_TOL);
            _tessellationParamLabels.put("SurfacePlaneAngle", TESS_SURFACE_PLANE_ANG);
            _tessellationParamLabels.put("MinFacetWidth", TESS_MIN_FACET_WIDTH);
            _tessellationParamLabels.put("MaxFacetWidth", TESS_MAX_FACET_WIDTH);
            _tessellationParamLabels.put("CurveChordMax", TESS_CURVE_CHORD_MAX);
            for (String paramName : _tessellationParamsNames) {
                double min = 0.0;
                // Angles are limited to 0–90 degrees and have no relative/absolute choice; other
                // parameters allow 0–100.
                double max = (paramName.contains("Angle")) ? 90.0 : 100.0;
                boolean valueTypeRequired = true;
                if (paramName.contains("Angle")) {
                    valueTypeRequired = false;
                }
                TessParamRow t = new TessParamRow(paramName, tessParams, min, max, valueTypeRequired);
                components.add(t.getComponentsList());
                _tessellationDetailedControls.put(paramName, t);
            }
            // Preset values overwrite those just read from tessParams unless the density is 6,
            // which keeps the loaded values; this call also clears _selfParamFieldUpdate.
            updateTessellationParameters(tessellationDensity);
            NeoGui.applyGroupLayoutTo(_tessellationDetailedParamsPanel, components, 6, 2);
            add(_tessellationDetailedParamsPanel);
            // The grid is visible at start only when source parameters were given, while the note
            // follows the User-Defined choice.
            _tessellationDetailedParamsPanel.setVisible(tessParams != null);

            _tessParamNote = new JLabel(TESSELLATION_PARAMETERS_NOTE, SwingConstants.CENTER);
            _tessParamNote.setVisible(tessellationDensity == 6);
            _tessParamNote.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
            add(_tessParamNote);

            // Keeps the panel at least as wide as the wider of the grid and the note, so revealing
            // them later does not clip either one.
            Dimension minSize = getMinimumSize();
            minSize.width = Math.max(_tessellationDetailedParamsPanel.getPreferredSize().width, _tessParamNote.getPreferredSize().width);
            setMinimumSize(minSize);
            // Showing or hiding the detailed rows by hand toggles the note with them and resizes
            // the dialog.
            _showTessellationParameters.addActionListener(new ActionListener( ) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Boolean showAdvOpts = _showTessellationParameters.isSelected();
                    _tessellationDetailedParamsPanel.setVisible(showAdvOpts);
                    _tessParamNote.setVisible(showAdvOpts);
                    resizePanel(showAdvOpts);
                }
            });
        }
    }

    public List<List<? extends Component>> getBasicComponentList( ) {
        return basicComponentList;
    }

    /**
     * Refits the enclosing dialog after rows are shown or hidden; nothing happens if no JDialog
     * encloses the panel.
     */
    private void resizePanel(boolean showAdvOpts) {
        // walk up to the enclosing dialog, which may be several levels above this panel
        Container parent = getParent();
        while (parent != null && !(parent instanceof JDialog)) {
            parent = parent.getParent();
        }

        if (parent != null) {
            JDialog d = (JDialog) parent;
            Container content = d.getContentPane();
            if (content != null) {
                // Width never drops below the current width, and height follows the preferred
                // height. Example: content 500 wide with minimum 400 gives width 500; if pack
                // leaves the dialog 460 wide around 444 of content, extra is 16 and the dialog
                // becomes 516 wide.
                int width = Math.max(content.getMinimumSize().width, content.getSize().width);
                int height = content.getPreferredSize().height;
                content.setSize(new Dimension(width, height));
                d.pack();
                int extra = d.getWidth() - content.getWidth();
                d.setSize(Math.max(d.getWidth(), width + extra), d.getHeight());
            }
        }
    }

    /**
     * Returns 0–5 for presets, or 6 for User-Defined when that option exists.
     */
    public int getTessellationDensityIndex( ) {
        return _tessellationDensityIdx.getSelectedIndex( );
    }

    /**
     * Valid indices run from 0 to the item count minus one. A change fires the combo listener, so
     * a preset index also refills the detailed rows.
     */
    public void setTessellationDensityIndex(int index) {
        _tessellationDensityIdx.setSelectedIndex(index);
    }

    /**
     * Copies each row whose checkbox is ticked and whose value is non-zero into tessParams,
     * leaving other parameters unchanged. Distance rows also set their percentage flag from the
     * selector, where index 1 means absolute. Nothing is copied when no detailed rows exist.
     */
    public void fillTessellationParameters(TessellationParameters tessParams) {
        for (Map.Entry<String, TessParamRow> entry : _tessellationDetailedControls.entrySet()) {
            String key = entry.getKey();
            double d;
            d = entry.getValue().field.getDoubleValue();
            if (d == 0.0 || !entry.getValue().enableField.isSelected()) {
                continue;
            }
            if (key == "CurveChordTolerance") {
                tessParams.setCurveChordTolerance(d);
                // The percentage flag follows the value-type selector: Absolute clears it and
                // Relative sets it.
                tessParams.setIsCurveChordTolerancePercentage(entry.getValue().valueType.getSelectedIndex() != 1);
            } else if (key == "CurveChordAngle") {
                tessParams.setCurveChordAngle(d);
            } else if (key == "SurfacePlaneTolerance") {
                tessParams.setIsSurfacePlaneTolerancePercentage(entry.getValue().valueType.getSelectedIndex() != 1);
                tessParams.setSurfacePlaneTolerance(d);
            } else if (key == "SurfacePlaneAngle") {
                tessParams.setSurfacePlaneAngle(d);
            } else if (key == "MinFacetWidth") {
                tessParams.setMinFacetWidth(d);
                tessParams.setIsMinFacetWidthPercentage(entry.getValue().valueType.getSelectedIndex() != 1);
            } else if (key == "MaxFacetWidth") {
                tessParams.setMaxFacetWidth(d);
                tessParams.setIsMaxFacetWidthPercentage(entry.getValue().valueType.getSelectedIndex() != 1);
            } else if (key == "CurveChordMax") {
                tessParams.setCurveChordMax(d);
                tessParams.setIsCurveChordMaxPercentage(entry.getValue().valueType.getSelectedIndex() != 1);
            } else {
                // Reached only by a key outside the seven names handled above.
                throw new NeoException("Unnknown Tessellation Parameter");
            }
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // The basic rows are never added to this panel, so they are enabled or disabled here
        // directly.
        NeoGui.setEnabled(this, enable);
        for (List<? extends Component> row : getBasicComponentList( )) {
            for (Component component : row) {
                component.setEnabled(enable);
            }
        }
    }

    /**
     * Reports every row's current field value keyed by parameter name, including unchecked rows
     * and zeros, unlike fillTessellationParameters; the map is empty without the detailed panel.
     */
    public Map<String, Object> getTessellationDensityDetailedOptions( ) {
        Map<String, Object> opts = new HashMap<>();
        for (Map.Entry<String, TessParamRow> entry : _tessellationDetailedControls.entrySet()) {
            String key = entry.getKey();
            double d;
            d = entry.getValue().field.getDoubleValue();
            opts.put(key, Double.valueOf(d));
        }
        return opts;
    }
}
