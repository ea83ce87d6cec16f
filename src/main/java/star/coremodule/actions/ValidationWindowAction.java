/*
 * Builds a Validation menu with one entry for each active non-simulation root process object whose
 * validation database has data, plus a generic entry at the end. The entry list and its menu model
 * are static, so all instances share them. An observer on the active-simulations observable,
 * registered by the first instance created, rebuilds the list on the event thread. The menu, popup
 * and toolbar presenters each wrap the shared model in a new UpdatingMenu. Choosing an entry
 * activates its root if needed and then shows the validation tab for it.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.NewType;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.validation.ValidationDataBase;
import star.common.validation.ValidationDataBaseFactory;
import star.common.validation.ValidationTab;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display = "Validation")
public final class ValidationWindowAction extends LocalizedCallableSystemAction {

    /**
     * Stays null until the first rebuild, either from the observer or from getMenu.
     */
    private static NewType[] _types = null;
    private static ActSubMenuModel _model = new ActSubMenuModel();
    private JButton _toolbarButton = null;
    /**
     * Static and set only when null, so one observer is registered no matter how many instances
     * are created.
     */
    private static NeoObserver _observer = null;

    public ValidationWindowAction() {
        if (_observer == null) {
            _observer = new NeoObserver() {
                @Override
                public void update(NeoSubject subject, Object arg) {
                    // Notifications are moved onto the event thread before the model is rebuilt.
                    EdtUtils.invokeLater(this::updateModel);
                }

                private void updateModel() {
                    _types = getTypes();
                    _model.setNewTypes(_types, true);
                }
            };
            SimulationProcessObject.getActiveSimulationsObservable().addObserver(_observer);
        }
    }

    @Override
    protected boolean asynchronous() {
        // Returning false marks the action as synchronous.
        return false;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(IOWindowAction.class);
    }

    protected String iconResource() {
        return "org/netbeans/core/resources/frames/output.png";
    }

    protected NewType[] getTypes() {
        ArrayList<NewType> items = new ArrayList<>();
        ValidationTab.getInstance();

        for (RootProcessObject rpo :
                ApplicationManager.getSingleton().getActiveRootProcessObjects()) {
            // Simulation roots are skipped and never get an entry of their own.
            if (rpo instanceof SimulationProcessObject) {
                continue;
            } else {
                ValidationDataBase vdb =
                        ValidationDataBaseFactory.getInstance(rpo.getRootObject());
                // A root gets an entry only when the factory returns a database and that database
                // reports data.
                if (vdb != null && vdb.hasData()) {
                    items.add(new ValidationWindowType(rpo));
                }
            }
        }

        // The entry with a null root is always appended, so the list is never empty.
        items.add(new ValidationWindowType(null));

        return items.toArray(new NewType[items.size()]);
    }

    @StarField("Validation")
    private static final String VALIDATION = Localizer.getField("VALIDATION");

    private class ValidationWindowType extends NewType {
        private RootProcessObject _rpo;

        public ValidationWindowType(RootProcessObject rpo) {
            _rpo = rpo;
        }

        @Override
        public String getName() {
            return _rpo == null ? VALIDATION : _rpo.getName();
        }

        @Override @SuppressWarnings("unused")
        public void create() throws IOException {
            // The generic entry shows the tab's current active root if there is one; otherwise it
            // only brings the tab forward.
            if (_rpo == null) {
                ValidationTab tab = ValidationTab.getInstance();
                RootObject active = tab.getActiveRoot();
                if (active != null) {
                    activateValidationTab(active);
                } else {
                    tab.requestActive();
                }
            } else {
                if (_rpo.isActive()) {
                    activateValidationTab(_rpo.getRootObject());
                } else { // activate the root process object before showing the window.
                    // The listener runs once the root's tab is active, and then shows that root's
                    // validation data.
                    _rpo.activateTabAction(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            activateValidationTab(_rpo.getRootObject());
                        }
                    });
                    _rpo.getRootProcessNode().requestActive();
                }
            }
                
        }

        /**
         * Runs on the event thread: it fetches the database for the given root, shows it,
         * refreshes the tab's notification icon and brings the tab forward.
         */
        private void activateValidationTab(RootObject ro) {
            EdtUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ValidationTab tab = ValidationTab.getInstance();
                    ValidationDataBase data = ValidationDataBaseFactory.getInstance(ro);
                    data.show(true);

                    tab.refreshNotificationIcon(true);
                    tab.requestActive();
                }
            });
        }
    } // private class

    @Override  
    public JMenuItem getMenuPresenter() {  
        return getMenu(false); 
    }  
      
    @Override  
    public JMenuItem getPopupPresenter() {  
        return getMenu(true);  
    }  
      
    @Override
    @SuppressWarnings("unused")
    public Component getToolbarPresenter() {  
        initialize();  
        // The button is created once per instance, while the tooltip is refreshed on every call.
        if (_toolbarButton == null) {  
            Image image = Utilities.loadImage(iconResource());  
            _toolbarButton = new JButton(new ImageIcon(image));  
            _toolbarButton.addActionListener(new NeoActionListener() {
                protected void executeSpecific(final ActionEvent evt) {  
                    JMenu m = getMenu(true);  
                    // Clicking opens the same menu as a popup directly below the button.
                    m.getPopupMenu().show(_toolbarButton, 0, _toolbarButton.getHeight());  
                }  
            });  
        }  
        Object hintValue = getProperty("ShortDescription");  
        // Falls back to the action name when there is no short description.
        String hint = hintValue != null ? hintValue.toString() : getName();  
        _toolbarButton.setToolTipText(hint);  
        return _toolbarButton;  
    }  
    
    private JMenu getMenu(boolean isPopup) {  
        // Fills the shared model the first time, if the observer has not yet done so.
        if (_types == null) {  
            _types = getTypes();  
            _model.setNewTypes(_types, true);  
        }  
        // A new menu is built for each presenter call, but all of them share the static model.
        UpdatingMenu menu = new UpdatingMenu(this, _model, true);  
        Mnemonics.setLocalizedText(menu, this.getName());  
        return menu;  
    }

    @Override
    public void performAction() { }

}
