/*
 * Shows a "New Report" popup submenu built from the tree of NewTypeCategory entries offered by the
 * selected ReportManagerNode. One SubMenuModel field holds the current options and notifies change
 * listeners. setEnabled reloads the options, which fires a change event, and each listening
 * SubMenu rebuilds its items. A category whose getOptions returns non-null becomes a nested
 * submenu with its own lazily built model. Any other entry becomes a menu item that runs the
 * entry's create() through EdtUtils.runAsync and shows an IOException's message in an error
 * dialog.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;

import star.base.report.ui.ReportManagerNode;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display="New Report")
public class CreateReportAction extends SimulationAction {

    /**
     * A single model shared by every popup this action builds; getPopupPresenter makes the newest
     * submenu its listener.
     */
    private SubMenuModel _subMenuModel = new SubMenuModel();

    private SubMenu _subMenu;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // _subMenu is null until getPopupPresenter has run once.
        if(_subMenu != null) {
            _subMenu.setEnabled(enabled);
        }

        // setOptions fires a change event, so the submenu is refilled here. When enabled is false,
        // getCount returns 0 and the submenu disables itself.
        _subMenuModel.setOptions(getOptions(), enabled);
    }

    /*
     * Report categories offered by the selected report manager node, or none.
     */
    protected NewTypeCategory[] getOptions() {
        ReportManagerNode node = lookupObject(ReportManagerNode.class);
        return (node == null)
            ? new NewTypeCategory[0]
            : node.getNewTypeCategories();
    }

    /**
     * Left empty on purpose, because reports are created only through the submenu items.
     */
    @Override
    public void performAction() {
    }

    protected JMenuItem getPopupPresenter(Action action) {
        // Dropping earlier listeners stops submenus from previous popups from being refilled on
        // later option changes.
        _subMenuModel.clear();
        _subMenu = new SubMenu(_subMenuModel);
        Mnemonics.setLocalizedText(_subMenu, getName());
        _subMenuModel.addChangeListener(_subMenu);
        return _subMenu;
    }

    private static class SubMenu extends JMenu implements ChangeListener {
        private SubMenuModel _model;

        public SubMenu(SubMenuModel model) {
            _model = model;
            fillSubMenu();
        }

        public void stateChanged(ChangeEvent e) {
            fillSubMenu();
        }

        public void fillSubMenu() {

            // Clearing first keeps repeated refills from piling up duplicate items.
            this.removeAll();

            final int count = _model.getCount();

            if (count == 0) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);

                for (int i = 0; i < count; i++) {
                    String label = _model.getLabel(i);
                    // Null options get an empty label from getLabel and are skipped here. Items
                    // keep their model index, so gaps do not shift which option runs.
                    if (label != null && !label.isEmpty()) {
                        final SubMenuModel subi = _model.getSubMenuModel(i);
                        // A non-null child model means the entry is a category and becomes a
                        // nested submenu; otherwise it is a leaf that creates a report.
                        if (subi != null) {
                            final SubMenu sm = new SubMenu(subi);
                            Mnemonics.setLocalizedText(sm, label);
                            this.add(sm);
                        } else {
                            JMenuItem jmi = new MenuItemHelpContext(i, _model);
                            Mnemonics.setLocalizedText(jmi, label);
                            jmi.addActionListener(new ISubActionListener(i, _model));
                            this.add(jmi);
                        }
                    }
                }
            }
        }

        /**
         * Looks up the help context by index each time it is asked, so it reflects the model's
         * options at that moment.
         */
        public static class MenuItemHelpContext extends JMenuItem implements HelpCtx.Provider {
            int index;
            SubMenuModel support;

            public MenuItemHelpContext(int index, SubMenuModel support) {
                this.index = index;
                this.support = support;
            }

            public HelpCtx getHelpCtx() {
                return support.getHelpCtx(index);
            }
        }

        public static class ISubActionListener implements ActionListener {
            int index;
            SubMenuModel support;

            public ISubActionListener(int index, SubMenuModel support) {
                this.index = index;
                this.support = support;
            }

            public void actionPerformed(ActionEvent e) {
                support.performActionAt(index);
            }
        }
    }

    private static final class SubMenuModel
        implements Actions.SubMenuModel
    {
        public SubMenuModel() {
        }

        /**
         * Used for nested categories, which are always built in the enabled state.
         */
        public SubMenuModel(NewTypeCategory[] options) {
            setOptions(options, true);
        }

        public void setOptions(NewTypeCategory[] options, boolean enabled) {
            _options = options;
            _enabled = enabled;
            // Replacing the options also throws away the cached child models, and the new cache
            // array is sized to the new options.
            _subMenuModels = new SubMenuModel[_options.length];
            fireStateChanged();
        }

        public void clear() {
            _listeners.clear();
        }

        public int getCount() {
            // Returns 0 when the model is disabled or has no options yet, which leaves the submenu
            // empty and disabled.
            return (_enabled && _options != null) ? _options.length : 0;
        }

        public String getLabel(int index) {
            return (_options[index] == null) ? "" : _options[index].getName();
        }

        public HelpCtx getHelpCtx(int index) {
            return (_options[index] == null) ? HelpCtx.DEFAULT_HELP : _options[index].getHelpCtx();
        }

        public SubMenuModel getSubMenuModel(int index) {
            // The child model is built on first request and cached. If getOptions returns null,
            // the slot stays null, so the entry is asked again on each call and treated as a leaf.
            if(_subMenuModels[index] == null) {
                NewTypeCategory[] opts = _options[index].getOptions();
                if(opts != null) {
                    _subMenuModels[index] = new SubMenuModel(opts);
                }
            }

            return _subMenuModels[index];
        }

        public void performActionAt(int index) {
            // The option is captured before the async call, so a later setOptions does not change
            // which entry runs.
            final NewTypeCategory creator = _options[index];
            if (creator != null) {
                // create() runs through EdtUtils.runAsync. Only an IOException is caught, and its
                // message is shown in an error dialog.
                EdtUtils.runAsync(new Runnable() {
                    public void run() {
                        try {
                            creator.create();
                        } catch (IOException e) {
                            DialogDisplayer.getDefault().notify(
                                new NotifyDescriptor.Message(
                                    e.getMessage(),
                                    NotifyDescriptor.ERROR_MESSAGE));
                        }
                    }
                });
            }
        }

        public synchronized void addChangeListener(ChangeListener listener) {
            _listeners.add(listener);
        }

        public synchronized void removeChangeListener(ChangeListener listener) {
            _listeners.remove(listener);
        }

        /**
         * Synchronized like addChangeListener and removeChangeListener, so a listener added or
         * removed through them does not change the set while it is being iterated.
         */
        private synchronized void fireStateChanged() {
            if (_listeners.size() > 0) {
                ChangeEvent ev = new ChangeEvent(this);
                for (ChangeListener cl : _listeners) {
                    cl.stateChanged(ev);
                }
            }
        }

        private boolean _enabled = true;
        private NewTypeCategory[] _options = null;
        private SubMenuModel[] _subMenuModels = null;
        /**
         * In a set, a listener added twice is notified once, and notification order is not
         * defined.
         */
        private HashSet<ChangeListener> _listeners = new HashSet<>();
    }

    /**
     * Defines elements and categories in the hierarchy offered by the New Report menu.
     */
    public interface NewTypeCategory {
        public String getName();
        public NewTypeCategory[] getOptions();
        public HelpCtx getHelpCtx();
        public void create() throws IOException;
    }
}
