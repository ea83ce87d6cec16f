/*
 * Opens a dialog for choosing contacts of one boundary interface to reverse. The action is enabled
 * only when exactly one interface orientation is looked up and its option has selection 1. The
 * dialog's panel shows an object selector limited to the interface's contacts, and OK sends the
 * chosen PartSurfaceContacts to the interface manager's reverseInterfaceContacts.
 */
package star.common.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import star.common.BoundaryInterface;
import star.common.FilterModel;
import star.common.InterfaceOrientation;
import star.common.PartSurfaceContact;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.DialogAction;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelDialog;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;

/**
 *  Enable the action only for a single interface orientation whose orientation option has selection 1.
 *
 */
@StarAction(display = "Reverse Contacts...")
public class ReverseInterfaceContactsAction extends DialogAction {
    @Override
    public void setEnabled(boolean v) {
        // Disabling passes through; enabling needs exactly one orientation with selection 1.
        if (!v) {
            super.setEnabled(v);
        } else {
            Collection<InterfaceOrientation> ios = lookupObjects(InterfaceOrientation.class);
            boolean e = false;
            if (ios.size() == 1) {
                InterfaceOrientation io = ios.iterator().next();
                if (io.getInterfaceOrientationOption().getSelected() == 1) {
                    e = true;
                }
            }
            super.setEnabled(e);
        }
    }

    @Override
    public void performAction() {
        // Creates a new dialog on each invocation, each bound to the interface chosen at that
        // moment.
        ReverseInterfaceContactsDialog dialog = createDialog();
        dialog.show(getSimulationProcessObject());
    }

    @Override
    protected ReverseInterfaceContactsDialog createDialog() {
        Collection<InterfaceOrientation> ios = lookupObjects(InterfaceOrientation.class);
        // Takes the first orientation's parent; when the action is enabled, setEnabled has ensured
        // there is exactly one.
        BoundaryInterface bi = (BoundaryInterface) ios.iterator().next().getParent();
        return new ReverseInterfaceContactsDialog(bi);
    }

    /**
     * User Interface to select a contact to reverse
     */
    @StarDialog(title = "Reverse Contacts")
    private class ReverseInterfaceContactsDialog extends OkCancelDialog {

        /**
         * Set in getContent and read by onOk, so getContent must run before OK is handled.
         */
        protected SimulationProcessObject _simDataObj;
        private Panel _content = null;
        private BoundaryInterface _iface;

        public ReverseInterfaceContactsDialog(BoundaryInterface iface){
            _iface = iface;
        }

        @Override
        protected Component getContent(SimulationProcessObject simDataObj) {
            _simDataObj = simDataObj;
            // The panel is built once per dialog and reused on later calls; its update does
            // nothing.
            if (_content == null) {
                _content = new Panel();
            }
            _content.update(simDataObj);
            return _content;
        }

        @Override
        public void onOk(){
            // Copies the selected contacts into a Vector for reverseInterfaceContacts.
            _simDataObj.getSimulation().getInterfaceManager().reverseInterfaceContacts(new Vector<PartSurfaceContact>(_content.getSelectedParts()));
        }


        private class Panel extends JPanel{

            private ObjectSelector _contactSelector;
            private Simulation _sim;

            public Panel() {

                // Reads the outer dialog's _iface, which the dialog constructor has set before
                // getContent builds this panel.
                _sim = _iface.getSimulation();
                // Limits the selector to interface contacts, with this interface as the context.
                SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim,
                        FilterModel.InterfaceContactsFilterModel).context(_iface).build();
                _contactSelector = new ObjectSelector(descriptor);

                setLayout(new BorderLayout(0, 0));

                add(_contactSelector, BorderLayout.CENTER);
            }

            public List<PartSurfaceContact> getSelectedParts() {
                // Turns the selector's current selection into PartSurfaceContact objects of this
                // simulation.
                return SelectorUtils.createObjects(_sim, _contactSelector.getSelected());
            }

            /**
             * Empty, so the selector's contents are not refreshed when getContent is called again.
             */
            public void update(SimulationProcessObject simObj) {
            }
        }
    }
}
