package star.meshing.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;

/**
 * the surface mesh toolbar repair tab feature panel
 */
public class SurfaceMeshWidgetFeatureRepairPanel
        extends SurfaceMeshWidgetPane {
    /**
     * This is the persistence key returned by getPersistenceKey. Changing it changes the key the
     * tabbed pane panel stores this pane under.
     */
    private static final String DND_KEY = "SurfaceMeshWidgetFeatureRepairPanel";
    @StarField("Feature Repair")
    public static final String FEATURE_REPAIR =
            Localizer.getField("FEATURE_REPAIR");

    //
    // Fields
    //

    /**
     * if this is called, the error count has changed
     */
    private ErrorCountChangeObserver _errorCountChangeObserver = null;

    /**
     * the edit curve button
     */
    private SurfaceMeshWidgetRepairButtons.SelectEditCurvesButton _editCurvesButton;

    /**
     * the chase button
     */
    private SurfaceMeshWidgetRepairButtons.SelectAddEdgesChaseButton _chaseEdgesButton;

    /**
     * The set of all repair buttons
     */
    private List<SurfaceMeshWidgetButton> _allRepairButtons =
            new ArrayList<SurfaceMeshWidgetButton>();


    //
    // Initialize
    //

    /**
     * Constructor
     *
     * @param panel panel containing those items to be repaired
     */
    public SurfaceMeshWidgetFeatureRepairPanel(SurfaceMeshRepairPanel panel) {
        super(panel, FEATURE_REPAIR);

        List<SurfaceMeshWidgetButton> row =
                new ArrayList<SurfaceMeshWidgetButton>();
        JPanel repairPanel1 = NeoGui.createHorizontalBoxPanel();

        // set up the set of special edge buttons
        row.add(new SurfaceMeshWidgetRepairButtons.FlagSpecialEdgesButton(panel));
        row.add(new SurfaceMeshWidgetRepairButtons.UnflagSpecialEdgesButton(panel));

        // settts up the edge feature marking by angle button
        SurfaceMeshWidgetButton markByAngle =
                new SurfaceMeshWidgetRepairButtons.MarkFeatureEdgesButton(
                        panel,
                        panel.getAtomicRepairTabPanel());
        row.add(markByAngle);

        // add all of these buttons to the first panel
        for (SurfaceMeshWidgetButton b : row) {
            repairPanel1.add(b);
            repairPanel1.add(NeoGui.minimumHorizontalStrut());
        }
        _allRepairButtons.addAll(row);
        // The list is cleared here because it is reused for the second batch. Without this, the
        // first three buttons would be added to _allRepairButtons twice.
        row.clear();

        // sets up the chasing button
        _chaseEdgesButton = new SurfaceMeshWidgetRepairButtons.SelectAddEdgesChaseButton(
                panel,
                panel.getAtomicRepairTabPanel());

        // sets up the edit curve button
        _editCurvesButton = new SurfaceMeshWidgetRepairButtons.SelectEditCurvesButton(
                panel,
                panel.getAtomicRepairTabPanel());

        // add the edge chase button to the panel
        getToggleButtons().add(_chaseEdgesButton);
        // The chase and edit-curve buttons are kept as toggle buttons and are not put in
        // _allRepairButtons, so setVisible does not hide or show them.
        getToggleButtons().add(_editCurvesButton);

        repairPanel1.add(_chaseEdgesButton);
        repairPanel1.add(NeoGui.minimumHorizontalStrut());
        repairPanel1.add(_editCurvesButton);
        repairPanel1.add(NeoGui.minimumHorizontalStrut());

        // add the unmark button and the set of fix  buttons
        SurfaceMeshWidgetRepairButtons.FixSelectedFeatureErrorsButton
                fixGlitchesButton =
                new SurfaceMeshWidgetRepairButtons.FixSelectedFeatureErrorsButton(panel);

        row.add(fixGlitchesButton);
        row.add(new SurfaceMeshWidgetRepairButtons.NotAFeatureGlitchButton(panel));

        // add all of these buttons to the first panel
        for (SurfaceMeshWidgetButton b : row) {
            repairPanel1.add(b);
            repairPanel1.add(NeoGui.minimumHorizontalStrut());
        }
        _allRepairButtons.addAll(row);

        JPanel repairPanel2 = NeoGui.createHorizontalBoxPanel();

        // set up the part points buttons if requested
        if (panel.getWidget().getShowPartPoints()) {
            // Glue on both ends centers the three vertex buttons in the row.
            repairPanel2.add(Box.createHorizontalGlue());
            SurfaceMeshWidgetRepairButtons.FlagSpecialVerticesButton
                    flagSpecialVerts =
                    new SurfaceMeshWidgetRepairButtons.FlagSpecialVerticesButton(panel);
            SurfaceMeshWidgetRepairButtons.UnflagSpecialVerticesButton
                    unflagSpecialVerts =
                    new SurfaceMeshWidgetRepairButtons.UnflagSpecialVerticesButton(panel);
            SurfaceMeshWidgetRepairButtons.MarkFeatureVerticesButton
                    markFeatureVerts =
                    new SurfaceMeshWidgetRepairButtons.MarkFeatureVerticesButton(
                            panel, panel.getAtomicRepairTabPanel());
            _allRepairButtons.add(flagSpecialVerts);
            _allRepairButtons.add(unflagSpecialVerts);
            _allRepairButtons.add(markFeatureVerts);
            repairPanel2.add(flagSpecialVerts);
            repairPanel2.add(NeoGui.minimumHorizontalStrut());
            repairPanel2.add(unflagSpecialVerts);
            repairPanel2.add(NeoGui.minimumHorizontalStrut());
            repairPanel2.add(markFeatureVerts);
            repairPanel2.add(Box.createHorizontalGlue());
        }

        // add the repair panels to a vertical stack
        JPanel p = NeoGui.createVerticalBoxPanel();
        p.add(repairPanel1);
        // This repeats the check above. The second row and its strut are stacked only when part
        // points are shown; otherwise repairPanel2 stays empty and unused.
        if (panel.getWidget().getShowPartPoints()) {
            p.add(NeoGui.minimumVerticalStrut());
            p.add(repairPanel2);
        }

        // monitor changes to the error count
        _errorCountChangeObserver =
                new ErrorCountChangeObserver(fixGlitchesButton);
        // Each change in the error count re-evaluates the enable state of the fix button.
        SurfaceMeshWidgetDiagnosticsController dc =
                panel.getWidget().getDiagnosticsController();
        dc.getErrorCountChangedObservable().addObserver(
                _errorCountChangeObserver);

        // add the panel to the panel
        add(p);
    }

    //
    // Accessors
    //

    public SurfaceMeshWidgetRepairButtons.SelectEditCurvesButton getEditCurvesButton() {
        return _editCurvesButton;
    }

    public SurfaceMeshWidgetRepairButtons.SelectAddEdgesChaseButton getChaseEdgesButton() {
        return _chaseEdgesButton;
    }

    //
    // Functions
    //

    /**
     * returns the dnd key for this component; used by tabbed pane panel and needed for derived classes
     *
     * @return the dnd key for this component; used by tabbed pane panel
     */
    public String getPersistenceKey() {
        return DND_KEY;
    }

    /**
     * overridden from superclass; hides or shows all repair buttons
     *
     * @param visible whether this is set visible
     */
    public void setVisible(boolean visible) {
        // Only the buttons in _allRepairButtons change visibility. The pane's own visibility is
        // left as it was.
        for (SurfaceMeshWidgetButton b : _allRepairButtons) {
            b.setVisible(visible);
        }
    }

    //
    // Listeners
    //

    /**
     * called when the error count changes
     */
    private class ErrorCountChangeObserver
            extends NeoObserver {
        SurfaceMeshWidgetRepairButtons.FixSelectedFeatureErrorsButton
                _thisButton;

        /**
         * Constructor
         *
         * @param button one feature button using this utility
         */
        ErrorCountChangeObserver(
                SurfaceMeshWidgetRepairButtons.FixSelectedFeatureErrorsButton button) {
            _thisButton = button;
        }

        @Override
        public void update(NeoSubject subject, Object arg) {
            // The observer applies to the fix-selected-feature-errors button only. A null button
            // makes each update do nothing.
            if (_thisButton != null) {
                // This re-applies whatever isEnabled now reports for the new error count, so the
                // stored enabled state and the button follow it.
                _thisButton.getAction().setEnabled(_thisButton.getAction().isEnabled());
            }
        }
    }

}
