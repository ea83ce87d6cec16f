/*
 * Builds the surface-mesh diagnostics pane. Each diagnostic test gets a checkbox that switches it
 * on or off in the widget's diagnostics controller, plus a coloured count button that selects that
 * test's problems. A row of first/previous/next/last buttons steps through problem areas. Three
 * observers keep the pane in step: one refreshes the counts when the controller's error counts
 * change, one re-enables the browse buttons when the problem areas change, and one resets the view
 * after a polydata refresh that a browse step asked for. onClose restores the controller's check
 * flags and detaches the observers.
 */
package star.meshing.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;

public class SurfaceDiagnosticsPane extends SurfaceMeshWidgetPane {

    /**
     * Creates every test checkbox and count button up front, whether or not the test is checked,
     * because rebuildTestsPanel only adds and removes these same components later. The constructor
     * ends by attaching the observers and loading the current counts.
     */
    public SurfaceDiagnosticsPane(SurfaceMeshRepairPanel repairPanel) {
        super(repairPanel, SURFACE_MESH_DIAGNOSTICS);

        JPanel p = NeoGui.createVerticalPanel();
        JPanel p1 = NeoGui.createHorizontalPanel();
        add(p);

        // Every test checkbox starts selected here. rebuildTestsPanel then overwrites that state
        // from the controller's matching "active" getter. Its listener passes the new state
        // straight back to the controller.
        _piercedFacesActive = new JCheckBox(PIERCED_FACES, true);
        _piercedFacesActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean active = _piercedFacesActive.isSelected();
                getWidget().getDiagnosticsController().setPiercedFacesActive(active);
            }
        });
        _piercedFacesActive.setToolTipText(PIERCED_ACTIVE_HINT);

        // The count button shows the test's count from the controller in its colour. Clicking it
        // asks the controller to select that test's problems.
        _numPiercedFaces = new CountButton();
        StarColor.setColorsForComponent(_numPiercedFaces, Color.RED);
        _numPiercedFaces.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // The flag is true only when Ctrl was held during the click. For example,
                // modifiers of CTRL_MASK|SHIFT_MASK still give true, and SHIFT_MASK alone gives
                // false.
                getWidget().getDiagnosticsController().selectPiercedFaces((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
            }
        });
        _numPiercedFaces.setToolTipText(PIERCED_HINT);

        _poorQualityFacesActive = new JCheckBox(POOR_FACES, true);
        _poorQualityFacesActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean active = _poorQualityFacesActive.isSelected();
                getWidget().getDiagnosticsController().setPoorQualityFacesActive(active);
            }
        });
        _poorQualityFacesActive.setToolTipText(POOR_QUALITY_ACTIVE_HINT);

        _numPoorQualityFaces = new CountButton();
        StarColor.setColorsForComponent(_numPoorQualityFaces, Color.YELLOW);
        _numPoorQualityFaces.setToolTipText(POOR_QUALITY_HINT);
        _numPoorQualityFaces.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getWidget().getDiagnosticsController().selectPoorQualityFaces((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
            }
        });

        _closeProximityFacesActive = new JCheckBox(CLOSE_PROX_FACES, true);
        _closeProximityFacesActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean active = _closeProximityFacesActive.isSelected();
                getWidget().getDiagnosticsController().setCloseProximityFacesActive(active);
            }
        });
        _closeProximityFacesActive.setToolTipText(CLOSE_PROXIMITY_ACTIVE_HINT);

        _numCloseProximityFaces = new CountButton();
        StarColor.setColorsForComponent(_numCloseProximityFaces, Color.ORANGE);
        _numCloseProximityFaces.setToolTipText(CLOSE_PROXIMITY_HINT);
        _numCloseProximityFaces.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getWidget().getDiagnosticsController().selectCloseProximityFaces((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
            }
        });

        _freeEdgesActive = new JCheckBox(FREE_EDGES, true);
        _freeEdgesActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean active = _freeEdgesActive.isSelected();
                getWidget().getDiagnosticsController().setFreeEdgesActive(active);
            }
        });
        _freeEdgesActive.setToolTipText(FREE_EDGES_ACTIVE_HINT);

        _numFreeEdges = new CountButton();
        StarColor.setColorsForComponent(_numFreeEdges, Color.GREEN);
        _numFreeEdges.setToolTipText(FREE_EDGES_HINT);
        _numFreeEdges.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getWidget().getDiagnosticsController().selectFreeEdges((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
            }
        });

        _nonmanifoldEdgesActive = new JCheckBox(NONMAN_EDGES, true);
        _nonmanifoldEdgesActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean active = _nonmanifoldEdgesActive.isSelected();
                getWidget().getDiagnosticsController().setNonmanifoldEdgesActive(active);
            }
        });
        _nonmanifoldEdgesActive.setToolTipText(NONMANIFOLD_EDGES_ACTIVE_HINT);

        _numNonmanifoldEdges = new CountButton();
        StarColor.setColorsForComponent(_numNonmanifoldEdges, Color.BLUE);
        _numNonmanifoldEdges.setToolTipText(NONMANIFOLD_EDGES_HINT);
        _numNonmanifoldEdges.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getWidget().getDiagnosticsController().selectNonmanifoldEdges((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
            }
        });

        _nonmanifoldVerticesActive = new JCheckBox(NONMAN_VERTS, true);
        _nonmanifoldVerticesActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean active = _nonmanifoldVerticesActive.isSelected();
                getWidget().getDiagnosticsController().setNonmanifoldVerticesActive(active);
            }
        });
        _nonmanifoldVerticesActive.setToolTipText(NONMANIFOLD_VERTICES_ACTIVE_HINT);

        _numNonmanifoldVertices = new CountButton();
        StarColor.setColorsForComponent(_numNonmanifoldVertices, Color.BLUE);
        _numNonmanifoldVertices.setToolTipText(NONMANIFOLD_VERTICES_HINT);
        _numNonmanifoldVertices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getWidget().getDiagnosticsController().selectNonmanifoldVertices((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
            }
        });

        _featureErrorsActive = new JCheckBox(FEATURE_ERRORS, true);
        _featureErrorsActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                boolean active = _featureErrorsActive.isSelected();
                // The "Feature Errors" row is wired to the controller's soft-feature-error calls,
                // both for activation here and for selection below.
                getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(active);
            }
        });

        _numFeatureErrors = new CountButton();
        StarColor.setColorsForComponent(_numFeatureErrors, Color.CYAN);
        _numFeatureErrors.setToolTipText(FEATURE_ERRORS_HINT);
        _numFeatureErrors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getWidget().getDiagnosticsController().selectSoftFeatureErrorEdges((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
            }
        });

        // Holds the visible test rows. Each row is a checkbox followed by its count button, added
        // as a consecutive pair.
        _testsPanel = new JPanel(new JCGridLayout(0, 2, 10, 1));
        p1.add(_testsPanel);

        // _needsRebuildTestsPanel starts true, so this first call fills the panel.
        // _resetDiagnosticsButton is still null at this point, so the label update inside is
        // skipped and the button gets START_DIAG from its own constructor.
        rebuildTestsPanel();

        _resetDiagnosticsButton = new JButton(START_DIAG);
        _resetDiagnosticsButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Does not open anything itself. It only sets the flags so that the next
                // rebuildTestsPanel relabels this button to RESET_DIAG and re-adds the rows.
                showRunDiagnosticsDialog();
            }
        });

        p1.add(NeoGui.minimumVerticalStrut());
        p1.add(NeoGui.alignHorizontalLeft(_resetDiagnosticsButton, 10));
        p.add(p1);
        p.add(NeoGui.unrelatedVerticalStrut());

        JPanel browsePanel = NeoGui.createHorizontalBoxPanel();
        p.add(browsePanel);

        // All four browse buttons share the owning panel, and each one calls a select*ProblemArea
        // method on the controller from its execute.
        _firstProblemButton = new FirstProblemButton(getPanel());
        _previousProblemButton = new PreviousProblemButton(getPanel());
        _nextProblemButton = new NextProblemButton(getPanel());
        _lastProblemButton = new LastProblemButton(getPanel());

        browsePanel.add(Box.createHorizontalGlue());
        browsePanel.add(_firstProblemButton);
        browsePanel.add(_previousProblemButton);
        browsePanel.add(_nextProblemButton);
        browsePanel.add(_lastProblemButton);
        browsePanel.add(Box.createHorizontalGlue());

        // Both options start selected, and each browse button reads them at click time. "Reset
        // View" arms the one-shot view reset, and "Reset Displayed" is passed to the controller's
        // select call.
        _resetView = new JCheckBox(RESET_VIEW_Q, true);
        _resetView.setToolTipText(RESET_VIEW_TO_PROB_Q);
        _resetDisplayed = new JCheckBox(RESET_DISPLAYED_Q, true);
        _resetDisplayed.setToolTipText(SHOW_NEIGHBORHOOD_Q);
        JPanel browseOptionsPanel = NeoGui.createVerticalPanel();
        browseOptionsPanel.add(_resetView);
        browseOptionsPanel.add(_resetDisplayed);
        browsePanel.add(browseOptionsPanel);
        browsePanel.add(Box.createHorizontalStrut(20));
        browsePanel.add(Box.createHorizontalGlue());

        // Sets the starting enabled state from the current problem-area count only. Finer
        // first/last handling comes later, when the problem-areas observer calls
        // updateBrowseButtons.
        setupBrowseButtons();

        // These observers are kept in fields so that onClose can remove the same instances again.
        _problemAreasChangeObserver = new ProblemAreasChangeObserver();
        getWidget().getDiagnosticsController().getProblemAreasChangedObservable().addObserver(_problemAreasChangeObserver);
        _errorCountChangeObserver = new ErrorCountChangeObserver();
        getWidget().getDiagnosticsController().getErrorCountChangedObservable().addObserver(_errorCountChangeObserver);

        // The tests panel was already rebuilt above, so the rebuild inside resetCounts does
        // nothing here. Only the counts are loaded.
        resetCounts();
    }

    /**
     * The pane is persisted under the fixed DND_KEY name.
     */
    public String getPersistenceKey() {
        return DND_KEY;
    }

    /**
     * The error-count observer calls this whenever counts change. It rebuilds the rows first, but
     * only if a rebuild is pending, and then writes each of the seven counts into its button,
     * whether or not that row is shown.
     */
    public final void resetCounts() {
        rebuildTestsPanel();
        SurfaceMeshWidgetDiagnosticsController diag = getWidget().getDiagnosticsController();
        _numPiercedFaces.setValue(diag.getNumPiercedFaces());
        _numPoorQualityFaces.setValue(diag.getNumPoorQualityFaces());
        _numCloseProximityFaces.setValue(diag.getNumCloseProximityFaces());
        _numFreeEdges.setValue(diag.getNumFreeEdges());
        _numNonmanifoldEdges.setValue(diag.getNumNonmanifoldEdges());
        _numNonmanifoldVertices.setValue(diag.getNumNonmanifoldVertices());
        _numFeatureErrors.setValue(diag.getNumSoftFeatureErrors());
    }

    /**
     * An all-or-nothing enable based on whether any problem areas exist. It ignores the current
     * position in the list.
     */
    public final void setupBrowseButtons() {
        if (getWidget().getDiagnosticsController().getNumProblemAreas() > 0) {
            _firstProblemButton.setEnabled(true);
            _previousProblemButton.setEnabled(true);
            _nextProblemButton.setEnabled(true);
            _lastProblemButton.setEnabled(true);
        } else {
            _firstProblemButton.setEnabled(false);
            _previousProblemButton.setEnabled(false);
            _nextProblemButton.setEnabled(false);
            _lastProblemButton.setEnabled(false);
        }
    }

    /**
     * Also accounts for the current position. For example, with 3 areas and the cursor on the
     * first, First and Previous are disabled while Next and Last stay enabled. With 0 areas, all
     * four are disabled.
     */
    public void updateBrowseButtons() {
        int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
        boolean atFirst = getWidget().getDiagnosticsController().atFirstProblemArea();
        boolean atLast = getWidget().getDiagnosticsController().atLastProblemArea();
        _firstProblemButton.setEnabled((NumProblemAreas > 0) && !atFirst);
        _previousProblemButton.setEnabled((NumProblemAreas > 0) && !atFirst);
        _nextProblemButton.setEnabled((NumProblemAreas > 0) && !atLast);
        _lastProblemButton.setEnabled((NumProblemAreas > 0) && !atLast);
    }

    /**
     * Only marks the panel as stale. The rows change on the next rebuildTestsPanel call, which
     * resetCounts makes on an error-count change.
     */
    public void setNeedsRebuildTestsPanel() {
        _needsRebuildTestsPanel = true;
    }

    /**
     * Chooses which label the diagnostics button gets at the next rebuild: true gives RESET_DIAG,
     * false gives START_DIAG.
     */
    public void changeDiagnosticsButtonLabel(boolean val) {
        _needDiagnosticsButtonLabelChange = val;
    }

    /**
     * Does nothing unless a rebuild is pending. The flag is cleared first, so one request gives
     * one rebuild.
     */
    public void rebuildTestsPanel() {
        if (_needsRebuildTestsPanel) {
            _needsRebuildTestsPanel = false;
            // All rows are removed and then only the tests the controller currently checks are
            // re-added, in a fixed order, so the panel always matches the controller's check
            // flags.
            _testsPanel.removeAll();
            // Null during the constructor's first rebuild, because the button is created
            // afterwards.
            if (_resetDiagnosticsButton != null) {
                if (_needDiagnosticsButtonLabelChange) {
                    _resetDiagnosticsButton.setText(RESET_DIAG);
                } else {
                    _resetDiagnosticsButton.setText(START_DIAG);
                }
            }
            SurfaceMeshWidgetDiagnosticsController diag = getWidget().getDiagnosticsController();
            if (diag.getCheckPiercedFaces()) {
                _testsPanel.add(_piercedFacesActive);
                _piercedFacesActive.setSelected(diag.getPiercedFacesActive());
                _testsPanel.add(_numPiercedFaces);
            }
            if (diag.getCheckPoorQualityFaces()) {
                _testsPanel.add(_poorQualityFacesActive);
                _poorQualityFacesActive.setSelected(diag.getPoorQualityFacesActive());
                _testsPanel.add(_numPoorQualityFaces);
            }
            if (diag.getCheckCloseProximityFaces()) {
                _testsPanel.add(_closeProximityFacesActive);
                _closeProximityFacesActive.setSelected(diag.getCloseProximityFacesActive());
                _testsPanel.add(_numCloseProximityFaces);
            }
            if (diag.getCheckFreeEdges()) {
                _testsPanel.add(_freeEdgesActive);
                _freeEdgesActive.setSelected(diag.getFreeEdgesActive());
                _testsPanel.add(_numFreeEdges);
            }
            if (diag.getCheckNonmanifoldEdges()) {
                _testsPanel.add(_nonmanifoldEdgesActive);
                _nonmanifoldEdgesActive.setSelected(diag.getNonmanifoldEdgesActive());
                _testsPanel.add(_numNonmanifoldEdges);
            }
            if (diag.getCheckNonmanifoldVertices()) {
                _testsPanel.add(_nonmanifoldVerticesActive);
                _nonmanifoldVerticesActive.setSelected(diag.getNonmanifoldVerticesActive());
                _testsPanel.add(_numNonmanifoldVertices);
            }
            if (diag.getCheckSoftFeatureErrors()) {
                _testsPanel.add(_featureErrorsActive);
                _featureErrorsActive.setSelected(diag.getSoftFeatureErrorsActive());
                _testsPanel.add(_numFeatureErrors);
            }
            // If the controller checks no tests, an empty label keeps the panel from having no
            // children.
            if (_testsPanel.getComponentCount() == 0) {
                _testsPanel.add(new JLabel(""));
            }
            // Needed after removeAll and add, so Swing lays out the changed rows again.
            _testsPanel.revalidate();
        }
    }

    /**
     * Puts back the controller's "check" flags for six tests from their saved original states. The
     * soft-feature-error check is left as it is. The observers are then removed so this pane no
     * longer reacts to controller or display events.
     */
    public void onClose() {
        SurfaceMeshWidgetDiagnosticsController diag = getWidget().getDiagnosticsController();
        if (diag != null) {
            diag.setCheckPiercedFaces(diag.getPiercedFacesOriginalState());
            diag.setCheckPoorQualityFaces(diag.getPoorQualityFacesOriginalState());
            diag.setCheckCloseProximityFaces(diag.getCloseProximityFacesOriginalState());
            diag.setCheckFreeEdges(diag.getFreeEdgesOriginalState());
            diag.setCheckNonmanifoldEdges(diag.getNonManifoldEdgesOriginalState());
            diag.setCheckNonmanifoldVertices(diag.getNonManifoldVerticesOriginalState());
        }

        getWidget().getDiagnosticsController().getProblemAreasChangedObservable().deleteObserver(_problemAreasChangeObserver);
        getWidget().getDiagnosticsController().getErrorCountChangedObservable().deleteObserver(_errorCountChangeObserver);

        uninstallResetViewObserver();
    }

    /**
     * Creates the reset-view observer lazily and reuses the same instance afterwards. Each call
     * registers it with the display controller's polydata-refreshed subject.
     */
    void installResetViewObserver() {
        NeoSubject ns = getWidget().getDisplayController().getPolyDataRefreshedObservable();
        if (_resetViewObserver == null) {
            _resetViewObserver = new ResetViewObserver();
        }
        ns.addObserver(_resetViewObserver);
    }

    /**
     * Skips the removal if no observer was ever created. Otherwise it removes the one instance
     * installResetViewObserver registered.
     */
    void uninstallResetViewObserver() {
        if (_resetViewObserver != null) {
            NeoSubject observable = getWidget().getDisplayController().getPolyDataRefreshedObservable();
            observable.deleteObserver(_resetViewObserver);
        }
    }

    public static final String DND_KEY = "SurfaceDiagnosticsPane";

    /**
     * Test checkboxes: each one mirrors whether the controller treats its test as active.
     */
    JCheckBox _piercedFacesActive = null;
    JCheckBox _poorQualityFacesActive = null;
    JCheckBox _closeProximityFacesActive = null;
    JCheckBox _freeEdgesActive = null;
    JCheckBox _nonmanifoldEdgesActive = null;
    JCheckBox _nonmanifoldVerticesActive = null;
    JCheckBox _featureErrorsActive = null;

    /**
     * Count buttons, one per test, paired with the checkboxes above in the same order.
     */
    CountButton _numPiercedFaces = null;
    CountButton _numPoorQualityFaces = null;
    CountButton _numCloseProximityFaces = null;
    CountButton _numFreeEdges = null;
    CountButton _numNonmanifoldEdges = null;
    CountButton _numNonmanifoldVertices = null;
    CountButton _numFeatureErrors = null;

    JCheckBox _resetView = null;
    JButton _resetDiagnosticsButton = null;
    /**
     * One-shot request set by a browse click and consumed by ResetViewObserver on the next
     * polydata refresh.
     */
    boolean _needsResetView = false;
    JCheckBox _resetDisplayed = null;

    FirstProblemButton _firstProblemButton = null;
    PreviousProblemButton _previousProblemButton = null;
    NextProblemButton _nextProblemButton = null;
    LastProblemButton _lastProblemButton = null;

    JPanel _testsPanel;
    /**
     * Starts true so the constructor's first rebuildTestsPanel fills the panel.
     */
    boolean _needsRebuildTestsPanel = true;
    /**
     * Set through changeDiagnosticsButtonLabel and read only during rebuildTestsPanel.
     */
    boolean _needDiagnosticsButtonLabelChange = false;

    private ProblemAreasChangeObserver _problemAreasChangeObserver;
    private ErrorCountChangeObserver _errorCountChangeObserver;

    private ResetViewObserver _resetViewObserver = null;

    /**
     * Each user-visible string is looked up through Localizer by its key. The annotation holds the
     * English wording for that key.
     */
    @StarField("Surface Diagnostics")
    public static final String SURFACE_MESH_DIAGNOSTICS = Localizer.getField("SURFACE_MESH_DIAGNOSTICS");

    @StarField("Select previous problem area (Left)")
    public static final String SELECT_PREV_PROB = Localizer.getField("SELECT_PREV_PROB");

    @StarField("Select next problem area (Right)")
    public static final String SELECT_NEXT_PROB = Localizer.getField("SELECT_NEXT_PROB");

    @StarField("Select last problem area (Down)")
    public static final String SELECT_LAST_PROB = Localizer.getField("SELECT_LAST_PROB");

    @StarField("Select first problem area (Up)")
    public static final String SELECT_FIRST_PROB = Localizer.getField("SELECT_FIRST_PROB");

    @StarField("Pierced Faces")
    public static final String PIERCED_FACES = Localizer.getField("PIERCED_FACES");

    @StarField("Poor Quality Faces")
    public static final String POOR_FACES = Localizer.getField("POOR_FACES");

    @StarField("Close Proximity Faces")
    public static final String CLOSE_PROX_FACES = Localizer.getField("CLOSE_PROX_FACES");

    @StarField("Free Edges")
    public static final String FREE_EDGES = Localizer.getField("FREE_EDGES");

    @StarField("Non-manifold Edges")
    public static final String NONMAN_EDGES = Localizer.getField("NONMAN_EDGES");

    @StarField("Non-manifold Vertices")
    public static final String NONMAN_VERTS = Localizer.getField("NONMAN_VERTS");

    @StarField("Feature Errors")
    public static final String FEATURE_ERRORS = Localizer.getField("FEATURE_ERRORS");

    @StarField("Surface Errors")
    public static final String SURFACE_ERRORS = Localizer.getField("SURFACE_ERRORS");

    @StarField("Select all pierced faces and intersecting edges")
    public static final String PIERCED_HINT = Localizer.getField("PIERCED_HINT");

    @StarField("Activate/deactivate pierced faces")
    public static final String PIERCED_ACTIVE_HINT = Localizer.getField("PIERCED_ACTIVE_HINT");

    @StarField("Select all poor quality faces")
    public static final String POOR_QUALITY_HINT = Localizer.getField("POOR_QUALITY_HINT");

    @StarField("Activate/deactivate poor quality faces")
    public static final String POOR_QUALITY_ACTIVE_HINT = Localizer.getField("POOR_QUALITY_ACTIVE_HINT");

    @StarField("Select all close proximity faces")
    public static final String CLOSE_PROXIMITY_HINT = Localizer.getField("CLOSE_PROXIMITY_HINT");

    @StarField("Activate/deactivate close proximity faces")
    public static final String CLOSE_PROXIMITY_ACTIVE_HINT = Localizer.getField("CLOSE_PROXIMITY_ACTIVE_HINT");

    @StarField("Select all free edges")
    public static final String FREE_EDGES_HINT = Localizer.getField("FREE_EDGES_HINT");

    @StarField("Activate/deactivate free edges")
    public static final String FREE_EDGES_ACTIVE_HINT = Localizer.getField("FREE_EDGES_ACTIVE_HINT");

    @StarField("Select all non-manifold edges")
    public static final String NONMANIFOLD_EDGES_HINT = Localizer.getField("NONMANIFOLD_EDGES_HINT");

    @StarField("Activate/deactivate non-manifold edges")
    public static final String NONMANIFOLD_EDGES_ACTIVE_HINT = Localizer.getField("NONMANIFOLD_EDGES_ACTIVE_HINT");

    @StarField("Select all non-manifold vertices")
    public static final String NONMANIFOLD_VERTICES_HINT = Localizer.getField("NONMANIFOLD_VERTICES_HINT");

    @StarField("Activate/deactivate non-manifold vertices")
    public static final String NONMANIFOLD_VERTICES_ACTIVE_HINT = Localizer.getField("NONMANIFOLD_VERTICES_ACTIVE_HINT");

    @StarField("Select all feature error edges")
    public static final String FEATURE_ERRORS_HINT = Localizer.getField("FEATURE_ERRORS_HINT");

    @StarField("Activate/deactivate feature errors")
    public static final String FEATURE_ERRORS_ACTIVATE_HINT = Localizer.getField("FEATURE_ERRORS_ACTIVATE_HINT");

    @StarField("Reset...")
    public static final String RESET_DIAG = Localizer.getField("RESET_DIAG");

    @StarField("Start Diagnostics...")
    public static final String START_DIAG = Localizer.getField("START_DIAG");

    @StarField("Browse: ")
    public static final String BROWSE = Localizer.getField("BROWSE");

    @StarField("Reset View")
    public static final String RESET_VIEW_Q = Localizer.getField("RESET_VIEW_Q");

    @StarField("Reset view to current problem area")
    public static final String RESET_VIEW_TO_PROB_Q = Localizer.getField("RESET_VIEW_TO_PROB_Q");

    @StarField("Reset Displayed")
    public static final String RESET_DISPLAYED_Q = Localizer.getField("RESET_DISPLAYED_Q");

    @StarField("Show only neighborhood of current problem area")
    public static final String SHOW_NEIGHBORHOOD_Q = Localizer.getField("SHOW_NEIGHBORHOOD_Q");

    /**
     * Jumps to the first problem area. Its two update hooks are left empty, so its enabled state
     * comes only from setupBrowseButtons and updateBrowseButtons.
     */
    private class FirstProblemButton extends SurfaceMeshWidgetIconButton {

        public FirstProblemButton(SurfaceMeshWidgetPanel panel) {
            super("SkipToStart.png", SELECT_FIRST_PROB, panel);
        }

        public void execute() {
            // The reset-view request is recorded before the selection call, so it is already in
            // place when the display refresh is observed.
            _needsResetView = _resetView.isSelected();
            getWidget().getDiagnosticsController().selectFirstProblemArea(_resetDisplayed.isSelected());
        }

        public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
        }

        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        }
    }

    private class PreviousProblemButton extends SurfaceMeshWidgetIconButton {

        public PreviousProblemButton(SurfaceMeshWidgetPanel panel) {
            super("StepBack.png", SELECT_PREV_PROB, panel);
        }

        public void execute() {
            // Same pattern as the first-area button: arm the view reset, then ask the controller
            // to step back one area.
            _needsResetView = _resetView.isSelected();
            getWidget().getDiagnosticsController().selectPreviousProblemArea(_resetDisplayed.isSelected());
        }

        public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
        }

        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        }
    }

    private class NextProblemButton extends SurfaceMeshWidgetIconButton {

        public NextProblemButton(SurfaceMeshWidgetPanel panel) {
            super("StepForward.png", SELECT_NEXT_PROB, panel);
        }

        public void execute() {
            // Arms the view reset and then advances to the next problem area, passing the "Reset
            // Displayed" choice along.
            _needsResetView = _resetView.isSelected();
            getWidget().getDiagnosticsController().selectNextProblemArea(_resetDisplayed.isSelected());
        }

        public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
        }

        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        }
    }

    private class LastProblemButton extends SurfaceMeshWidgetIconButton {

        public LastProblemButton(SurfaceMeshWidgetPanel panel) {
            super("SkipToEnd.png", SELECT_LAST_PROB, panel);
        }

        public void execute() {
            // Arms the view reset and then jumps to the last problem area.
            _needsResetView = _resetView.isSelected();
            getWidget().getDiagnosticsController().selectLastProblemArea(_resetDisplayed.isSelected());
        }

        public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
        }

        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        }
    }

    private void showRunDiagnosticsDialog() {
        changeDiagnosticsButtonLabel(true);
        setNeedsRebuildTestsPanel();
    }

    /**
     * A flat, non-focusable button that shows a number. Clicking it does not take keyboard focus
     * from other controls.
     */
    private class CountButton extends JButton {

        public CountButton() {
            // Three spaces give the button some width before the first count is set.
            super("   ");
            setFocusPainted(false);
            setMargin(new Insets(0, 7, 0, 7));
            // Content-area fill is turned off while the button stays opaque, so it paints its own
            // background rather than the look-and-feel fill.
            setContentAreaFilled(false);
            setOpaque(true);
            setFocusable(false);
        }

        /**
         * The count is shown as plain decimal text, so 0 reads "0".
         */
        public void setValue(int value) {
            setText(String.valueOf(value));
        }
    }

    /**
     * Re-evaluates the browse buttons whenever the controller reports a change in problem areas.
     */
    private class ProblemAreasChangeObserver extends NeoObserver {

        public ProblemAreasChangeObserver() {
        }

        public void update(NeoSubject subject, Object arg) {
            updateBrowseButtons();
        }
    }

    /**
     * Reloads all counts, and applies any pending row rebuild, whenever the controller reports new
     * error counts.
     */
    private class ErrorCountChangeObserver extends NeoObserver {

        public ErrorCountChangeObserver() {
        }

        public void update(NeoSubject subject, Object arg) {
            resetCounts();
        }
    }

    /**
     * Moves the view to the selection after a polydata refresh, but only when a browse step has
     * requested it.
     */
    private class ResetViewObserver extends NeoObserver {

        ResetViewObserver() {
        }

        public void update(NeoSubject subject, Object arg) {
            // The flag is cleared after one reset, so later refreshes that no browse step caused
            // leave the view alone.
            if (_needsResetView) {
                getPanel().resetViewToSelected();
                _needsResetView = false;
            }
        }
    }

}
