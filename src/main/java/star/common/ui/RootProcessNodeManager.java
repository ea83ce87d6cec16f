/*
 * Keeps one instance that maps root objects to their nodes. On the event thread, it updates the
 * main window title, menu bar, toolbar and output tab for a given process object. It listens to
 * the vis registry: on each property change it re-reads the activated window. If that window
 * belongs to a process object, that object becomes current and its node's window is brought
 * forward; otherwise the last remembered object is used. Construction also starts space mouse
 * listening when the setting is enabled.
 */
package star.common.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.netbeans.core.io.ui.IOWindow;
import org.netbeans.core.windows.ModeImpl;
import org.openide.util.Lookup;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.ForwardSshTunnel;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSystemOut;
import star.base.neo.ServerConnection;
import star.base.neo.ServerProcess;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.StarCoreIO;
import star.coremodule.comparetool.DiffModelessViewContainer;
import star.coremodule.services.VisSettings;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.StarSheet;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.SpaceMouseController;
import star.vis.VisRegistry;

public class RootProcessNodeManager
{
//  Inner Static Classes.

    private static class SingletonHelper {
        /**
         * The holder class creates the instance on the first getSingleton call, and class
         * initialization makes that creation thread-safe.
         */
        private static final RootProcessNodeManager INSTANCE = new RootProcessNodeManager();
    }

    public static RootProcessNodeManager getSingleton() {
        return SingletonHelper.INSTANCE;
    }

//  Added to DEV version title string
    @StarField(" (Development version)")
    private static final String DEV_VERSION;
    
//  Added to Student version title string
    @StarField(" (${Branding.STUDENT_EDITION_NAME} - Academic use only)")
    private static final String STUDENT_VERSION;

    static {
        DEV_VERSION = Localizer.getField("DEV_VERSION");
        STUDENT_VERSION = Localizer.getField("STUDENT_VERSION");
    }    

//  Constructor and Initialization.

    private RootProcessNodeManager() {
        // A Hashtable is synchronized and rejects null keys, so add needs a process object that
        // already has a root object.
        _rootNodeTable = new Hashtable<RootObject,RootProcessNode>();
        _chl = new CL();

        VisRegistry.getDefault().addPropertyChangeListener(_chl);
        
        if(VisSettings.getDefault().getSpaceballEnabled())
            SpaceMouseController.getSingleton().startListening();        
    }

//  Other Methods.

    public void add(RootProcessNode node) {
        _rootNodeTable.put(node.getRootProcessObject().getRootObject(), node);
    }

    public void remove(RootProcessNode node) {
        _rootNodeTable.remove(node.getRootProcessObject().getRootObject());
        // Removing the last node resets the title, menus and output tab with no process object.
        if(_rootNodeTable.isEmpty())
            updateTitleAndIOTab(null);
    }

    public RootProcessNode getRootProcessNode(RootObject root) {
        return _rootNodeTable.get(root);
    }

    public void closeViews() {
        // The values are copied first, so closing windows that change the table does not disturb
        // this loop.
        Vector<RootProcessNode> values = new Vector<RootProcessNode>(_rootNodeTable.values());
        for (RootProcessNode n : values) {
            n.closeTopComponent();
        }
    }
 
    public RootProcessNode getRootProcessNode(String host, int port) {
        // For a tunnelled connection, the tunnel's remote host and port are compared. Example:
        // host "h" and port 47827 match a connection whose remote end is h:47827, not the local
        // tunnel end.
        host = ServerProcess.normalizeHostIdentifier(host);
        Collection<RootProcessNode> nodes = _rootNodeTable.values();
        for(RootProcessNode node : nodes) {
            RootProcessObject rpo = node.getRootProcessObject();
            if(rpo != null) {
                RootObject rootObj = rpo.getRootObject();
                if(rootObj != null) {
                  ServerConnection connection = rootObj.getServer();
                  String serverHost;
                  int serverPort;
                  if(connection.isConnectedThroughTunnel()) {
                    ForwardSshTunnel tunnel = connection.getTunnel();
                    serverHost = tunnel.getRemoteHost();
                    serverPort = tunnel.getRemotePort();
                  } else {
                    serverHost = connection.getServerHost();
                    serverPort = connection.getServerPort();
                  }
                    if(serverPort == port && serverHost.equals(host))
                      return node;
                }
            }
        }
                
        return null;
    }    
    
    private void synchIOTab(RootProcessObject rpo) {
        // Nothing is synchronized without a process object and its root object.
        if(rpo == null || rpo.getRootObject() == null)
            return;
        
        if(NeoSystemOut.getSingleton() != null && NeoSystemOut.getSingleton() instanceof StarCoreIO) {
          StarCoreIO io = (StarCoreIO) NeoSystemOut.getSingleton();
          // The false flag looks up the existing output tab for the server by name; it is made
          // visible without focus only when it is still open.
          InputOutput ioo = IOProvider.getDefault().getIO(rpo.getRootObject().getServer().getOutputName(), false);
          if(!ioo.isClosed())
              io.requestVisible(rpo.getRootObject().getServer().getOutputName(), false);
        }
        // Message map is cleared before the process object syncs its own tabs.
        InfoWarningErrorTools.clearMessageMap();
        rpo.syncTabs();
    }    
    
    public void updateTitleAndIOTab(RootProcessObject rpo) {
        EdtUtils.invokeLater(new UpdateTitleTask(rpo));
    }    

    private void setMainWindowTitle(RootProcessObject rpo) {
        // Without a process object, the title is the bare product name. Otherwise it is the
        // object's name followed by the product name. When the release date contains
        // "Development", the release number and the development suffix are appended, then the
        // student suffix when it applies.
        String tag = "Simcenter STAR-CCM+";
        if(rpo != null) {
            tag = rpo.getName();
            tag += " - Simcenter STAR-CCM+";
            RootObject root = rpo.getRootObject();
            if(root != null) {
                NeoProperty starver = root.getStarVersion();
                String reldate = starver.getString("ReleaseDate");
                if(reldate.contains("Development")) {
                    String ver = starver.getString("ReleaseNumber");
                    tag += " ";
                    tag += ver;
                    tag += DEV_VERSION;
                }
                if(root.isStudentVersion()) {
                    tag += STUDENT_VERSION;
                }
            }
        }
        WindowManager.getDefault().getMainWindow().setTitle(tag);
    }

    private void setMainMenuBar(RootProcessObject rpo) {
        _menuManager.setMainMenuBar(rpo);
    }
    
    private void setToolbar(RootProcessObject rpo) {
       _toolbarManager.setToolbar(rpo);
    }

//  Fields.

    private CL _chl;
    private Hashtable<RootObject,RootProcessNode> _rootNodeTable;
    /**
     * Held weakly, it keeps the last process object seen in an activated window without keeping it
     * alive.
     */
    private WeakReference<RootProcessObject> _currentRootProcessObj = null;
    private MenuBarManager _menuManager = new MenuBarManager();
    private ToolbarManager _toolbarManager = new ToolbarManager();

//  Inner Classes

    private class UpdateTitleTask implements Runnable {

        private RootProcessObject _rpo = null;

        public UpdateTitleTask(RootProcessObject rpo) {
            this._rpo = rpo;
        }
        
        @Override
        public void run() {
            // A null process object skips the display name and resets the title, menus, toolbar
            // and output tab to their no-object state.
            if(_rpo != null) {
                RootProcessNode n = _rpo.getRootProcessNode();
                if(n != null) {
                    RootObjectView rv = n.getRootObjectView();
                    if(rv != null)
                        rv.setDisplayName(_rpo.getName());
                }
            }
            setMainWindowTitle(_rpo);
            setMainMenuBar(_rpo);
            setToolbar(_rpo);
            synchIOTab(_rpo);
        }
    }    
    final class CL implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            EdtUtils.invokeLater(new Runnable() {

                @Override
                public void run() {
                    TopComponent tc = TopComponent.getRegistry().getActivated();

                    // Activating a sheet, the output window or a compare container leaves the
                    // current process object as it was.
                    if(tc == null || tc instanceof StarSheet || 
                                     tc instanceof IOWindow.IOWindowImpl || 
                                     tc instanceof DiffModelessViewContainer)
                        return;
                    
                    Lookup lkp = tc.getLookup();
                    RootProcessObject rpo = lkp.lookup(RootProcessObject.class);
                    if(rpo != null) {
                        _currentRootProcessObj = new WeakReference<RootProcessObject>(rpo);
                        RootProcessNode n = rpo.getRootProcessNode();
                        if(n != null) {
                            ModeImpl mode = (ModeImpl) WindowManager.getDefault().findMode(tc);
                            // If the activated window's mode does not hold this node's window, the
                            // node is shown. Minimized windows are shown only when the event did
                            // not come from the vis registry.
                            if(!mode.containsTopComponent(n.getTopComponent()))
                                n.requestVisible(!(evt.getSource() instanceof VisRegistry));
                        }
                    } else { // restore back the original rpo if it is null
                        // An activated window without a process object falls back to the last
                        // remembered one.
                        if(_currentRootProcessObj != null)
                            rpo = _currentRootProcessObj.get();
                    }
                    // Updates run for a null object or one with a root object; an object that has
                    // lost its root object is skipped.
                    if(rpo == null || rpo.getRootObject() != null)
                        updateTitleAndIOTab(rpo);
                }
            });
        }
    }    
}
