/*
 * Base for actions that must run on exactly one surface representation of the active simulation.
 * performAction hands the single representation straight to the subclass hook. With no surface
 * representation it reports a user error; otherwise it opens a dialog to pick one. Confirming the
 * dialog runs a lock operation that destroys every other surface representation and then, in its
 * finish step, calls the hook with the chosen one. The action can be enabled only while the
 * representation manager reports a surface representation.
 */
package star.meshing.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;
import star.vis.Scene;
import star.vis.VisRegistry;

public abstract class SingleSurfaceRepAction extends ActiveSimulationAction {

    @StarField("Cannot execute action without a Surface representation.")
    public static final String NO_SURFACE_REP =
        Localizer.getField("NO_SURFACE_REP");

    @Override
    public void initialize() {
        super.initialize();
        putValue("noIconInMenu", Boolean.TRUE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling passes straight through; only enabling is checked against the representation
        // manager.
        if ( !enabled ) {
            super.setEnabled(enabled);
            return;
        }

        Simulation sim = getSimulationProcessObject().getSimulation();

        // Enabled only when hasSurfaceRep returns a non-null result.
        super.setEnabled(
            sim.getRepresentationManager().hasSurfaceRep() != null);
    }

    @Override
    public void performAction() {
        Simulation sim = getSimulationProcessObject().getSimulation();

        // When this is null but hasSurfaceRep below is non-null, the code treats it as the case of
        // several surface representations.
        SurfaceRep rep =
            sim.getRepresentationManager().hasSingleSurfaceRep();

        if ( rep != null ) {
            performActionOnSurfaceRep(rep);
            return;
        }

        // No surface rep at all ...
        //
        if (sim.getRepresentationManager().hasSurfaceRep() == null) {
            NeoErrorManager.getSingleton().notify(
                new UserException(NO_SURFACE_REP));
            return;
        }

        // Have surface rep ... but multiple ones.
        // Will pop up a dialog to select one and destroy all other ones.
        //
        new SelectSurfaceRepDialog().show(getSimulationProcessObject());
    }

    /**
     * Receives the representation to work on. It comes either directly from performAction or from
     * ApplyOperation after the other surface representations were cleared.
     */
    protected abstract void performActionOnSurfaceRep(SurfaceRep rep);

    /**
     * Returns null when no scene is selected or no StarBeanNode is found in the lookup.
     */
    protected Scene getCurrentScene() {
        StarBeanNode sbn = lookupObject(StarBeanNode.class);
        Scene s = VisRegistry.getDefault().getSelectedScene();

        // Only use the selected scene if it belongs to this simulation.
        if (s == null ||
            sbn == null ||
            s.getSimulation() != sbn.getSimulation()) {
            return null;
        }

        return s;
    }

    @StarField(
        "This function can only be applied when a single surface representation exists.\n" +
        "Please select a surface representation to operate on.\n\n" +
        "Warning: all other surface representations will be cleared.")
    private final static String SELECT_SINGLE_SURFACE_REP_WARNING = Localizer.getField("SELECT_SINGLE_SURFACE_REP_WARNING");
    @StarField("Select Surface Representation: ")
    private final static String SELECT_SURFACE_REP = Localizer.getField("SELECT_SURFACE_REP");

    /**
     * Shows a warning and a combo box of the simulation's surface representations. On OK it starts
     * ApplyOperation for the chosen one.
     */
    @StarDialog(title = "Select Surface Representation")
    private class SelectSurfaceRepDialog extends OkCancelDialog {
        /**
         * Set in getContent and read in onOk, so getContent must run first.
         */
        private SimulationProcessObject _simProcessObj;
        private NeoComboBox _surfaceRepComboBox = new NeoComboBox();

        @Override
        protected Component getContent(SimulationProcessObject simProcessObj) {
            _simProcessObj = simProcessObj;

            JPanel p = new JPanel(new BorderLayout(0, 6));

            // A read-only bold text area with the panel's background and four rows displays the
            // warning as plain text.
            final JTextArea text = new JTextArea(SELECT_SINGLE_SURFACE_REP_WARNING);

            text.setBackground(p.getBackground());
            text.setEditable(false);
            text.setRows(4);
            text.setFont(text.getFont().deriveFont(Font.BOLD));

            p.add(text, BorderLayout.NORTH);

            RepresentationManager rm = simProcessObj.getSimulation().getRepresentationManager();

            // Only SurfaceRep entries are added; other representation kinds are skipped.
            for ( Object obj : rm.getObjects() ) {
                Representation rep = (Representation)obj;
                if (rep instanceof SurfaceRep) {
                    _surfaceRepComboBox.addItem(rep);
                }
            }

            p.add(NeoGui.createGroupLayoutPanel(
                NeoGui.createLabeledComponent(SELECT_SURFACE_REP, _surfaceRepComboBox),
                _surfaceRepComboBox), BorderLayout.SOUTH);

            return p;
        }

        @Override
        protected void onOk() {
            // getContent added only SurfaceRep items, so the cast holds for whatever item is
            // selected.
            SurfaceRep sr = (SurfaceRep) _surfaceRepComboBox.getSelectedItem();
            new ApplyOperation(_simProcessObj, sr).execute();
        }
    }

    /**
     * Runs under the simulation lock. It destroys each surface representation other than the
     * chosen one, then hands the chosen one to the enclosing action's hook.
     */
    @StarOperation(title = "Clearing surface representations")
    private class ApplyOperation extends SimulationLockOperation {
        private SurfaceRep _surfaceRep;

        public ApplyOperation(SimulationProcessObject simObj, SurfaceRep sr) {
            super(simObj);
            _surfaceRep = sr;
        }

        @Override
        protected void performAction() {
            // Any failure while destroying is reported through the error manager rather than
            // thrown out of performAction.
            try {
                RepresentationManager rm = getSimulation().getRepresentationManager();

                for ( Object obj : rm.getObjects() ) {
                    Representation rep = (Representation)obj;
                    if (rep instanceof SurfaceRep && rep != _surfaceRep) {
                        rep.destroy();
                    }
                }
            } catch ( Throwable e ) {
                NeoErrorManager.getSingleton().notify(e);
            }
        }

        @Override
        protected void finish() {
            super.finish();

            // Runs the enclosing action's hook with the chosen representation after the base
            // finish step.
            SingleSurfaceRepAction.this.performActionOnSurfaceRep(_surfaceRep);
        }
    }

}
