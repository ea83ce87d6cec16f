/*
 * Edits a constrained plane section: the user places a plane either by typing an origin and normal
 * into a plane editor or by manipulating an interactive widget in the scene, then switches to
 * contour mode and clicks points on the plane to form a loop. The editor and the widget are kept
 * in step in both directions. Two inherited flags, _inControlUpdate and _inWidgetUpdate, mark
 * updates made by code, so each side's observer ignores what the other side pushed and no feedback
 * loop forms. setSource loads an existing part into the editor and setScene then builds the widget
 * from those values, so setSource must come first for an edit to start from the part's geometry
 * and loop. validateInput rejects a missing loop, applyChanges writes the values into a new or
 * existing part, and closeWidgets takes the widget out of the scene.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.Part;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.ConstrainedPlaneNotifier;
import star.vis.ConstrainedPlaneSection;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ConstrainedPlaneWidget;

/**
 * Panel with widgetry for editing a ConstrainedPlaneSection
 */
public class ConstrainedPlaneEditorPanel extends SectionEditorPanel {

    ///////////////////////////////////////////////////////////////////////////
    // Localized Names
    ///////////////////////////////////////////////////////////////////////////

    @StarField(value = "Create Constrained Plane")
    private static final String CONSTRAINED_PLANE_CREATE = Localizer.getField("CONSTRAINED_PLANE_CREATE");

    @StarField(value = "Interaction Mode")
    private static final String WIDGET_INTERACTION_MODE = Localizer.getField("WIDGET_INTERACTION_MODE");

    @StarField(value = "Modify Plane")
    private static final String INTERACTION_CAPTION_PLANE = Localizer.getField("INTERACTION_CAPTION_PLANE");

    @StarField(value = "Modify Contour")
    private static final String INTERACTION_CAPTION_CONTOUR = Localizer.getField("INTERACTION_CAPTION_CONTOUR");

    /**
     * Shown in the detail text area while in Plane mode; the constructor attaches it to the Plane
     * enum constant.
     */
    @StarField(value = "Manipulate plane tool to desired location.  When finished, click \"Modify Contour\" to define the loop")
    private static final String INTERACTION_DESCRIPTION_PLANE = Localizer.getField("INTERACTION_DESCRIPTION_PLANE");

    @StarField(value = "Click points on plane to define loop")
    private static final String INTERACTION_DESCRIPTION_CONTOUR = Localizer.getField("INTERACTION_DESCRIPTION_CONTOUR");

    @StarField(value = "Loop Control")
    private static final String CONTOUR_PANEL_TITLE = Localizer.getField("CONTOUR_PANEL_TITLE");
    
    @StarField(value = "Constrained Plane Section Error")
    private static final String CPS_ERR = Localizer.getField("CPS_ERR");
    
    @StarField(value = "Loop undefined. Define the loop and try again")
    private static final String ERROR_LOOP_UNDEFINED = Localizer.getField("ERROR_LOOP_UNDEFINED");

    ///////////////////////////////////////////////////////////////////////////
    // Data
    ///////////////////////////////////////////////////////////////////////////

    private JPanel                                                 _panPlaneEdit;
    private JPanel                                                 _panLoopSpcfy;
    private PlaneEditPanel                                         _edtPlane;
    /**
     * Receives plane-change notifications once setScene passes it to the widget's show call;
     * closeWidgets passes it again to hide.
     */
    private ConstrainedPlaneObserver                               _obsvrWdgt;
    private ButtonGroup                                            _grpWdgtModes;
    private JPanel                                                 _panModeSlctn;
    private JPanel                                                 _panWdgtModes;
    /**
     * Card names are the InteractionMode strings, the same strings used as radio-button action
     * commands, so one mode value both selects a card and is parsed back by ActionEventHandler.
     */
    private CardLayout                                             _lytWdgtModes;
    private DeleteLastPointAction                                  _actnDeletePoint = new DeleteLastPointAction();
    private ClearLoopAction                                        _actnClearLoop = new ClearLoopAction();
    /**
     * Maps each mode to its radio button, so refreshInteractionControls can select the button for
     * a mode that was set by code.
     */
    private EnumMap<ConstrainedPlaneWidget.InteractionMode, JRadioButton> _mapModeButtons;
    private JButton                                                _btnDeletePoint;
    private JButton                                                _btnClearLoop;
    private JTextArea                                              _txtDetail;
    private PlaneEditObserver                                      _obsvrPlaneEdit;
    private ActionEventHandler                                     _hndlrAction     = new ActionEventHandler();
    /**
     * Null until setScene receives a non-null scene; validateInput, applyChanges, the loop actions
     * and the notify methods use it without a null check, so they need setScene to have run first.
     */
    private ConstrainedPlaneWidget                                 _wdgtPlane;
    /**
     * Loop read from the part in setSource and handed to the widget in setScene; applyChanges
     * reads the loop back from the widget instead.
     */
    private DoubleVector                                           _vctContourValues;
    private DoubleVector                                           _vctBasesValues;

    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    public ConstrainedPlaneEditorPanel(Simulation sim) {
        super(sim);

        _obsvrWdgt = new ConstrainedPlaneObserver();
        _obsvrPlaneEdit = new PlaneEditObserver();

        // The descriptions are stored on the shared enum constants, so refreshInteractionControls
        // can fetch the text for either mode with getDescription.
        ConstrainedPlaneWidget.InteractionMode.Plane.setDescription(INTERACTION_DESCRIPTION_PLANE);
        ConstrainedPlaneWidget.InteractionMode.Contour.setDescription(INTERACTION_DESCRIPTION_CONTOUR);

        buildUI();

        setTitle(CONSTRAINED_PLANE_CREATE);

        // Clearing both inherited guards here lets the observers and the mode handler react to
        // user edits from now on.
        _inControlUpdate = false;
        _inWidgetUpdate = false;
    }

    ///////////////////////////////////////////////////////////////////////
    // Method Implementation
    ///////////////////////////////////////////////////////////////////////

    // Create the panel for section parameters and interaction-mode controls
    @Override
    protected final JPanel createSectionParametersPanel() {
        // Create interaction-mode controls
        _mapModeButtons = new EnumMap<>(ConstrainedPlaneWidget.InteractionMode.class);

        // Plane starts selected, which matches the Plane card: it is added first to the
        // CardLayout, and a CardLayout shows its first card at the start.
        JRadioButton optPlane = new JRadioButton(INTERACTION_CAPTION_PLANE, true);
        optPlane.setActionCommand(ConstrainedPlaneWidget.InteractionMode.Plane.toString());
        optPlane.addActionListener(_hndlrAction);
        _mapModeButtons.put(ConstrainedPlaneWidget.InteractionMode.Plane, optPlane);

        JRadioButton optContour = new JRadioButton(INTERACTION_CAPTION_CONTOUR, false);
        optContour.setActionCommand(ConstrainedPlaneWidget.InteractionMode.Contour.toString());
        optContour.addActionListener(_hndlrAction);
        _mapModeButtons.put(ConstrainedPlaneWidget.InteractionMode.Contour, optContour);

        // The group makes the two mode buttons mutually exclusive.
        _grpWdgtModes = new ButtonGroup();
        _grpWdgtModes.add(optPlane);
        _grpWdgtModes.add(optContour);

        _panModeSlctn = new JPanel();
        _panModeSlctn.add(optPlane);
        _panModeSlctn.add(optContour);
        _panModeSlctn.setBorder(NeoGui.createTitledBorder(WIDGET_INTERACTION_MODE, TitledBorder.DEFAULT_JUSTIFICATION));

        // Panel for widget-parameter input
        _edtPlane = new PlaneEditPanel(_sim, _csysLaboratory, true);
        // Starting the editor at the widget defaults keeps a new section's editor consistent with
        // a freshly created widget.
        _edtPlane.setOriginValue(ConstrainedPlaneWidget.DEFAULT_PLANE_ORIGIN);
        _edtPlane.setNormalValue(ConstrainedPlaneWidget.DEFAULT_PLANE_NORMAL);
        // Typed edits reach the widget through PlaneEditObserver.
        _edtPlane.getEditedObservable().addObserver(_obsvrPlaneEdit);

        _panPlaneEdit = new JPanel(new BorderLayout(6, 6));
        _panPlaneEdit.add(_edtPlane, BorderLayout.CENTER);

        _btnDeletePoint = new JButton(_actnDeletePoint);
        _btnClearLoop = new JButton(_actnClearLoop);
        _panLoopSpcfy = new JPanel();
        _panLoopSpcfy.setBorder(NeoGui.createTitledBorder(CONTOUR_PANEL_TITLE, TitledBorder.DEFAULT_JUSTIFICATION));
        _panLoopSpcfy.add(_btnDeletePoint);
        _panLoopSpcfy.add(_btnClearLoop);


        // Layout panel to hold per-mode elements
        _lytWdgtModes = new CardLayout();
        _panWdgtModes = new JPanel(_lytWdgtModes);
        // Card names must equal the action commands set above, because refreshInteractionControls
        // shows a card by mode.toString().
        _panWdgtModes.add(_panPlaneEdit, ConstrainedPlaneWidget.InteractionMode.Plane.toString());
        _panWdgtModes.add(_panLoopSpcfy, ConstrainedPlaneWidget.InteractionMode.Contour.toString());

        // Text area for instructions/detail
        _txtDetail = new JTextArea(3, 20);
        // A matching background and no editing make the text area read as a label, and word wrap
        // keeps the instructions inside its three rows.
        _txtDetail.setBackground(_panWdgtModes.getBackground());
        _txtDetail.setEditable(false);
        _txtDetail.setLineWrap(true);
        _txtDetail.setWrapStyleWord(true);

        // Assemble controls
        JPanel panParams = NeoGui.createVerticalPanel(6);
        panParams.add(_panModeSlctn);
        panParams.add(_panWdgtModes);
        panParams.add(_txtDetail);

        return panParams;
    }

    @Override
    public void setSource(Part part) {
        super.setSource(part);

        // The cast throws ClassCastException for any other Part type.
        ConstrainedPlaneSection planeSection = (ConstrainedPlaneSection) part;
        setTitle(String.format(EDIT_TITLE_FORMAT, planeSection.toString()));

        // retrieve values
        Coordinate crdsOrigin = planeSection.getOriginCoordinate();
        Coordinate crdsNormal = planeSection.getNormalCoordinate();
        CoordinateSystem csys = planeSection.getCoordinateSystem();
        // Only stored here, because the widget may not exist yet; setScene passes it on.
        _vctContourValues = planeSection.getLoop();

        // With the guard set, PlaneEditObserver does not push these loaded values into a widget
        // while they are being set.
        _inControlUpdate = true;

        // set values
        setSelectedCoordinateSystem(csys);
        _edtPlane.setFromCoordinates(csys, crdsOrigin, crdsNormal);
        readSectionValuesFromPart(planeSection);

        _inControlUpdate = false;

        // Maps the editor captions to the part's origin and normal coordinates for
        // showConvertedFieldsMessage.
        Map<String, Object> map = new HashMap<>();
        map.put(PlaneEditPanel.DEFAULT_ORIGIN_CAPTION, crdsOrigin);
        map.put(PlaneEditPanel.DEFAULT_NORMAL_CAPTION, crdsNormal);
        showConvertedFieldsMessage(map);
    }

    @Override
    public void setScene(Scene scene) {
        super.setScene(scene);

        _edtPlane.setScene(scene);

        if (_scene != null) {
            DrawableScene ds = _scene.getDrawableScene();

            // Create the widget; configure it from the part when editing an existing one
            _wdgtPlane = new ConstrainedPlaneWidget(ds);
            // addFirst puts the widget at the front of the interactor's list.
            ds.getInteractor().addFirst(_wdgtPlane);

            // When an existing part is edited, the editor holds the part's origin and normal from
            // setSource, and their SI lab values start the widget where the part is, together with
            // the stored loop. The widget guard keeps its notifications from being copied back
            // into the editor.
            if (getSource() != null) {
                _inWidgetUpdate = true;
                DoubleVector vctOrigin = new DoubleVector(_edtPlane.getOriginSILabValue());
                DoubleVector vctNormal = new DoubleVector(_edtPlane.getNormalSILabValue());

                _wdgtPlane.configureGeometry(vctOrigin, vctNormal);
                _wdgtPlane.setContourValues(_vctContourValues);
                _inWidgetUpdate = false;
            }

            // Configure editors
            _inControlUpdate = true;
            // Reads the geometry back from the widget. For a new section this swaps the editor's
            // values for the widget's; for an existing one it returns what was just configured.
            // The guard keeps PlaneEditObserver from sending the values straight back.
            _edtPlane.setOriginSILabValue(_wdgtPlane.getOrigin().toDoubleArray());
            _edtPlane.setNormalSILabValue(_wdgtPlane.getNormal().toDoubleArray());
            _inControlUpdate = false;

            // Each new widget starts in Plane mode, to match the show call below.
            refreshInteractionControls(ConstrainedPlaneWidget.InteractionMode.Plane);

            _scene.makeTransparent(true);
            _wdgtPlane.show(_obsvrWdgt, ConstrainedPlaneWidget.InteractionMode.Plane);
            _scene.updatePipeline();
        }
    }

    /**
     * Sends the editor's current origin and normal, as SI lab-space values, to the widget.
     */
    private void updateWidget() {
        double origin[] = _edtPlane.getOriginSILabValue();
        double normal[] = _edtPlane.getNormalSILabValue();

        updateWidget(origin, normal);
    }

    /**
     * The guard marks this change as made by code, so ConstrainedPlaneObserver ignores
     * notifications raised during configureGeometry.
     */
    private void updateWidget(double[] origin, double[] normal) {
        _inWidgetUpdate = true;

        // Configure widget with new values
        DoubleVector vctOrigin = new DoubleVector(origin);
        DoubleVector vctNormal = new DoubleVector(normal);

        _wdgtPlane.configureGeometry(vctOrigin, vctNormal);
        _inWidgetUpdate = false;
    }

    // Update interaction controls/help panel to match the specified mode
    private void refreshInteractionControls(ConstrainedPlaneWidget.InteractionMode mode) {
        // The previous guard value is restored instead of cleared, so a caller already inside a
        // guarded update stays guarded after this returns.
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        // Select mode button
        JRadioButton opt = _mapModeButtons.get(mode);

        // A mode with no button leaves the selection as it is; only Plane and Contour are mapped.
        if (opt != null) {
            opt.setSelected(true);
        }

        // Show LHS controls for current mode
        _lytWdgtModes.show(_panWdgtModes, mode.toString());

        // Show instructions/detail for current mode
        _txtDetail.setText(mode.getDescription());

        // Enable/disable coordinate-system and snap-target controls
        boolean inPlaneMode = (mode == ConstrainedPlaneWidget.InteractionMode.Plane);
        // Coordinate-system and snap-target controls are on only in Plane mode and are turned off
        // while the loop is defined in Contour mode.
        _panCoordinateSystems.setEnabled(inPlaneMode);
        _panSnapTarget.setEnabled(inPlaneMode);

        _inControlUpdate = prevState;
        // revalidate lays out the panel again after the card switch and the text change.
        revalidate();
    }

    private void reportErrorLoopUndefined() {
        new ErrorDialog (ERROR_LOOP_UNDEFINED).show(CPS_ERR);
    }

    /**
     * The loop check runs only when the inherited checks pass, so at most one error dialog appears
     * per call.
     */
    @Override
    public boolean validateInput() {
        boolean valid = super.validateInput();

        // Reject null loop
        if (valid && !_wdgtPlane.verifyLoopExists()) {
            reportErrorLoopUndefined();
            valid = false;
        }

        return valid;
    }

    /**
     * Values come in the editor's own units and the selected coordinate system, not the SI lab
     * values used for the widget. An existing part is put in batched mode while its values change,
     * and the finally block always turns batching off, even if a setter throws. A newly created
     * part is not batched and is added to _vctPartsCreated only after all its values are written.
     */
    @Override
    protected void applyChanges(Collection<NamedObject> clctnInputParts) {
        // Retrieve user-specified planar origin and normal
        DoubleVector vctContourValues = _wdgtPlane.getContourValues();
        double[] normalValue = _edtPlane.getNormalValue();
        Units[] normalUnits = _edtPlane.getNormalUnits();
        double[] originValue = _edtPlane.getOriginValue();
        Units[] originUnits = _edtPlane.getOriginUnits();
        CoordinateSystem csys = getSelectedCoordinateSystem();

        DoubleVector vctOriginValue = new DoubleVector(originValue);
        DoubleVector vctNormalValue = new DoubleVector(normalValue);

        // A null source means this panel is creating a new section.
        ConstrainedPlaneSection part = (ConstrainedPlaneSection) getSource();
        boolean creating = (part == null);
        boolean batched = false;

        if (creating) {
            // Create the part
            part = (ConstrainedPlaneSection) _mngrParts.createConstrainedPlaneSection();
        }

        // Create named references for convenience
        Coordinate crdsNormal = part.getNormalCoordinate();
        Coordinate crdsOrigin = part.getOriginCoordinate();

        // Set values in part
        if (!creating) {
            part.setBatched(true);
            batched = true;
        }
        try {

        part.setCoordinateSystem(csys);
        part.setInputPartsCollection(clctnInputParts);

        crdsOrigin.setCoordinateSystem(csys);
        crdsOrigin.setValue(vctOriginValue);
        crdsOrigin.setUnits(originUnits);

        crdsNormal.setCoordinateSystem(csys);
        crdsNormal.setValue(vctNormalValue);
        crdsNormal.setUnits(normalUnits);

        // The loop comes from the widget, so it includes every point clicked or deleted since
        // setScene.
        part.setLoop(vctContourValues);

        // Write base section values
        writeSectionValuesToPart(part);

        if (creating) {
            _vctPartsCreated.add(part);
        }

        } finally {
        if (batched) {
            part.setBatched(false);
        }
        }
    }

    /**
     * Writes the widget's geometry into the editor under the control guard, so PlaneEditObserver
     * does not send it back to the widget; the previous guard value is then restored.
     */
    private void refreshPlaneEditor(double[] origin, double[] normal) {
        boolean prevState = _inControlUpdate;
        _inControlUpdate = true;

        _edtPlane.setOriginSILabValue(origin);
        _edtPlane.setNormalSILabValue(normal);

        _inControlUpdate = prevState;
    }


    /**
     * Copies the widget's current origin and normal into the editor.
     */
    private void refreshEditors() {
        double[] origin = _wdgtPlane.getOrigin().toDoubleArray();
        double[] normal = _wdgtPlane.getNormal().toDoubleArray();

        refreshPlaneEditor(origin, normal);
    }

    /**
     * Closes the scene widgets.
     */
    @Override
    public void closeWidgets() {
        // No widget exists if a non-null scene was never set, so in that case nothing is removed.
        if (_wdgtPlane != null) {
            // Hide the slice plane widget
            _wdgtPlane.hide(_obsvrWdgt);
            // The widget is hidden first, then removed from the interactor, then finished.
            _scene.getDrawableInteractor().removeWidget(_wdgtPlane);

            _wdgtPlane.finish();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Nested Classes
    ///////////////////////////////////////////////////////////////////////

    // Event handler for interaction-mode selection
    private class ActionEventHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Skipped during updates made by code and before the widget exists. valueOf parses the
            // action command, which is the mode's toString, so this relies on toString returning
            // the constant name.
            if (!_inControlUpdate && _wdgtPlane != null) {
                ConstrainedPlaneWidget.InteractionMode
                mode =
                ConstrainedPlaneWidget.InteractionMode
                .valueOf(evt.getActionCommand());

                _wdgtPlane.setInteractionMode(mode);
                _scene.updatePipeline();
                refreshInteractionControls(mode);
            }
        }

    }

    // Observer for ConstrainedPlaneWidget change-notifications
    private class ConstrainedPlaneObserver
    extends ConstrainedPlaneNotifier.ConstrainedPlaneNotifyReceiver {

        @Override
        protected void planeChangedEvent(double[] origin, double[] normal) {
            // Ignored while this panel is configuring the widget itself; otherwise a change to the
            // widget updates the editor.
            if (!_inWidgetUpdate) {
                refreshPlaneEditor(origin, normal);
            }
        }

    }

    // Observer for PlaneEditPanel change-notifications
    private class PlaneEditObserver implements Observer {

        @Override
        public void update(Observable observable, Object arg) {
            // Skipped while the controls are being set by code, so values that came from the
            // widget are not sent back. Values are read as lab-space SI to match the widget.
            if (!_inControlUpdate && _wdgtPlane != null) {
                double normal[] = _edtPlane.getNormalSILabValue(); // Lab space
                double origin[] = _edtPlane.getOriginSILabValue(); // Lab space
                updateWidget(origin, normal);
                _scene.updatePipeline();
            }
        }

    }


    // Action for deleting the last point
    @StarAction(display = "Delete Last Point")
    private class DeleteLastPointAction extends LocalizedAbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Both loop actions need the widget created in setScene, and each change is followed
            // by updatePipeline so the scene shows it.
            _wdgtPlane.deleteLastPoint();
            _scene.updatePipeline();
        }

    }


    // Action for clearing the loop

    @StarAction(display = "Clear Loop")
    private class ClearLoopAction extends LocalizedAbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            _wdgtPlane.clearLoop();
            _scene.updatePipeline();
        }

    }

    @Override
    protected void notifyCoordinateSystemChanged(CoordinateSystem csys) {
        // The guard keeps PlaneEditObserver quiet while the editor converts to the new system; one
        // explicit updateWidget call afterwards pushes the converted SI lab values.
        _inControlUpdate = true;

        // Update input-plane coordinates for new coordinate system
        _edtPlane.resetCoordinateSystem(csys);

        _inControlUpdate = false;

        updateWidget();
        _scene.updatePipeline();
    }

    @Override
    protected final void notifySnapTargetsChanged(Collection<NamedObject> parts) {
        // A null or empty collection skips clamping but still refreshes the scene and the editor.
        if (parts != null && !parts.isEmpty() ) {
            // Retrieve new bounds
            Bounds3D bounds = _scene.getDrawableScene().computeBoundsForParts(parts);

            // Test if the plane origin lies within the bounds
            DoubleVector vctOrigin = _wdgtPlane.getOrigin();
            // An origin outside the new bounds is clamped on each axis. For example, bounds from
            // (0,0,0) to (1,2,3) and origin (1.5,-1,2) give (1,0,2).
            if (!bounds.contains(vctOrigin)) {
                // Clamp origin to bounds
                for (int axis = 0; axis <= 2; axis++) {
                    double value = vctOrigin.get(axis).doubleValue();
                    double lower = bounds.getLower(axis);
                    double upper = bounds.getUpper(axis);

                    // Applying max and then min keeps the value within [lower, upper] when lower
                    // is not above upper.
                    value = Math.max(lower, value);
                    value = Math.min(upper, value);
                    vctOrigin.setComponent(axis, value);
                }

                // Update widget with modified (clamped) origin
                _wdgtPlane.setOrigin(vctOrigin);
            }
        }

        // Update selection visuals
        _scene.updatePipeline();

        // Update editor values
        refreshEditors();
    }

}
