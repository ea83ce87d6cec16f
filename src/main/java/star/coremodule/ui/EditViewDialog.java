/*
 * Deprecated dialog for editing a visualisation view's camera: position, focal point and view-up
 * coordinates, parallel or perspective projection, parallel scale, perspective angle and
 * coordinate system. The dialog creates one inner panel lazily and rebuilds its widgets from the
 * current view on every getContent call. setView must be called first, because the panel reads the
 * view through the outer field. Apply packs the edits into a CameraStateInput and hands it to the
 * view. The panel listens once on that input to copy the resulting camera back into the coordinate
 * editors, and close detaches that listener.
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
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.BlockMappedCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.ui.StarDoubleField;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.CameraStateInput;
import star.vis.VisView;

@Deprecated
@StarDialog(title = "Edit View")
public class EditViewDialog extends ApplyCloseDialog {

    private EditViewPanel _content = null;
    /**
     * Set by setView. If it is still null when content is built, buildPanel leaves the panel
     * empty.
     */
    private VisView _view = null;

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // The panel instance is reused across calls; update rebuilds only its contents.
        if (null == this._content) {
            this._content = new EditViewPanel();
        }

        this._content.update(simDataObj);

        return this._content;
    }

    public void setView(VisView view) {
        this._view = view;
    }

    @Override
    protected void onApply() {
        // Builds a camera input from the current widget values and applies it to the view.
        this._content.apply();
    }

    @Override
    protected void onClose() {
        // Detaches the panel from any camera input left over from the last apply.
        this._content.close();
    }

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

    private class EditViewPanel extends JPanel implements PropertyChangeListener {

        private JCheckBox pmCB;//projection mode
        private StarDoubleField pscale;
        private StarDoubleField viewAngle;
        /**
         * Camera input from the last apply. It is non-null only while this panel is registered as
         * its property-change listener.
         */
        private CameraStateInput csi = null;
        private CoordinateEditorPanel posEditor; //Pos
        private CoordinateEditorPanel fpEditor; //Focal point
        private CoordinateEditorPanel vuEditor; // View Up
        private NeoComboBox coordSys; // Coordinate System

        public EditViewPanel() {
            NeoGui.setVerticalLayout(this, 12);
        }

        public void buildPanel(final Simulation simulation) {

            // Clears the widgets from any earlier build, so repeated update calls don't stack
            // duplicate components.
            this.removeAll();
            if (EditViewDialog.this._view == null || simulation == null) {
                return;
            }

            // All three coordinate editors start from the view's current values, expressed in the
            // view's own coordinate system.
            this.posEditor = new CoordinateEditorPanel(POSITION,
                    EditViewDialog.this._view.getPositionCoordinate().getValue().toDoubleArray(),
                    simulation,
                    EditViewDialog.this._view.getCoordinateSystem(),
                    true, true);
            this.fpEditor = new CoordinateEditorPanel(FOCAL_POINT,
                    EditViewDialog.this._view.getFocalPointCoordinate().getValue().toDoubleArray(),
                    simulation,
                    EditViewDialog.this._view.getCoordinateSystem(),
                    true, true);
            this.vuEditor = new CoordinateEditorPanel(VIEW_UP,
                    EditViewDialog.this._view.getViewUpCoordinate().getValue().toDoubleArray(),
                    simulation,
                    EditViewDialog.this._view.getCoordinateSystem(),
                    true, true);
            // One row of three columns with a 6 px gap, placing position, focal point and view up
            // side by side.
            JPanel coordinatePanel = new JPanel(new GridLayout(1, 3, 6, 0));
            coordinatePanel.add(this.posEditor);
            coordinatePanel.add(this.fpEditor);
            coordinatePanel.add(this.vuEditor);

            this.pmCB = new JCheckBox(PARALLEL_PROJECTION);
            this.pmCB.setSelected(false);
            this.pmCB.setMnemonic(KeyEvent.VK_P);

            // Accepts 0 up to Double.MAX_VALUE and starts disabled until parallel projection is
            // ticked.
            this.pscale = new StarDoubleField(0, Double.MAX_VALUE, 1);
            this.pscale.setEnabled(false);
            JLabel pscaleLabel = NeoGui.createLabeledComponent(PARALLEL_SCALE, KeyEvent.VK_S, this.pscale);
            // Range above 0 up to 179; update sets the view's angle.
            this.viewAngle = new StarDoubleField(0.00000001, 179, 1);
            JLabel viewAngleLabel = NeoGui.createLabeledComponent(VIEW_ANGLE, KeyEvent.VK_A, this.viewAngle);

            this.coordSys = new NeoComboBox<>();
            JLabel coordSysLabel = NeoGui.createLabeledComponent(COORD_SYSTEM, KeyEvent.VK_C, this.coordSys);

            this.add(coordinatePanel);
            this.add(NeoGui.createCenteredHorizontalBoxPanel(this.pmCB));
            List<List<? extends Component>> components = new ArrayList<>();
            components.add(Arrays.asList(pscaleLabel, this.pscale));
            components.add(Arrays.asList(viewAngleLabel, this.viewAngle));
            components.add(Arrays.asList(coordSysLabel, this.coordSys));
            // Each label/field pair becomes one row of a group-layout grid.
            this.add(NeoGui.createGroupLayoutPanel(components, 6, 2));
        }

        public void update(SimulationProcessObject simDataObj) {
            this.buildPanel(simDataObj.getSimulation());
            // Projection mode 1 counts as parallel and any other value leaves the box unchecked,
            // which matches the 1/0 flag that apply writes.
            int pm = EditViewDialog.this._view.getProjectionMode();


            this.pmCB.setSelected(pm == 1);
            this.pscale.setEnabled(this.pmCB.isSelected());
            // Non-positive stored values are replaced by defaults: scale 1 and angle 30. For
            // example, a stored view angle of 0 shows as 30.
            this.pscale.setValue(EditViewDialog.this._view.getParallelScale().getValue() > 0 ? EditViewDialog.this._view.getParallelScale().getValue() : 1);
            this.viewAngle.setValue(EditViewDialog.this._view.getViewAngle().getValue() > 0 ? EditViewDialog.this._view.getViewAngle().getValue() : 30);

            EditViewDialog.this.enableApply(true);
            // Keeps the scale field enabled only while parallel projection is ticked.
            this.pmCB.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    EditViewPanel.this.pscale.setEnabled(EditViewPanel.this.pmCB.isSelected());
                }
            });

            // The candidate systems are the lab system followed by its local descendants in
            // depth-first order.
            if (this.coordSys != null) {
                Vector<CoordinateSystem> allCoordSys = new Vector<>();
                CoordinateSystem lab = simDataObj.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
                allCoordSys.add(lab);

                this.getLocalOptions(lab, allCoordSys);

                this.coordSys.setItems(allCoordSys);
            }

            // The selection is set before the listener below is attached, so the initial selection
            // does not call coordinateSystemChanged.
            this.coordSys.setSelectedItem(EditViewDialog.this._view.getCoordinateSystem());

            this.coordSys.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    EditViewPanel.this.coordinateSystemChanged();
                }
            });
        }

        /**
         * Walks the local coordinate systems depth-first. A BlockMappedCoordinateSystem is skipped
         * together with its whole subtree; for example, lab → A → B (block-mapped) → C yields
         * [lab, A], and C is never reached.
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
         * Changing the combo selection re-expresses all three editors in the chosen system.
         */
        public void coordinateSystemChanged() {
            CoordinateSystem csys = (CoordinateSystem) this.coordSys.getSelectedItem();
            this.posEditor.resetCoordinateSystem(csys);
            this.fpEditor.resetCoordinateSystem(csys);
            this.vuEditor.resetCoordinateSystem(csys);
        }

        public void close() {
            if (this.csi != null) {
                this.csi.removePropertyChangeListener(this);
                this.csi = null;
            }

        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The listener is removed on the first event, so only the first change after an apply
            // copies the camera's position, focal point and view-up into the editors.
            if (this.csi != null) {
                this.csi.removePropertyChangeListener(this);
                this.posEditor.setSILabValue(this.csi.getPosition());
                this.fpEditor.setSILabValue(this.csi.getFocalPoint());
                this.vuEditor.setSILabValue(this.csi.getViewUp());
            }

        }

        public void apply() {
            // The editors are reset to the view's current coordinate system before their values
            // are read.
            CoordinateSystem origCS = EditViewDialog.this._view.getCoordinateSystem();
            this.posEditor.resetCoordinateSystem(origCS);
            this.fpEditor.resetCoordinateSystem(origCS);
            this.vuEditor.resetCoordinateSystem(origCS);
            // Constructor argument order is focal point, position, view up, parallel scale,
            // projection flag (1 for parallel, 0 for perspective), then view angle.
            this.csi = new CameraStateInput(this.fpEditor.getSILabValue(),
                    this.posEditor.getSILabValue(),
                    this.vuEditor.getSILabValue(),
                    this.pscale.getDoubleValue(),
                    this.pmCB.isSelected() ? 1 : 0,
                    this.viewAngle.getDoubleValue());
            // Registering here lets the view's resulting camera flow back to the editors through
            // propertyChange.
            this.csi.addPropertyChangeListener(this);

            // The combo's selection is passed separately as the coordinate system the view should
            // use once the camera is applied.
            EditViewDialog.this._view.applyAndUpdate(this.csi, (CoordinateSystem) this.coordSys.getSelectedItem());
        }
    }
}
