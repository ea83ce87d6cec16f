/*
 * Standalone panel for editing a visualisation view's camera. It is built once in the constructor
 * from a required view and the root object the application manager resolves for that view. Its
 * fields mirror the view's coordinates, projection mode, parallel scale, perspective angle and
 * coordinate system. Ticking parallel projection enables the scale field and disables the angle
 * field, and unticking does the reverse. The owner calls apply to push edits through a
 * CameraStateInput, whose first property change copies the camera back into the coordinate
 * editors, and calls close to drop that listener. If no root object is found, the panel stays
 * empty and apply does nothing.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.annotation.Internal;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.BlockMappedCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.RootObject;
import star.common.ui.StarDoubleField;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.CameraStateInput;
import star.vis.VisProjectionMode;
import star.vis.VisView;

/**
 * Allows general view modification
 */
@Internal
public class EditViewPanel extends JPanel implements PropertyChangeListener {

    @StarField("Parallel Projection")
    private static final String PARALLEL_PROJECTION = Localizer.getField("PARALLEL_PROJECTION");
    @StarField("Parallel Scale")
    private static final String PARALLEL_SCALE = Localizer.getField("PARALLEL_SCALE");
    @StarField("Position")
    private static final String POSITION = Localizer.getField("POSITION");
    @StarField("Focal Point")
    private static final String FOCAL_POINT = Localizer.getField("FOCAL_POINT");
    @StarField("Perspective Angle")
    private static final String VIEW_ANGLE = Localizer.getField("VIEW_ANGLE");
    @StarField("View Up")
    private static final String VIEW_UP = Localizer.getField("VIEW_UP");
    @StarField("Coordinate System")
    private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

    private JCheckBox pmCB;//projection mode
    private StarDoubleField pscale;
    private StarDoubleField vangle;
    /**
     * Camera input from the last apply. It is non-null only while this panel is registered as its
     * listener.
     */
    private CameraStateInput csi;
    private CoordinateEditorPanel posEditor; //Pos
    private CoordinateEditorPanel fpEditor; //Focal point
    private CoordinateEditorPanel vuEditor; // View Up
    private NeoComboBox<CoordinateSystem> coordSys; // Coordinate System
    /**
     * May be null. Methods that use the widgets check it first, because buildPanel creates no
     * widgets in that case.
     */
    private RootObject rootObject;
    private VisView view;

    public EditViewPanel(final VisView view) {
        this.csi = null;
        this.view = Objects.requireNonNull(view, "view must not be null");
        // The root object supplies the coordinate systems and is handed to the coordinate editors.
        this.rootObject = ApplicationManager.getSingleton().getRootObject(view);
        NeoGui.setVerticalLayout(this, 12);
        this.createContent();
    }

    private void buildPanel() {
        removeAll();
        // The constructor already rejects a null view, so a missing root object is what leaves the
        // panel empty.
        if (view == null || rootObject == null) {
            return;
        }

        posEditor = new CoordinateEditorPanel(POSITION,
                view.getPositionCoordinate().getValue().toDoubleArray(),
                rootObject,
                view.getCoordinateSystem(),
                true, true);
        fpEditor = new CoordinateEditorPanel(FOCAL_POINT,
                view.getFocalPointCoordinate().getValue().toDoubleArray(),
                rootObject,
                view.getCoordinateSystem(),
                true, true);
        vuEditor = new CoordinateEditorPanel(VIEW_UP,
                view.getViewUpCoordinate().getValue().toDoubleArray(),
                rootObject,
                view.getCoordinateSystem(),
                true, true);
        JPanel coordinatePanel = new JPanel(new GridLayout(1, 3, 6, 0));
        coordinatePanel.add(this.posEditor);
        coordinatePanel.add(this.fpEditor);
        coordinatePanel.add(this.vuEditor);

        pmCB = new JCheckBox(PARALLEL_PROJECTION);
        pmCB.setSelected(false);
        pmCB.setMnemonic(KeyEvent.VK_P);

        // Accepts 0 up to Double.MAX_VALUE, with a starting value of 1.
        pscale = new StarDoubleField(0, Double.MAX_VALUE, 1);
        pscale.setEnabled(false);
        JLabel pscaleLabel = NeoGui.createLabeledComponent(PARALLEL_SCALE, KeyEvent.VK_S, pscale);
        // The perspective angle is limited to just above 0 up to 179.
        vangle = new StarDoubleField(0.00000001, 179, 1);
        vangle.setEnabled(true);
        JLabel vangleLabel = NeoGui.createLabeledComponent(VIEW_ANGLE, KeyEvent.VK_A, vangle);

        coordSys = new NeoComboBox<>();
        JLabel coordSysLabel = NeoGui.createLabeledComponent(COORD_SYSTEM, KeyEvent.VK_C, coordSys);

        add(coordinatePanel);
        add(NeoGui.createCenteredHorizontalBoxPanel(pmCB));
        List<List<? extends Component>> components = new ArrayList<>();
        components.add(Arrays.asList(pscaleLabel, pscale));
        components.add(Arrays.asList(vangleLabel, vangle));
        components.add(Arrays.asList(coordSysLabel, coordSys));
        add(NeoGui.createGroupLayoutPanel(components, 6, 2));
    }

    private void createContent() {
        this.buildPanel();
        if (rootObject == null) {
            return;
        }
        VisProjectionMode pm = view.getProjectionModeEnum();


        // Only the field used by the current mode is enabled: the scale for parallel projection,
        // the angle otherwise.
        pmCB.setSelected(pm == VisProjectionMode.PARALLEL);
        pscale.setEnabled(pmCB.isSelected());
        // Non-positive stored values fall back to a scale of 1 and an angle of 30. For example, a
        // stored scale of 0 is shown as 1.
        pscale.setValue(view.getParallelScale().getValue() > 0 ? view.getParallelScale().getValue() : 1);
        vangle.setEnabled(!pmCB.isSelected());
        vangle.setValue(view.getViewAngle().getValue() > 0 ? view.getViewAngle().getValue() : 30);

        pmCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pscale.setEnabled(pmCB.isSelected());
                vangle.setEnabled(!pmCB.isSelected());
            }
        });

        // The lab system heads the list, followed by its local descendants as found by
        // getLocalOptions.
        Vector<CoordinateSystem> allCoordSys = new Vector<>();
        CoordinateSystem lab = rootObject.getCoordinateSystemManager().getLabCoordinateSystem();
        allCoordSys.add(lab);

        this.getLocalOptions(lab, allCoordSys);

        coordSys.setItems(allCoordSys);

        // The initial selection is made before the listener below is attached, so it doesn't reset
        // the editors.
        coordSys.setSelectedItem(view.getCoordinateSystem());

        coordSys.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                EditViewPanel.this.coordinateSystemChanged();
            }
        });
    }

    /**
     * Collects coordinate systems recursively, depth-first. A BlockMappedCoordinateSystem and
     * everything beneath it are left out.
     */
    private void getLocalOptions(CoordinateSystem node, Collection<CoordinateSystem> usable) {
        for (CoordinateSystem child : node.getLocalCoordinateSystemManager().getObjects()) {
            if (!(child instanceof BlockMappedCoordinateSystem)) {
                usable.add(child);
                this.getLocalOptions(child, usable);
            }
        }

    }

    /**
     * Re-expresses all three coordinate editors in the newly selected system.
     */
    private void coordinateSystemChanged() {
        CoordinateSystem csys = (CoordinateSystem) coordSys.getSelectedItem();
        posEditor.resetCoordinateSystem(csys);
        fpEditor.resetCoordinateSystem(csys);
        vuEditor.resetCoordinateSystem(csys);
    }

    public void close() {
        if (csi != null) {
            csi.removePropertyChangeListener(this);
            csi = null;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The listener removes itself on the first event, then the editors take the camera's
        // resulting position, focal point and view-up.
        if (csi != null) {
            csi.removePropertyChangeListener(this);
            posEditor.setSILabValue(csi.getPosition());
            fpEditor.setSILabValue(csi.getFocalPoint());
            vuEditor.setSILabValue(csi.getViewUp());
        }
    }

    public void apply() {
        // With no root object there are no widgets to read, so the call does nothing.
        if (rootObject == null) {
            return;
        }
        // The editors are reset to the view's current coordinate system before their values are
        // read.
        CoordinateSystem origCS = view.getCoordinateSystem();
        posEditor.resetCoordinateSystem(origCS);
        fpEditor.resetCoordinateSystem(origCS);
        vuEditor.resetCoordinateSystem(origCS);
        // The projection flag is written as 1 for parallel and 0 for perspective, even though the
        // initial state was read as an enum.
        csi = new CameraStateInput(fpEditor.getSILabValue(),
                posEditor.getSILabValue(),
                vuEditor.getSILabValue(),
                pscale.getDoubleValue(),
                pmCB.isSelected() ? 1 : 0,
                vangle.getDoubleValue());
        csi.addPropertyChangeListener(this);

        // The combo's selection is passed separately as the coordinate system the view uses after
        // the update.
        view.applyAndUpdate(csi, (CoordinateSystem) coordSys.getSelectedItem());
    }
}
