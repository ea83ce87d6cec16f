package star.coremodule;

import java.beans.IntrospectionException;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.cookies.CloseCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.windows.TopComponent;

import star.automation.SimDriverWorkflowManager;
import star.automation.ui.SimDriverWorkflowValidationTab;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoMacro;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarMacro;
import star.common.ui.InfoWarningErrorDataBaseFactory;
import star.common.ui.InfoWarningErrorTools;
import star.common.ui.InfoWarningErrorTreeTableTab;
import star.common.ui.RootProcessNode;
import star.common.ui.SimulationProcessNode;
import star.common.validation.ValidationTab;
import star.coremodule.actions.PlayMacroOperation;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.actions.SimulationCookie;
import star.coremodule.actions.StopCookie;
import star.coremodule.ui.ModelessNodeContainer;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * SimulationProcessObject contains the RootProcessNode, for the purpose of
 * getting nodes to visualize.
 * As indicated by the name this particular RootProcessObject has
 * a Simulation object as its RootObject.
 */
@StarBean(display = "Simulation", hint = "A ${Branding.STAR_CCM_PRODUCT_NAME} simulation")
public class SimulationProcessObject
        extends RootProcessObject
        implements Node.Cookie, CloseCookie, HelpCtx.Provider
{
    /**
     * The value is the generic root-object key, not a simulation-specific one. Code comparing
     * against either string sees the same text.
     */
    @Deprecated
    public static final String SIMULATION_RESTORED =
            "RootObjectRestored";
    @Deprecated
    public static final String SIMULATION_ACTIVE =
            "RootObjectActive";

    /**
     * %1$s is filled with the root's presentation name in syncTabs.
     */
    @StarField(value="%1$s opened in read-only mode")
    static private final String OPENED_READ_ONLY_MESSAGE =
            Localizer.getField("OPENED_READ_ONLY_MESSAGE");
    /**
     * This text is placed between DISCONNECT_MSG and DISCONNECT_QUESTION in getDisconnectMessage.
     * The trailing newline keeps it separate from the question.
     */
    @StarField(value = "If you disconnect the last client, the server process will continue to\n" +
            "run, but scenes cannot be saved unless a client is connected.\n")
    private static final String SAVED_SCENES_WARNING =
            Localizer.getField( "SAVED_SCENES_WARNING" );
    private static final Logger logger =
            Logger.getLogger(SimulationProcessObject.class.getName());

    /**
     * Returns the active simulations.
     * @return The active simulations.
     */
    @Deprecated
    public synchronized static SimulationProcessObject[] activeSimulationProcessObjects()
    {
        // toArray into a SimulationProcessObject array throws ArrayStoreException if any active
        // root of the "Simulation" application is of another type.
        Set<RootProcessObject> activeRoots = ApplicationManager.getSingleton().getApplication("Simulation").getActiveRootProcessObjects();
        SimulationProcessObject[] activeSimulations = new SimulationProcessObject[activeRoots.size()];
        return activeRoots.toArray(activeSimulations);
    }

    @SuppressWarnings("JavaDoc")
    @Deprecated
    public static NeoSubject getActiveSimulationsObservable()
    {
        return ApplicationManager.getSingleton().getActiveRootProcessObjectsChangedObservable();
    }

    /**
     * One registry is shared by every instance. It holds every simulation currently flagged as
     * modified.
     */
    @Deprecated
    private static ModifiedRegistry _modified = new ModifiedRegistry();
    private ContinuumChangeObserver _continuumObserver;
    @Deprecated
    public static ModifiedRegistry getModifiedRegistry() {
        return _modified;
    }

    /**
     * Cleared after the first read-only notice, so each instance logs that message at most once
     * rather than on every tab sync.
     */
    private boolean logReadOnly = true;
    /**
     * Constructor
     * @see RootProcessObject#RootProcessObject(Application)
     */
    public SimulationProcessObject() {
        // Every constructor without an Application argument binds to the application registered as
        // "Simulation", requested as SimulationApplication.
        super(ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation"));
    }

    /**
     * Constructor.
     * @param fileName The filename.
     */
    public SimulationProcessObject(String fileName) {
        super( ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation"), fileName);
    }

    /**
     * Constructor.
     * @param serverConnection The connection to the server which should be used.
     */
    public SimulationProcessObject(ServerConnection serverConnection) {
        super(ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation"), serverConnection);
    }

    /**
     * Constructor.
     * @param hostName The name of the server.
     * @param port The port number of the server.
     */
    public SimulationProcessObject(String hostName, int port) {
        super(ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation"), hostName,  port);
    }

    /**
     * Constructor.
     * @param hostName The name of the server.
     * @param port The port number of the server.
     * @param sshHost Ssh server name.
     * @param sshUserName Ssh user name.
     * @param sshOptions Ssh options, ignored.
     */
    @Deprecated
    public SimulationProcessObject(String hostName, int port, String sshHost,
                                   String sshUserName, String sshOptions)
    {
        // sshOptions is dropped here; only host, port, ssh host and user name reach the
        // superclass.
        this(hostName, port, sshHost, sshUserName);
    }

    /**
     * Constructor.
     * @param hostName The name of the server.
     * @param port The port number of the server.
     * @param sshHost Ssh server name.
     * @param sshUserName Ssh user name.
     */
    public SimulationProcessObject(String hostName, int port, String sshHost,
                                   String sshUserName)
    {
        super( ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation"), hostName,  port, sshHost, sshUserName);
    }

    /**
     * Construct a SimulationProcessObject in the given Application
     * @param app
     */
    public SimulationProcessObject(Application app) {
        super(app);
    }

    /**
     * Construct a SimulationProcessObject in the given Application
     * @param app
     * @param fileName
     */
    public SimulationProcessObject(Application app, String fileName) {
        super(app, fileName);
    }

    /**
     * Gets the simulation object corresponding to this instance.
     * @return The simulation object.
     */
    public Simulation getSimulation() {
        // The cast throws ClassCastException if the root object is not a Simulation, the type
        // declared by getRootObjectType.
        return (Simulation) getRootObject();
    }

    @Override
    protected RootObjectCookie createRootCookie() {
        return new SimulationCookie(this);
    }

    @Override
    protected void addObservers() {
        // The superclass observers are registered first. The continuum observer is kept in a field
        // so stopListeners can unregister it.
        super.addObservers();
        _continuumObserver = new ContinuumChangeObserver(getSimulation().getServer());
        SimDriverWorkflowValidationTab.getInstance().addInvalidWorkflowObserver(
                getSimulation().getManagerManager().get(SimDriverWorkflowManager.class));
    }

    @Override
    protected boolean shouldCloseTopComponent(TopComponent tc)
    {
        if (super.shouldCloseTopComponent(tc)) {
            return true;
        }
        if (tc instanceof ModelessNodeContainer) {
            ModelessNodeContainer mnc = (ModelessNodeContainer) tc;
            // Matches by identity, so only containers pointing back to this exact instance are
            // closed with it.
            return mnc.getSimulationProcessObject() == this;
        }
        return false;
    }

    /**
     * Exits the root object of this simulation.
     * @param kill Passed on to exitRootObject.
     */
    public final void exitSimulation(boolean kill)
    {
        exitRootObject(kill);
    }

    @Override
    protected Stream<Class<?>> getSupportedCookieTypes() {
        return Stream.of(StopCookie.class);
    }

    @Override
    protected void stopListeners() {
        super.stopListeners();
        // Null when addObservers never ran, so stopping before then skips the continuum observer.
        if(_continuumObserver!=null) {
            _continuumObserver.finish();
        }
    }

    @Override
    @StarBeanProperty(display="Name", hint="The simulation name", readOnly = true)
    public String getName() {
        return super.getName();
    }

    /**
     * Get this simulation's allow-other-users state.
     * @return
     */
    @Override
    @StarBeanProperty(display="Connection Mode", hint = "Allow or disallow other users to connect to this simulation server" , readOnly = true)
    public RootObject.ConnectionMode getConnectionMode()
    {
        return super.getConnectionMode();
    }

    /**
     * Sets if the file has been modified after it was opened or saved.
     * @param newIsModified TRUE if it is modified.
     */
    @Override
    @Deprecated
    public void setModified(boolean newIsModified) {
        super.setModified(newIsModified);
        // A simulation flagged modified while exiting is removed rather than added, so the
        // registry never lists one that is going away.
        if (newIsModified && !isExiting())
            getModifiedRegistry().add(this);
        else
            getModifiedRegistry().remove(this);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SimulationProcessObject.class.getName());
    }

    /**
     * Returns the SimulationProcessNode for this RootProcessObject.
     */
    public SimulationProcessNode getSimulationProcessNode() {
        return (SimulationProcessNode) getRootProcessNode();
    }

    /**
     * Creates a RootProcessNode for this process object.
     * @return Newly created RootProcessNode
     */
    @Override
    protected RootProcessNode createRootProcessNode() throws IntrospectionException
    {
        return new SimulationProcessNode(this);
    }

    /**
     * This creates the toplevel node in the Project explorer
     * @return the top-level node to display
     */
    protected Node createNodeDelegate() {
        return getSimulationProcessNode();
    }

    /**
     * Enables the root process node.
     */
    @Deprecated
    public void enableSimulationNode()
    {
        enableRootProcessNode();
    }

    /**
     * Disables the root process node.
     */
    @Deprecated
    public void disableSimulationNode()
    {
        disableRootProcessNode();
    }

    /**
     * @return true on success, false otherwise.
     */
    @Override
    public boolean close()
    {
        // Remove the Root from the Info/Warning/Error display if it is there
        if (!isClosed()) {
            // Only done for a root that is not yet closed, so a repeated close does not touch the
            // tabs or the database again.
            InfoWarningErrorTreeTableTab t = InfoWarningErrorTreeTableTab.getInstance();
            t.removeTabByRoot(getRootObject());
            InfoWarningErrorDataBaseFactory.removeRoot(getRootObject());
        }
        return super.close();
    }

    @Override
    protected String getDisconnectMessage()
    {
        // The order is generic message, then the scenes warning, then the question.
        return DISCONNECT_MSG + SAVED_SCENES_WARNING + DISCONNECT_QUESTION;
    }

    @Override
    protected Class<? extends RootObject> getRootObjectType()
    {
        return Simulation.class;
    }

    @Override
    protected Class<? extends NeoMacro> getMacroClass()
    {
        return StarMacro.class;
    }

    @Override
    public void playMacroOperation(File selectedFile, boolean addToRecent)
    {
        new PlayMacroOperation(this, selectedFile, addToRecent).execute();
    }

    /**
     * Set of modified simulations that notifies listeners on changes.
     */
    @SuppressWarnings("serial")
    @Deprecated
    public final static class ModifiedRegistry
            extends HashSet<SimulationProcessObject> {
        /**
         * Created on the first addChangeListener; null means no listener was ever added.
         */
        private HashSet<ChangeListener> listeners = null;

        /**
         * Private, so the static instance in the outer class is the only registry.
         */
        private ModifiedRegistry() {}

        @Deprecated
        public final synchronized void addChangeListener(ChangeListener chl) {
            if (listeners == null)
                listeners = new HashSet<ChangeListener>(5);
            listeners.add(chl);
        }

        @Deprecated
        public final synchronized void removeChangeListener(ChangeListener chl) {
            if (listeners != null)
                listeners.remove(chl);
        }

        @Override
        @Deprecated
        public boolean add(SimulationProcessObject o) {
            // Events fire only when membership changes. Adding an already present simulation is
            // silent.
            boolean result = super.add(o);
            if (result) fireChangeEvent(new ChangeEvent(this));
            return result;
        }

        /**
         * This overloads HashSet.remove(Object) rather than overriding it. A call through a Set-
         * or Object-typed reference removes without firing the event.
         */
        @Deprecated
        public boolean remove(SimulationProcessObject o) {
            boolean result = super.remove(o);
            if (result) fireChangeEvent(new ChangeEvent(this));
            return result;
        }

        @Deprecated
        protected final void fireChangeEvent(ChangeEvent che) {
            // Listeners are copied under the lock and notified outside it, so a listener can add
            // or remove listeners during notification.
            if (listeners == null) return;
            HashSet<ChangeListener> cloned;
            synchronized(this) {
                cloned = (HashSet<ChangeListener>) listeners.clone();
            }
            for (ChangeListener listener : cloned) {
                listener.stateChanged(che);
            }
        }

        @Deprecated
        public Set<SimulationProcessObject> getModifiedSet() {
            // A live read-only view that reflects later adds and removes.
            return Collections.unmodifiableSet(this);
        }

        @Deprecated
        public SimulationProcessObject[] getModified() {
            // A snapshot array; later changes to the registry do not affect it.
            return this.toArray(new SimulationProcessObject[this.size()]);
        }
    }

    private class ContinuumChangeObserver extends ServerObserver {
        /**
         * The same message name must be used to add and to remove this observer.
         */
        private static final String MESSAGE = "ContinuumChange";

        public ContinuumChangeObserver(ServerConnection server) {
            super(server);
            server.addServerObserver(MESSAGE, this);
        }

        @Override
        protected void updateSpecific(NeoProperty serverMessage) {
            // Any continuum-change message just refreshes actions; its content is not read.
            updateActions();
        }

        public void finish() {
            getServer().removeServerObserver(MESSAGE, this);
        }
    }

    @Override
    protected void autoSave()
    {
        Simulation sim = getSimulation();
        sim.getSimulationIterator().getAutoSave().autoSave();
    }

    @Override
    public void syncTabs()
    {
        InfoWarningErrorTools.setSupportBubbles(true);
        ValidationTab vTab = ValidationTab.getInstance();

        vTab.clearAllNotifications();
        // Validation notifications are cleared and the tab is detached before this simulation's
        // root becomes active.
        vTab.setActiveRoot(null);

        InfoWarningErrorTreeTableTab bTab = InfoWarningErrorTreeTableTab.getInstance();

        RootObject root = getRootObject();

        // A false result means the active root changed. Only then is the table repopulated and the
        // read-only notice considered.
        boolean same = InfoWarningErrorDataBaseFactory.setActiveRootObject(root);
        if (!same) {
            bTab.populate();
            if(logReadOnly && root.isReadOnly()) {
                String message = String.format(OPENED_READ_ONLY_MESSAGE, root.getPresentationName());
                logger.log(NeoErrorManager.USER_INFO, message);
                logReadOnly = false;
            }
        }

        // Selection is updated on every call, even when the root was already active; the
        // superclass sync runs last.
        bTab.setSelectedTab(getRootObject());
        super.syncTabs();
    }

    @Override
    protected NeoObserver createPersistentTaskObserver()
    {
        return new SimulationPersistentTaskObserver(this);
    }
}
