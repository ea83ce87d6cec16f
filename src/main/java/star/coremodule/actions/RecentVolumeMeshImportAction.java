/*
 * Keeps a semicolon-separated list of recently imported volume mesh paths in the shared settings.
 * It shows that list as a submenu, popup menu or toolbar drop-down, and each entry re-imports the
 * chosen file. addRecentImport rewrites the stored list with the newest path first, and getTypes
 * turns the stored string into one entry per path. The static entry array and menu model are
 * shared by every instance and are refreshed by updateTypes. updateTypes runs when the settings
 * change or when the set of active simulations changes. initialize registers those two listeners
 * only once, because the static listener fields stay set after the first call.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.SharedClassObject;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.NewType;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.StarSettings;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

/**
 * Submenu and toolbar button listing the recently imported Volume Mesh files.
 */
@StarAction(display="Recent Volume Mesh Files")
public class RecentVolumeMeshImportAction extends ActiveSimulationAction {
    /**
     * Cached entries built by getTypes. It stays null until updateTypes first runs, and getMenu
     * uses that null to build it on demand.
     */
    private static NewType[] _types = null;
    /**
     * Shared model behind every menu built by getMenu. updateTypes refills it, and
     * setEnabled(true) refills it too.
     */
    private static ActSubMenuModel _model = new ActSubMenuModel();
    /**
     * These two static listeners double as flags. Once they are non-null, initialize skips
     * registering them again.
     */
    private static PropertyChangeListener _listener = null;
    private static NeoObserver _activeSimObserver = null;
    /**
     * Per-instance toolbar button. getToolbarPresenter creates it on first use and then reuses it.
     */
    private JButton _toolbarButton = null;
    
    @Override protected boolean asynchronous() {
        return false;
    }

    /**
     * Moves path to the front of the stored list, drops any older copy of it, and trims the list
     * to the configured maximum. Example: the stored list is "b;a;c", path is "a" and the max is
     * 3. current[0]="b" differs, so sb starts as "a" with n=1. "b" is appended and n becomes 2.
     * "a" is skipped. "c" is appended and n becomes 3, which equals the max, so the loop breaks.
     * The stored result is "a;b;c".
     */
    public static void addRecentImport(String path) {
        // load current settings
        StarSettings settings = StarSettings.getSingleton();
        String recent = settings.getRecentVolumeMeshImports();
        int nmax = settings.getMaxRecentFiles();
        // A max of zero or less clears the list, and the setting is written only if it is not
        // already empty.
        if (nmax <= 0) {
            if (!recent.equals(""))
                settings.setRecentVolumeMeshImports("");
        } else if (nmax == 1 || recent.trim().equals("")) {
            if (!recent.equals(path))
                settings.setRecentVolumeMeshImports(path);
        } else {
            String[] current = recent.split(";");
            // If path is already first, the order would not change, so nothing is written.
            if (!path.equals(current[0])) {
                // now let's record what we actually need
                StringBuffer sb = new StringBuffer(path);
                // n counts the entries already in sb, starting at 1 for path itself. The loop
                // stops as soon as n reaches nmax.
                int n = 1;
                for (int i = 0; i < current.length; ++i) {
                    if (!path.equals(current[i])) {
                        sb.append(";");
                        sb.append(current[i]);
                        if (++n == nmax)
                            break;
                    }
                }
                settings.setRecentVolumeMeshImports(sb.toString());
            }
        }
    }

    /**
     * Registers the settings listener and the active-simulation observer at most once for the
     * whole class. The action then starts disabled until the observer reports an active
     * simulation.
     */
    @Override public void initialize() {
        super.initialize();
        if (_listener == null) {
            _listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    updateTypes();
                }
            };
            StarSettings.getSingleton().addPropertyChangeListener(_listener);
        }
        if (_activeSimObserver == null) {
            _activeSimObserver = new NeoObserver() {
                public void update(NeoSubject obs, Object args) {
                    updateTypes();
                    // The action is enabled only while at least one simulation process object is
                    // active.
                    setEnabled(SimulationProcessObject.activeSimulationProcessObjects().length > 0);
                }
            };
            SimulationProcessObject.getActiveSimulationsObservable().addObserver(_activeSimObserver);
        }
        setEnabled(false);
    }
    
    /**
     * Enabling pushes the cached entries into the shared model. Disabling leaves the model as it
     * was.
     */
    @Override public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (b)
            _model.setNewTypes(_types, b);
    }

    /**
     * Reads the stored string on every call and builds one fresh entry per path, keeping the
     * stored order, so the newest path comes first. A blank or whitespace-only setting yields an
     * empty array.
     */
    protected  NewType[] getTypes() {
        if (_listener == null)
            initialize();
        StarSettings settings = StarSettings.getSingleton();
        String recentFiles = settings.getRecentVolumeMeshImports();
        if (!recentFiles.trim().equals("")) {
            String[] paths = recentFiles.split(";");
            NewType[] result = new NewType[paths.length];
            for (int i = 0; i < paths.length; ++i)
                result[i] = new RecentImportType(paths[i]);
            return result;
        } else
            return new NewType[0];
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }
    
    protected String iconResource() {
        return "star/coremodule/icons/RecentDataNodeIcon.gif";
    }
    
    protected JMenuItem getMenuPresenter(Action action) {
        return getMenu(action);
    }
    
    @Override public JMenuItem getPopupPresenter(Action action) {
        return getMenu(action);
    }
    
    /**
     * Each call re-runs initialize, but the listener guards make that cheap. Clicking the button
     * builds a menu and shows its popup just below the button, at a y offset equal to the button
     * height. The button is enabled only while the model holds entries.
     */
    @Override public Component getToolbarPresenter(final Action action) {
        initialize();
        setEnabled(SimulationProcessObject.activeSimulationProcessObjects().length > 0);
        if (_toolbarButton == null) {
            Image image = Utilities.loadImage(iconResource());
            _toolbarButton = new JButton(new ImageIcon(image));
            _toolbarButton.addActionListener(new NeoActionListener() {
                protected void executeSpecific(ActionEvent evt) {
                    JMenu m = getMenu(action);
                    m.getPopupMenu().show(_toolbarButton, 0, _toolbarButton.getHeight());
                }
            });
        }
        _toolbarButton.setEnabled(_model.getCount() > 0);
        Object o = getProperty(Action.SHORT_DESCRIPTION);
        // The tooltip falls back to the action name when no short description is set.
        String hint = (o != null) ? o.toString() : getName();
        _toolbarButton.setToolTipText(hint);
        return _toolbarButton;
    }
    
    /**
     * Reloads the entries from the settings and refreshes the shared model. The entries are marked
     * usable only when a current simulation exists and is not exiting.
     */
    private void updateTypes() {
        _types = getTypes();
        SimulationProcessObject s = getSimulationProcessObject();
        _model.setNewTypes(_types, (s != null) && (!s.isExiting()));
        if (_toolbarButton != null)
            _toolbarButton.setEnabled(_model.getCount() > 0);
    }
    
    /**
     * Builds the cached entries on first use. The shared model is cleared before each new
     * UpdatingMenu is created around it.
     */
    private JMenu getMenu(Action action) {
        if (_types == null)
            updateTypes();
        _model.clear();
        UpdatingMenu m = new UpdatingMenu(action, _model, true);
        Mnemonics.setLocalizedText(m, getName());
        return m;
    }
    
    /**
     * Invoking the action itself does nothing; the work happens in each entry's create.
     */
    public void performAction() {
        
    }
    
    /**
     * One menu entry for a stored path. The path string is used directly as the label.
     */
    private class RecentImportType extends NewType {
        private String _f;

        public RecentImportType(String filename) {
            _f = filename;
        }

        public String getName() { return _f; }

        /**
         * On the event thread, moves this path to the front of the recent list. It then passes the
         * file to the shared ImportVolumeMeshAction instance for the current simulation.
         */
        public void create() throws IOException {
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    addRecentImport(_f);
                    ImportVolumeMeshAction importAction = SharedClassObject.findObject(ImportVolumeMeshAction.class, true);
                    importAction.importFile(getSimulationProcessObject(), new File(_f));
                }
            });
        }
    }
}
