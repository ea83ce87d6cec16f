/*
 * Binds one client session to a root object on a server connection. Each constructor builds or
 * receives a ServerConnection and calls initialize, which resolves the session file (local or
 * remote), registers server observers and, through EdtUtils, runs a RestoreOperation. That
 * operation fetches or creates the server's root object, then loads it or just connects to it; its
 * finish step calls attachRootObject and restoreServerLockAndActions on the event thread. Closing
 * goes through checkCanClose (task warnings, then the application mode's close strategy), then
 * close, exit, and either exitRootObject or disconnect; EXITING_LOCK makes teardown run once.
 * Saving goes through the inner save cookie, which confirms with the user and then runs a
 * SaveOperation either on PROCESSOR or on the caller's thread.
 */
package star.coremodule;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.NotificationType;
import org.openide.awt.StatusDisplayer;
import org.openide.awt.TypedNotificationDisplayer;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.SaveCookie;
import org.openide.modules.Places;
import org.openide.nodes.Node;
import org.openide.util.RequestProcessor;
import org.openide.util.SharedClassObject;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalFile;
import star.base.neo.NeoMacro;
import star.base.neo.NeoObserver;
import star.base.neo.NeoOperationNotifier;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSystemOut;
import star.base.neo.RemoteFileBrowser;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.base.neo.ServerProcess;
import star.common.RootObject;
import star.common.StarCommandParser;
import star.common.StarSettings;
import star.common.TaskManager;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectViewManager;
import star.common.objectview.ui.DefaultObjectTreeMultiviewDesc;
import star.common.ui.InfoWarningErrorDataBase;
import star.common.ui.InfoWarningErrorDataBaseFactory;
import star.common.ui.InfoWarningErrorTools;
import star.common.ui.InfoWarningErrorTreeTableTab;
import star.common.ui.RootProcessNode;
import star.common.ui.StarProgressPresenter;
import star.common.validation.ValidationDataBase;
import star.common.validation.ValidationDataBaseFactory;
import star.common.validation.ValidationTab;
import star.coremodule.actions.MacroPauseRecordAction;
import star.coremodule.actions.MacroPlaySpecifiedFileAction;
import star.coremodule.actions.RecentFileAction;
import star.coremodule.actions.RecentMacroAction;
import star.coremodule.actions.RootLockOperation;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.actions.SaveAsAction;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.RemoteFile;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.SessionLocatorNode;
import star.coremodule.ui.StarSheet;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

public abstract class RootProcessObject implements PropertyChangeListener, CloseCookie {

	/**
	 * Messages used only by validateApplicationType and kept as plain literals; the outer format
	 * wraps one of the two option formats, which is chosen by whether the application's server
	 * command option is empty.
	 */
	private static final String APPLICATION_TYPE_ERROR = "Connection failed because the specified server type does not match.%n%n%1s";
	private static final String APPLICATION_TYPE_OPTION_ERROR = "Connecting to a %1s server requires the %2s command line option.";
	private static final String APPLICATION_TYPE_NO_OPTION_ERROR = "Connecting to a %1s server does not require a type command line option.";

	/**
	 * Each localized constant is fetched from Localizer by a key equal to its own field name, and
	 * the annotation holds the English text for that key.
	 */
	@StarField("Error: could not open default macro.")
	private static final String JOURNAL_ERROR = Localizer.getField("JOURNAL_ERROR");
	@StarField("Started default macro:")
	private static final String JOURNAL_OPENED = Localizer.getField("JOURNAL_OPENED");
	@StarField("\nServer connection failed. This is usually due to a fatal error in the server or a network issue.")
	private static final String SERVER_CONN_FAILED = Localizer.getField("SERVER_CONN_FAILED");
	@StarField("The server is busy. The current operation must finish before the server can be closed.")
	private static final String SERVER_BUSY = Localizer.getField("SERVER_BUSY");
	@StarField("Close Options")
	private static final String CLOSE_OPTIONS_TITLE = Localizer.getField("CLOSE_OPTIONS_TITLE");
	@StarField("Disconnect")
	private static final String DISCONNECT = Localizer.getField("DISCONNECT");
	@StarField("Wait and Close")
	private static final String WAIT_AND_CLOSE = Localizer.getField("WAIT_AND_CLOSE");
	@StarField("Save %1$s?\n%2$s")
	private static final String SAVE_Q = Localizer.getField("SAVE_Q");
	@StarField("Restored %1$s")
	private static final String RESTORED = Localizer.getField("RESTORED");
	@StarField("Close %1$s?")
	private static final String CLOSE_Q = Localizer.getField("CLOSE_Q");
	@StarField("There is another client connected to this server.")
	private static final String OTHER_CLIENT = Localizer.getField("OTHER_CLIENT");
	@StarField("There are %1$d other clients connected to this server.")
	private static final String OTHER_CLIENTS_FORM = Localizer.getField("OTHER_CLIENTS_FORM");
	@StarField("The server cannot be closed while other clients are connected.")
	private static final String CANT_CLOSE_OTHER_CLIENTS = Localizer.getField("CANT_CLOSE_OTHER_CLIENTS");
	@StarField("This server was not started from this session.")
	private static final String SERVER_SESSION = Localizer.getField("SERVER_SESSION");
	@StarField("\nIf you close the %1$s Project, the server process will exit.")
	private static final String CLOSE_EXIT = Localizer.getField("CLOSE_EXIT");
	@StarField("\nIf you disconnect, the server process will continue to run.")
	private static final String DISCONNECT_RUN = Localizer.getField("DISCONNECT_RUN");
	@StarField("\nIf you choose Wait and Close, the server will be closed after the current operation completes.")
	private static final String CLOSE_LATER = Localizer.getField("CLOSE_LATER");
	@StarField("Version Different")
	private static final String DIFFERENT_VERSION_TITLE = Localizer.getField("DIFFERENT_VERSION_TITLE");
	@StarField("%1$s was originally created in version %2$s.%nSaving it with this version (%3$s) will make it unreadable in previous versions.%nDo you want to save it anyway?")
	private static final String DIFFERENT_VERSION_FORM = Localizer.getField("DIFFERENT_VERSION_FORM");
	@StarField("Saving %1$s created with version %2$s. The updated file will be unreadable in versions prior to %3$s.")
	private static final String MODELESS_DIFFERENT_VERSION_MESSAGE = Localizer.getField("MODELESS_DIFFERENT_VERSION_MESSAGE");
	@StarField(value = "The specified file already exists. Do you want to overwrite the file?\n%1$s")
	private static final String ALREADY_EXISTS_Q = Localizer.getField("ALREADY_EXISTS_Q");
	@StarField(value = "The %1$s has encountered one or more serious errors.\nAre you sure you want to overwrite the existing file?\n%2$s")
	private static final String HAS_ERROR = Localizer.getField("HAS_ERROR");
	@StarField("OK To Overwrite %1$s?")
	private static final String OK_Q = Localizer.getField("OK_Q");
	@StarField("%1$s not open")
	private static final String NOT_OPEN = Localizer.getField("NOT_OPEN");
	@StarField("The %1$s was not saved.")
	private static final String NOT_SAVED = Localizer.getField("NOT_SAVED");
	@StarField("Closing")
	private static final String CLOSING_TITLE = Localizer.getField("CLOSING_TITLE");
	/**
	 * Filled by updateClosingMessage with a count and either the SECONDS or the MINUTES word.
	 */
	@StarField("Closing in %1$d %2$s...")
	private static final String CLOSING_MSG_FORMAT = Localizer.getField("CLOSING_MSG_FORMAT");
	@StarField("minutes")
	private static final String MINUTES = Localizer.getField("MINUTES");
	@StarField("seconds")
	private static final String SECONDS = Localizer.getField("SECONDS");
	@StarField("\nThe %1$s will be auto-saved before closing.")
	private static final String AUTOSAVE_MSG = Localizer.getField("AUTOSAVE_MSG");
	@StarField("Cancel")
	private static final String CANCEL_LABEL = Localizer.getField("CANCEL_LABEL");
	@StarField("\nClosing %1$s will cancel the running task %2$s.\nDo you want to continue?")
	private static final String RUNNING_THREAD = Localizer.getField("RUNNING_THREAD");
	@StarField("\nClosing %1$s will cancel the running tasks %2$s.\nDo you want to continue?")
	private static final String RUNNING_THREADS = Localizer.getField("RUNNING_THREADS");
	@StarField("Warning")
	private static final String WARNING = Localizer.getField("WARNING");

	//Batch Disconnect
	@StarField(value = "Automatic Disconnect")
	private static final String AUTOMATIC_DISCONNECT = Localizer.getField("AUTOMATIC_DISCONNECT");
	@StarField(value = "Cancel Disconnect")
	private static final String CANCEL_DISCONNECT = Localizer.getField("CANCEL_DISCONNECT");
	@StarField(value = "Do not disconnect from the server and prevent the batch simulation from exiting.")
	private static final String CANCEL_DISCONNECT_TIP = Localizer.getField("CANCEL_DISCONNECT_TIP");
	@StarField(value = "Disconnect Now")
	private static final String DISCONNECT_NOW = Localizer.getField("DISCONNECT_NOW");
	@StarField(value = "Immediately disconnect from the server.")
	private static final String DISCONNECT_NOW_TIP = Localizer.getField("DISCONNECT_NOW_TIP");
	@StarField(value = "Disconnecting from a completed batch simulation.")
	private static final String DISCONNECTING_FROM_BATCH = Localizer.getField("DISCONNECTING_FROM_BATCH");
	@StarField(value = "Time remaining before disconnect : %d seconds")
	private static final String TIME_REMAINING = Localizer.getField("TIME_REMAINING");
	@StarField("Batch Simulation Completed")
	private static final String BATCH_SIMULATION_COMPLETED = Localizer.getField("BATCH_SIMULATION_COMPLETED");
	@StarField("This client is preventing a completed batch simulation from exiting.")
	private static final String CLIENT_BLOCKING_BATCH = Localizer.getField("CLIENT_BLOCKING_BATCH");
	@StarField("Disconnect Client?")
	protected static final String DISCONNECT_TITLE = Localizer.getField("DISCONNECT_TITLE");
	@StarField("Disconnecting will close the connection between this client and the server.\n")
	protected static final String DISCONNECT_MSG = Localizer.getField("DISCONNECT_MSG");
	@StarField("Do you want to disconnect this client?")
	protected static final String DISCONNECT_QUESTION = Localizer.getField("DISCONNECT_QUESTION");

	/**
	 * System property read by runStartupMacro. That method blanks it after the first use, so only
	 * the first session to finish restoring plays the macro.
	 */
	private static final String MACRO_PROPERTY_KEY = "star.startupmacro";
	/**
	 * Tick length of the batch disconnect countdown; MAX_DISCONNECT_WAIT_SECONDS ticks of this
	 * length give a 60 second countdown.
	 */
	private static final int DISCONNECT_CHECK_INTERVAL_MS = 1000; // milliseconds
	//just wait 60 seconds for timeout
	private static final int MAX_DISCONNECT_WAIT_SECONDS = 60;

	/**
	 * Single-shot delay before showClosingDialog runs; checkWaitAndClose restarts it on every lock
	 * change, so the dialog appears 1.5 s after the last change.
	 */
	private static final int CLOSING_INITIAL_DELAY_MS = 1500;
	/**
	 * Countdown shown by the wait-and-close dialog: 210000 ms is 3.5 minutes before the session
	 * closes on its own.
	 */
	private static final int CLOSING_DELAY_MS = 210000;
	private static final int CLOSING_UPDATE_INTERVAL_MS = 1000;
	/**
	 * Property name from the root object that makes forwardPropertyChange re-read the modified
	 * state.
	 */
	private static final String IS_MODIFIED_TAG = "isModified";

	/**
	 * Event names fired on _support: restore finished, active state changed, teardown started,
	 * modified state changed, and root object replaced.
	 */
	public static final String ROOT_OBJECT_RESTORED = "RootObjectRestored";
	public static final String ROOT_OBJECT_ACTIVE = "RootObjectActive";
	public static final String ROOT_OBJECT_EXIT = "RootObjectExit";
	public static final String ROOT_OBJECT_MODIFIED = "RootObjectModified";
	public static final String ROOT_OBJECT = "RootObject";

	/**
	 * Server observer tag for data lock messages, and the boolean key read from both those
	 * messages and the IsLocked command result.
	 */
	private static final String DATA_LOCK_NOTIFY_TAG = "DataLockNotify";
	private static final String IS_LOCKED_TAG = "IsLocked";

	/**
	 * Static, so the check and set of the exiting flag in exitRootObject is serialized across
	 * every instance, not only within one.
	 */
	private static final Object EXITING_LOCK = new Object();

	/**
	 * Background queue for threaded saves and for observer work that must leave the notifying
	 * thread.
	 */
	private static final RequestProcessor PROCESSOR = new RequestProcessor(RootProcessObject.class);
	private static final Logger logger = Logger.getLogger(RootProcessObject.class.getName());

	/**
	 * Created lazily by getPersistentTaskObserver and finished by stopListeners during teardown.
	 */
	private NeoObserver _persistentTaskObserver;
	/**
	 * One-shot callback consumed by syncTabs.
	 */
	private ActionListener _activateTabActionListener;

	/**
	 * Registered by initIsLocked and removed from the server in detachRootObject.
	 */
	private DataLockObserver __serverDataLockObserver;
	/**
	 * Last known server data lock state. While it is true, the session is kept inactive.
	 */
	private boolean _isServerLocked = false;
	private RootObjectCookie _rootCookie;
	private RootObjectSaveCookie _saveCookie = new RootObjectSaveCookie();
	private RootObject _rootObject;
	private Application _application;

	/**
	 * Connection given to initialize, used for the restore and for lock observer registration.
	 */
	ServerConnection _server;
	String _filePath;
	/**
	 * Volatile because serverIsBusy reads it after sleeping, possibly on a thread other than the
	 * one that set it.
	 */
	private volatile boolean _isActive;
	private boolean _rootProcessActive;
	/**
	 * True only for the constructor that starts its own server. It decides between loadState(file)
	 * and loadState(), whether canClose asks about disconnecting, and whether a failed restore
	 * force-closes the root.
	 */
	private boolean _startedServer;
	/**
	 * Starts true, and any Disconnect choice sets it false; exit then either kills the root or
	 * only disconnects.
	 */
	private boolean _killOnExit = true;
	private boolean _exiting;
	/**
	 * Starts true and becomes false only after attachRootObject or a failed restore. close sets it
	 * back to true first, so repeated close calls do nothing.
	 */
	private boolean _closed = true;
	private boolean _loading;
	private boolean _serverShutdown;
	private File _rootFile;
	private String _serverOutputName;
	private RootProcessNode _rootProcessNode;
	/**
	 * Set when the user picks Wait and Close. It is consumed, and always cleared, by
	 * showClosingDialog.
	 */
	private boolean _waitAndClose;
	/**
	 * Written by SaveOperation and read back by save and checkSaveOnClose. It is only meaningful
	 * when the save ran inline on the caller's thread.
	 */
	private boolean _savedSuccessfully;
	private Timer _wTimer;
	/**
	 * True while the countdown dialog is showing, so checkWaitAndClose does not schedule a second
	 * one.
	 */
	private boolean _closePending;
	/**
	 * Reused text area for the countdown message, refreshed in place by updateClosingMessage.
	 */
	private final JTextArea _closeMsg = new JTextArea();
	private long _closeTimeMs;
	private volatile boolean _isRecording;
	private RootObjectContext _rootObjectContext;
	/**
	 * Keyed by each cookie's concrete class; getCookie falls back to an instance-of scan when the
	 * exact class is missing.
	 */
	private ConcurrentHashMap<Class<?>, Node.Cookie> _currentCookies = new
			ConcurrentHashMap<Class<?>, Node.Cookie>(31);
	private volatile boolean _clientDisabled;
	private ServerShutdownObserver _serverShutdownObserver;
	/**
	 * The observers below are created once per instance, so the same objects can be passed to both
	 * add and remove calls.
	 */
	private ServerCloseObserver _closeObserver = new ServerCloseObserver();
	private SaveCompleteObserver _saveObserver = new SaveCompleteObserver();
	private BatchCompleteObserver _batchCompleteObserver = new BatchCompleteObserver();
	private NonRecoverableServerErrorObserver _nonRecoverableServerErrorObserver = new NonRecoverableServerErrorObserver();
	/**
	 * Stored once so exitRootObject removes the same listener object that addObservers registered;
	 * a fresh method reference there would be a different object.
	 */
	private PropertyChangeListener _propertyChangeForwarder = this::forwardPropertyChange;
	private PropertyChangeSupport _support = new PropertyChangeSupport(
			this);
	/**
	 * Outcome of the latest checkCanClose, exposed through getCloseRootObject.
	 */
	private boolean closeRootObject = true;

	/**
	 * State for the default custom tree tab: its multiview descriptor, reentrancy flags for the
	 * two update paths, the rename listener, and a once-only setup flag.
	 */
	private DefaultObjectTreeMultiviewDesc defaultTreeDesc;
	private boolean processingDefaultTreeSelectionChange;
	private boolean processingDefaultTreeNameChange;
	private CustomTreeDisplayNameListener defaultTreeNameListener;
	private boolean defaultTreeSupportConfigured;

	/**
	 * Opens the simulation file reported by ServerProcess, with this client starting the server.
	 */
	protected RootProcessObject(Application application) {
		this(application, ServerProcess.getSimFile());
	}

	/**
	 * A null host plus a file name builds a connection this client owns (_startedServer true). The
	 * output name is created first so the connection writes to that output tab.
	 */
	protected RootProcessObject(Application application, String fileName) {
		_application = application;
		String host = null;
		_startedServer = true;
		createOutputNameAndFile();
		initialize(new ServerConnection(host, fileName, _serverOutputName), fileName);
	}

	/**
	 * Attaches to an already running server. The file path is empty, so initialize relies on the
	 * session path the server reports.
	 */
	protected RootProcessObject(Application application, String hostName, int port) {
		_application = application;
		createOutputNameAndFile();
		ServerConnection aServer = new ServerConnection(hostName, port, _serverOutputName);
		initialize(aServer, "");
	}

	/**
	 * Same as the host and port constructor, but the connection goes through the given SSH host
	 * and user.
	 */
	protected RootProcessObject(Application application, String hostName, int port, String sshHost, String sshUserName) {
		_application = application;
		createOutputNameAndFile();
		ServerConnection aServer = new ServerConnection(hostName, port, _serverOutputName, sshHost, sshUserName);
		initialize(aServer, "");
	}

	/**
	 * Reuses the connection's existing output name, so file logging has to be enabled here because
	 * createOutputNameAndFile is not called.
	 */
	protected RootProcessObject(Application application, ServerConnection serverConnection) {
		_application = application;
		_serverOutputName = serverConnection.getOutputName();
		if (StarSettings.getSingleton().isLogOutputToFile())
			enableOutputFileLogging(_serverOutputName);
		initialize(serverConnection, "");
	}

	/**
	 * Asks the server for its session path, which wins when it is non-empty. For example, a server
	 * reporting "/runs/a.sim" overrides filePath, while an empty reply keeps filePath. A non-local
	 * host gets a RemoteFile. The file has to be set before getName is called below, because no
	 * root object exists yet and getName falls back to the file name.
	 */
	private void initialize(ServerConnection server, String filePath) {
		_server = server;
		String path = server.getServerProxy().execute("GetSessionPath").getString("path");
		_filePath = (path.isEmpty()) ? filePath : path;

		String file = _filePath.trim();
		if (!StarCommandParser.isLocalHost(server.getServerHost())) {
			_rootFile = new RemoteFile(RemoteFileBrowser.getShared(server), file);
		} else {
			_rootFile = new File(file);
		}

		if (NeoSystemOut.getSingleton() instanceof StarCoreIO) {
			StarCoreIO io = (StarCoreIO) NeoSystemOut.getSingleton();
			io.setDisplayName(server.getOutputName(), getName());
			// A bare file name has no parent, so the default directory falls back to the file's
			// own absolute path.
			if (_rootFile.getParent() == null) {
				io.setDefaultDir(server.getOutputName(), this.getFile().getAbsolutePath());
			} else {
				io.setDefaultDir(server.getOutputName(), _rootFile.getParent());
			}
		}

		// Registers the instance as a settings listener and an observer of connection close and
		// fatal server errors; exitRootObject and detachRootObject remove these again.
		StarSettings.getSingleton().addPropertyChangeListener(this);
		server.addCloseObserver(_closeObserver);
		server.getServerProxy().addNonRecoverableServerErrorObserver(_nonRecoverableServerErrorObserver);
		setNotificationListener();

		// The RestoreOperation constructor queries the server and touches the node view, so both
		// it and the context creation are run through EdtUtils on the event thread.
		EdtUtils.invoke(() -> {
			new RestoreOperation(getServer(), getFilePath()).execute();
			_rootObjectContext = new RootObjectContext(ServerProcess.getServerCommand());
		});
	}

    /**
     * Installs a single, process-wide click handler for notification balloons. It does nothing if
     * a handler is already set or the info/warning/error tools are disabled. On a click it shows
     * whichever of the message database and the validation database has data, then brings forward
     * the tab whose newest entry is later.
     */
    public static void setNotificationListener() {
        if (TypedNotificationDisplayer.getDefault().getMouseClickActionListener() == null) {
            if (InfoWarningErrorTools.isEnabled()) {
                TypedNotificationDisplayer.getDefault().setMouseClickActionListener(e -> {
                    if (RootObject.isHeadless()) {
                        return;
                    }
                    NotificationType type = null;
                    // The click event's source, when present, is the notification type, and it is
                    // used to pick which tree branch to expand.
                    if (e != null && e.getSource() != null) {
                        type = (NotificationType) e.getSource();
                    }
                    InfoWarningErrorTreeTableTab bTab = InfoWarningErrorTreeTableTab.getInstance();
                    ValidationTab vTab = ValidationTab.getInstance();

                    Date newestBubble = null;
                    Date newestValidation = null;

                    InfoWarningErrorDataBase bdb = InfoWarningErrorDataBaseFactory.getInstance();
                    if (bdb != null && bdb.hasData() && InfoWarningErrorTools.isEnabled()) {
                        bdb.show(NotificationType.ALL);
                        newestBubble = InfoWarningErrorTools.getNewestTimestamp();
                        bTab.expandTreeNodeByType(type, InfoWarningErrorDataBaseFactory.getActiveRootObject());
                    }
                    RootObject active = vTab.getActiveRoot();
                    if (active != null) {
                        ValidationDataBase vdb = ValidationDataBaseFactory.getInstance(active);
                        if (vdb.hasData()) {
                            vdb.show(true);
                            vTab.refreshNotificationIcon(false);
                            newestValidation = vdb.getNewestTimestamp();
                        }
                    }
                    // Only one side has data: that side's tab is activated. Both sides have data:
                    // Date.after is strict, so equal timestamps favour the message tab. Neither
                    // side has data: no tab is activated.
                    if (newestBubble == null && newestValidation != null) {
                        vTab.requestActive();
                    } else if (newestBubble != null && newestValidation == null) {
                        bTab.requestActive();
                    } else if (newestBubble != null && newestValidation != null) {
                        if (newestValidation.after(newestBubble)) {
                            vTab.requestActive();
                        } else {
                            bTab.requestActive();
                        }
                    }
                });
            }
        }
    }

	public RootObjectContext getContext() {
		return _rootObjectContext;
	}

	public RootObject getRootObject() {
		return _rootObject;
	}

	/**
	 * Fires ROOT_OBJECT with the old and new values; PropertyChangeSupport skips the event when
	 * both are the same non-null object.
	 */
	protected void setRootObject(RootObject root) {
		RootObject old = _rootObject;
		_rootObject = root;
		getSupport().firePropertyChange(ROOT_OBJECT, old, _rootObject);
	}

	/**
	 * Before a root object is attached, the name is the file name cut at its last dot, so
	 * "case.v2.sim" gives "case.v2" and "notes" stays "notes". After attachment, the root's
	 * presentation name is used.
	 */
	public String getName() {
		String name;
		if (getRootObject() == null) {
			name = getFile().getName();
			int ext = name.lastIndexOf(".");
			if (ext != -1) {
				name = name.substring(0, ext);
			}
		} else {
			name = getRootObject().getPresentationName();
		}
		return name;
	}

	/**
	 * Default is reported while no root object is attached, and setConnectionMode is ignored in
	 * that state.
	 */
	public RootObject.ConnectionMode getConnectionMode() {
		if (getRootObject() == null) {
			return RootObject.ConnectionMode.Default;
		}
		return getRootObject().getConnectionMode();
	}

	public void setConnectionMode(RootObject.ConnectionMode cm) {
		if (getRootObject() != null) getRootObject().setConnectionMode(cm);
	}

	@Deprecated
	public boolean isCollaborationEnabled() {
		return getConnectionMode() == RootObject.ConnectionMode.Collaboration;
	}

	@Deprecated
	public void setCollaborationEnabled(boolean enabled) {
		// Disabling only downgrades from Collaboration; any other current mode is left unchanged.
		if (enabled) {
			setConnectionMode(RootObject.ConnectionMode.Collaboration);
		} else if (getConnectionMode() == RootObject.ConnectionMode.Collaboration) {
			setConnectionMode(RootObject.ConnectionMode.Default);
		}
	}

	public void activateTabAction(ActionListener listener) {
		this._activateTabActionListener = listener;
	}

	/**
	 * Runs the stored listener at most once with a null event. The finally block clears it even if
	 * it throws.
	 */
	public void syncTabs() {
		if (_activateTabActionListener != null) {
			try {
				_activateTabActionListener.actionPerformed(null);
			} finally {
				_activateTabActionListener = null;
			}
		}
	}

	/**
	 * Needs an attached root object. The first call registers the rename listener, opens a tab for
	 * the current default tree if one exists, and subscribes to default view changes; later calls
	 * do nothing.
	 */
	protected final void configureDefaultCustomTrees() {
		RootObject root = getRootObject();

		if (!defaultTreeSupportConfigured) {
			ObjectViewManager customTreeManager = root.get(ObjectViewManager.class);

			ObjectTreeView defaultCustomTree = customTreeManager.getDefaultView();
			defaultTreeNameListener = new CustomTreeDisplayNameListener();

			if (defaultCustomTree != null) {
				defaultCustomTree.addDisplayNameListener(defaultTreeNameListener);
				defaultTreeDesc = new DefaultObjectTreeMultiviewDesc(this, defaultCustomTree);

				// ensure the multiview tab is open
				EdtUtils.invoke(defaultTreeDesc::notifyOpen);
			}

			customTreeManager.addDefaultViewChangeListener(this::processDefaultViewChanged);
			defaultTreeSupportConfigured = true;
		}
	}

	public boolean isRootProcessActive() {
		return this._rootProcessActive;
	}

	public boolean isActive() {
		return this._isActive;
	}

	/**
	 * Every call fires ROOT_OBJECT_ACTIVE through updateActions, even if the value did not change.
	 */
	public void setActive(boolean active) {
		this._isActive = active;
		updateActions();
	}

	public boolean getStartedServer() {
		return _startedServer;
	}

	public boolean isOpen() {
		return (null != _rootObject);
	}

	/**
	 * Any exception from the root object, such as a dropped server, is reported as false rather
	 * than thrown.
	 */
	public boolean isReadOnlyFile() {
		try {
			return _rootObject != null && _rootObject.isReadOnlyFile();
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isModified() {
		try {
			return _rootObject != null && _rootObject.isModified();
		} catch (Exception e) {
			return false;
		}
	}

	@Deprecated
	public void setModified(boolean newIsModified) {
		getSupport().firePropertyChange(ROOT_OBJECT_MODIFIED, null, null);
		ApplicationManager.getSingleton().notifyRootProcessObjectModifiedStateChanged(this);
	}

	/**
	 * True if this session is tearing down or the whole application is exiting.
	 */
	public boolean isExiting() {
		return (getExiting() || ApplicationManager.getSingleton().isExiting());
	}

	/**
	 * The file type decides first. Only without a file does it fall back to checking whether the
	 * root's server host is local.
	 */
	public boolean isRemote() {
		if (getFile() != null) {
			return getFile() instanceof RemoteFile;
		} else if (getRootObject() != null) {
			return !StarCommandParser.isLocalHost(getRootObject().getServer().getServerHost());
		}
		return false;
	}

	public boolean disconnectOnExit() {
		return !this._killOnExit;
	}

	/**
	 * Detaches the client and leaves the server running. Kill-on-exit is cleared first, so any
	 * later exit path also disconnects.
	 */
	public void disconnect() {
		setKillOnExit(false);
		if (isOpen()) {
			setActive(false);
			// Layout windows are closed synchronously on the event thread before the root is
			// detached, while shouldCloseTopComponent can still match them against the root.
			if (!RootObject.isHeadless()) EdtUtils.invokeAndWait((Runnable) this::closeTopComponents);
			// Captured before exitRootObject, because detachRootObject sets the root object to
			// null.
			RootObject root = getRootObject();
			exitRootObject(false);
			root.close(ServerConnection.CloseOption.Disconnect);
			if (!RootObject.isHeadless()) getRootProcessNode().closeTopComponent();
			try {
				// Re-enables the session after teardown; any exception from the listeners this
				// notifies is swallowed.
				setActive(true);
			} catch (Exception e) {
				// don't really care about this
			}
		}
	}

	/**
	 * Closes the default journal while the root is still attached, then kills or disconnects
	 * according to kill-on-exit.
	 */
	private void exit() {
		try {
			NeoJournal.getJournal(this.getRootObject()).finishDefaultJournalFile();
		} catch (Exception ex) {
			//just ignore it
		}
		if (getKillOnExit()) {
			exitRootObject(true);
		} else {
			disconnect();
		}
	}

	/**
	 * Teardown shared by close, exit and disconnect. Under the static lock, a second call returns
	 * at once because nothing in this class clears the exiting flag.
	 */
	protected void exitRootObject(boolean kill) {
		synchronized (EXITING_LOCK) {
			if (getExiting()) {
				return;
			}
			setExiting(true);
		}
		// Fired before anything is removed, so listeners still see the attached root object.
		this._support.firePropertyChange(ROOT_OBJECT_EXIT, null, null);
		if (null != getRootObject()) {
			getRootObject().removePropertyChangeListener(this._propertyChangeForwarder);
		}
		try {
			if (this.isRecording()) {
				stopRecordMacro();
			}

			StarSettings.getSingleton().removePropertyChangeListener(this);
			// Removes each supported cookie type currently held; the null filter skips types that
			// were never added.
			this.getSupportedCookieTypes().map(this::getCookie).
					filter(Objects::nonNull).forEach(this::removeCookie);

			changeActiveState(false);

			if (!RootObject.isHeadless()) {
				disableRootProcessNode();
				getRootProcessNode().unload();
			}

			// Order matters: stop the task observer, then detach (which clears the root, removes
			// server observers and closes the root when kill is true), and only on a disconnect
			// restart the session locator so the still-running server can be found again.
			if (null != getRootObject()) {

				stopListeners();

				detachRootObject(kill);

				if (!kill && SessionLocator.getSingleton() != null) {
					SessionLocator.getSingleton().getSessionLocatorNode().start();
					SessionLocator.getSingleton().getSessionLocatorNode().update();
				}

			}
		} catch (Throwable t) {
			NeoErrorManager.getSingleton().notify(t);
		} finally {
			// Runs even after a failure. It only fires the modified event, and action states are
			// refreshed later on the event thread.
			this.setModified(false);
			EdtUtils.invokeLater(this::updateActions);
		}
	}

	protected void stopListeners() {
		if (_persistentTaskObserver != null) {
			_persistentTaskObserver.finish();
		}
	}

	/**
	 * Cookie classes that exitRootObject removes from this object and its node.
	 */
	protected abstract Stream<Class<?>> getSupportedCookieTypes();

	public void addCurrentCookiesTo(StarBeanNode aNode) {
		aNode.addCookie(_rootCookie);
	}

	/**
	 * Adding a cookie of a class already present replaces the earlier one.
	 */
	protected final void addSelfCookie(Node.Cookie newCookie) {
		_currentCookies.put(newCookie.getClass(), newCookie);
	}

	private void removeSelfCookie(Node.Cookie oldCookie) {
		_currentCookies.remove(oldCookie.getClass());
	}

	/**
	 * Looks for an exact class match first. If none exists, it scans for the first held cookie
	 * that is an instance of the class; with several matches the map's iteration order decides.
	 * Returns null when nothing matches.
	 */
	public Node.Cookie getCookie(Class<?> cookieClass) {
		Node.Cookie cookie = _currentCookies.get(cookieClass);

		if (cookie == null) {
			Collection<Node.Cookie> cookies = _currentCookies.values();
			synchronized (_currentCookies) {
				for (Node.Cookie subcookie : cookies) {
					if (cookieClass.isInstance(subcookie)) {
						cookie = subcookie;
						break;
					}
				}
			}
		}
		return cookie;
	}

	/**
	 * Keeps the local map and the node's cookie set in step; removeCookie undoes both.
	 */
	public synchronized void addCookie(Node.Cookie newCookie) {
		this.addSelfCookie(newCookie);
		getRootProcessNode().addCookie(newCookie);
	}

	public void removeCookie(Node.Cookie newCookie) {
		this.removeSelfCookie(newCookie);
		getRootProcessNode().removeCookie(newCookie);
	}

	/**
	 * Sleeps 200 ms on the calling thread, then treats an inactive session (for example, a server
	 * data lock) as busy.
	 */
	private boolean serverIsBusy() {
		// give the server a moment to deactivate before checking
		try {
			Thread.sleep(200);
		} catch (InterruptedException ie) {
			// ignore
		}
		return !isActive();
	}

	/**
	 * Debounce for Wait and Close. The first call creates a non-repeating 1500 ms timer, and later
	 * calls restart it, so several lock changes in quick succession lead to a single
	 * showClosingDialog call.
	 */
	private void checkWaitAndClose() {
		if (!_closePending) {
			if (_wTimer == null) {
				_wTimer = new Timer(CLOSING_INITIAL_DELAY_MS, e -> showClosingDialog());
				_wTimer.setRepeats(false);
				_wTimer.start();
			} else {
				_wTimer.restart();
			}
		}
	}

	/**
	 * Acts only if Wait and Close was requested and the session is active and still active after
	 * the 200 ms check. It then shows a modal countdown dialog for 210 s. If the countdown runs
	 * out, the update timer hides the dialog without a selection; JOptionPane's value is then its
	 * non-null uninitialized marker, not CANCEL_LABEL, so the close branch runs. Pressing Cancel,
	 * or closing the window (null value), keeps the session open.
	 */
	private void showClosingDialog() {
		if (_waitAndClose && isActive() && !serverIsBusy()) {
			_closePending = true;
			_waitAndClose = false;
			_closeTimeMs = (System.currentTimeMillis() + CLOSING_DELAY_MS);

			updateClosingMessage();

			Object[] options = {CANCEL_LABEL};
			JOptionPane pane = new JOptionPane(_closeMsg, JOptionPane.WARNING_MESSAGE,
					JOptionPane.DEFAULT_OPTION, null, options);
			_closeMsg.setBackground(pane.getBackground());
			_closeMsg.setEditable(false);
			JDialog dialog = pane.createDialog(NeoGui.getTopComponent(), CLOSING_TITLE + " " + getName());

			ActionListener w = e -> {
				if (_closeTimeMs <= System.currentTimeMillis()) {
					dialog.setVisible(false);
				} else {
					updateClosingMessage();
				}
			};

			Timer closingTimer = new Timer(CLOSING_UPDATE_INTERVAL_MS, w);
			closingTimer.start();

			// Blocks here until the dialog is hidden. The update timer is stopped afterwards so it
			// stops touching the message.
			dialog.setVisible(true);
			closingTimer.stop();

			if (pane.getValue() == null || pane.getValue().equals(CANCEL_LABEL)) {
				// cancelled
			} else {
				RootObject project = getRootObject();
				if (project != null && !this.isExiting()) {
					keepOutputWindow();
					// Unsaved changes are auto-saved before close; the base autoSave does nothing
					// unless a subclass overrides it.
					if (this.isModified()) { autoSave(); }
					close();
					EdtUtils.invokeLater(() -> getRootProcessNode().closeTopComponent());
				}
			}
			_closePending = false;
		}
		// Cleared on every path, so one Wait and Close request produces at most one countdown.
		_waitAndClose = false;
	}

	protected void autoSave() {
		// by default the root object has no save capability
	}

	/**
	 * s is the number of whole seconds left, and m rounds it to the nearest minute. For example,
	 * s=149 gives m=(149+30)/60=2 and shows "2 minutes"; s=89 gives m=1 and shows "89 seconds";
	 * s=90 gives m=2. The text area is updated only when the text changes.
	 */
	private void updateClosingMessage() {
		long s = (_closeTimeMs - System.currentTimeMillis()) / 1000;
		long m = (s + 30) / 60;

		String msg;
		if (m <= 1) {
			msg = String.format(CLOSING_MSG_FORMAT, s, SECONDS);
		} else {
			msg = String.format(CLOSING_MSG_FORMAT, m, MINUTES);
		}

		if (this.isModified()) {
			msg += String.format(AUTOSAVE_MSG, getApplication().getRootObjectDisplayName());
		}

		if (!msg.equals(_closeMsg.getText()))
			_closeMsg.setText(msg);
	}

	/**
	 * Offered when the server is busy. Only Disconnect returns true, which lets the close go ahead
	 * with kill-on-exit cleared. Wait and Close returns false but sets the flag that
	 * asyncCheckWaitAndClose acts on later. Cancel clears any earlier Wait and Close request.
	 */
	private boolean checkDisconnectCloseLaterBusy() {
		String prompt = SERVER_BUSY + CLOSE_LATER + DISCONNECT_RUN;
		String[] options = {WAIT_AND_CLOSE, DISCONNECT, BasicDialog.LBL_CANCEL};
		NotifyDescriptor d = new NotifyDescriptor(prompt, CLOSE_OPTIONS_TITLE,
				NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE,
				options, WAIT_AND_CLOSE);
		Object dd = DialogDisplayer.getDefault().notify(d);

		_waitAndClose = false;

		if (dd.equals(WAIT_AND_CLOSE)) {
			_waitAndClose = true;
		} else if (dd.equals(DISCONNECT)) {
			setKillOnExit(false);
		}
		// else cancelled
		return dd.equals(DISCONNECT);
	}

	/**
	 * The client list includes this client, so size 2 means one other client and size 4 formats "3
	 * other clients". Only Disconnect allows the close.
	 */
	private boolean checkDisconnectOtherClients(List<?> cc) {
		String prompt;
		if (cc.size() == 2) {
			prompt = OTHER_CLIENT;
		} else {
			prompt = String.format(OTHER_CLIENTS_FORM, cc.size() - 1);
		}
		prompt += " ";
		prompt += CANT_CLOSE_OTHER_CLIENTS;
		String[] options = {DISCONNECT, BasicDialog.LBL_CANCEL};
		NotifyDescriptor d = new NotifyDescriptor(prompt, DISCONNECT, NotifyDescriptor.OK_CANCEL_OPTION,
				NotifyDescriptor.WARNING_MESSAGE, options, DISCONNECT);
		Object dd = DialogDisplayer.getDefault().notify(d);

		if (dd.equals(DISCONNECT)) {
			setKillOnExit(false);
		}
		// else cancelled
		return dd.equals(DISCONNECT);
	}

	/**
	 * For a server this client did not start: Disconnect clears kill-on-exit, while Close keeps it
	 * so exit will close the server. Either choice returns true.
	 */
	private boolean checkDisconnectClose() {
		String roDisplayName = getApplication().getRootObjectDisplayName();
		String prompt = SERVER_SESSION;
		prompt += String.format(CLOSE_EXIT, roDisplayName);
		prompt += DISCONNECT_RUN;
		String[] options = {DISCONNECT, BasicDialog.LBL_CLOSE, BasicDialog.LBL_CANCEL};
		NotifyDescriptor d = new NotifyDescriptor(prompt, String.format(CLOSE_Q, roDisplayName),
				NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE,
				options, DISCONNECT);
		Object dd = DialogDisplayer.getDefault().notify(d);

		if (dd.equals(DISCONNECT)) {
			setKillOnExit(false);
		}
		return dd.equals(DISCONNECT) || dd.equals(BasicDialog.LBL_CLOSE);
	}

	/**
	 * Yes runs a synchronous save, and a failed save blocks the close. No closes without saving.
	 * Cancel or dismissing the dialog returns false.
	 */
	private boolean checkSaveOnClose() {
		String roDisplayName = getApplication().getRootObjectDisplayName();
		NotifyDescriptor d = new org.openide.NotifyDescriptor.Confirmation(
				String.format(SAVE_Q, roDisplayName, this.getName()), String.format(CLOSE_Q, roDisplayName),
				NotifyDescriptor.YES_NO_CANCEL_OPTION);
		Object dialogResult = DialogDisplayer.getDefault().notify(d);

		if (NotifyDescriptor.YES_OPTION == dialogResult) {
			_savedSuccessfully = false;
			save();
			if (!_savedSuccessfully) {
				return false;
			}
		}
		return dialogResult == NotifyDescriptor.YES_OPTION || dialogResult == NotifyDescriptor.NO_OPTION;
	}

	/**
	 * Task warnings are collected only on the event thread; any other thread gets an empty list,
	 * so no warning is shown.
	 */
	private Collection<String> checkForCancellableThreads() {
		if (!SwingUtilities.isEventDispatchThread()) {
			return Collections.emptyList();
		}
		return getRootObject().getTaskManager().getWarnOnInterruptTaskNames();
	}

	/**
	 * Chooses singular or plural wording by count. Names appear in Collection.toString form, such
	 * as "[Solve]". Only Yes continues the close.
	 */
	private boolean showWarningDialog(Collection<String> threadNames) {
		String prompt;
		if (threadNames.size() == 1) {
			prompt = String.format(RUNNING_THREAD, this.getName(), threadNames.toString());
		} else {
			prompt = String.format(RUNNING_THREADS, this.getName(), threadNames.toString());
		}

		NotifyDescriptor d = new NotifyDescriptor(prompt, WARNING, NotifyDescriptor.YES_NO_OPTION,
				NotifyDescriptor.WARNING_MESSAGE, null, "");
		Object dd = DialogDisplayer.getDefault().notify(d);
		return dd == NotifyDescriptor.YES_OPTION;
	}

	/**
	 * Runs once, guarded by the closed flag, and returns true whether or not anything was done.
	 * After a server shutdown the root is detached without kill, since nothing remains to close on
	 * the server side.
	 */
	public boolean close() {
		if (!isClosed()) {
			setClosed(true);
			closeTopComponents();
			NeoSystemOut.getSingleton().close(this.getServerOutputName());

			if (isServerShutdown()) {
				exitRootObject(false);
			} else {
				exit();
			}
			getRootProcessNode().closeTopComponent();
		}
		return true;
	}

	private void closeTopComponents() {
		Set<TopComponent> tcSet = WindowManager.getDefault().getRegistry().getOpened();
		for (TopComponent tc : tcSet) {
			try {
				if (shouldCloseTopComponent(tc)) {
					tc.close();
				}
			} catch (Exception e) {
				// ignore it
			}
		}
	}

	/**
	 * Matches layout windows bound to this root object; subclasses may widen the rule.
	 */
	protected boolean shouldCloseTopComponent(TopComponent tc) {
		return (tc instanceof LayoutTopComponent && ((LayoutTopComponent) tc).getRootObject() == getRootObject());
	}

	/**
	 * Runs two gates: first the running-task warning, then the application mode's close strategy.
	 * Both are skipped when the session is not open, already exiting or the server has shut down,
	 * so in those states the close goes ahead. The method returns false while loading even if
	 * close() ran.
	 */
	public boolean checkCanClose() {
		this.closeRootObject = true;
		if (isOpen() && !isExiting() && !isServerShutdown()) {
			Collection<String> cancellableThreads = checkForCancellableThreads();
			if (!cancellableThreads.isEmpty()) {
				closeRootObject = showWarningDialog(cancellableThreads);
			}
		}
		if (!closeRootObject)
			return false;

		if (isOpen() && !isExiting() && !isServerShutdown()) {
			closeRootObject = getRootObject().getApplicationMode().getCloseStrategy(this).canClose();
		}

		if (closeRootObject) {
			this.close();
		}

		return (!isLoading() && closeRootObject);
	}

	/**
	 * Checks in this order: other clients, busy server, server ownership, then unsaved changes.
	 * The save question is asked only when the server will be killed, because a disconnect leaves
	 * the server's state in place.
	 */
	protected boolean canClose() {
		List<Object> cc = getClients();
		if (cc.size() > 1) {
			return checkDisconnectOtherClients(cc);
		}

		if (serverIsBusy()) {
			return checkDisconnectCloseLaterBusy();
		}

		boolean close = true;
		if (!this.getStartedServer()) {
			close = checkDisconnectClose();
		}
		if (close && isModified() && !disconnectOnExit()) {
			close = checkSaveOnClose();
		}
		return close;
	}

	/**
	 * @return list of clients on this server
	 */
	private List<Object> getClients() {
		try {
			// Queried only while open and active, so an inactive or locked session skips the
			// other-clients check.
			if (isOpen() && isActive()) {
				return getRootObject().getServer().getServerProxy().getObservers().getVector("clients");
			}
		} catch (NullPointerException npe) {
			// trying to get observers will cause an NullPointerException if the serverProxy is a
			// DeactivatedServerProxy.
		}
		return List.of();
	}

	protected boolean getCloseRootObject() {
		return this.closeRootObject;
	}

	/**
	 * Builds the node on first use and calls preLoad that one time; later calls return the same
	 * node.
	 */
	public RootProcessNode getRootProcessNode() {
		if (null == this._rootProcessNode) {
			try {
				this._rootProcessNode = createRootProcessNode();
			} catch (IntrospectionException ex) {
				logger.log(Level.WARNING, "Something went wrong", ex);
			}
			// This will happen only once per root
			this._rootProcessNode.preLoad();
		}

		return this._rootProcessNode;
	}

	/**
	 * The flag is set and cleared within one synchronized call, so it only blocks reentrant calls
	 * on the same thread; the real work is deferred to the event thread.
	 */
	private synchronized void processDefaultViewChanged(ObjectTreeView view) {
		if (!processingDefaultTreeSelectionChange) {
			processingDefaultTreeSelectionChange = true;
			RootProcessNode procNode = getRootProcessNode();
			if (procNode != null) {
				EdtUtils.invokeLater(() -> updateDefaultTreeSelection(procNode, view));
			}
			processingDefaultTreeSelectionChange = false;
		}
	}

	/**
	 * If the open tab shows a different view, it is closed and its listener removed, remembering
	 * whether it was the visible tab. A tab is then opened for the new view only if that view is
	 * connected, and it reopens active if the old tab was active. A null view leaves no default
	 * tab.
	 */
	private synchronized void updateDefaultTreeSelection(RootProcessNode procNode, ObjectTreeView view) {
		boolean activate = false;
		if (defaultTreeDesc != null && !defaultTreeDesc.hasTreeView(view)) {
			activate = procNode.isCurrentDesc(defaultTreeDesc);
			defaultTreeDesc.notifyClosed();
			defaultTreeDesc.getObjectTreeView().removeDisplayNameListener(defaultTreeNameListener);
			defaultTreeDesc = null;
		}
		if (defaultTreeDesc == null && view != null && view.isConnected()) {
			view.addDisplayNameListener(defaultTreeNameListener);
			defaultTreeDesc = new DefaultObjectTreeMultiviewDesc(this, view);
			defaultTreeDesc.notifyOpen(activate);
		}
	}

	/**
	 * Rebuilds the default tree tab when that tree's display name changes, so the tab label
	 * follows the rename. The flag blocks reentry from the same thread.
	 */
	private class CustomTreeDisplayNameListener implements PropertyChangeListener {
		@Override
		public synchronized void propertyChange(PropertyChangeEvent evt) {
			Object src = evt.getSource();
			if (src instanceof ObjectTreeView) {
				ObjectTreeView view = (ObjectTreeView) src;
				if (defaultTreeDesc != null && defaultTreeDesc.hasTreeView(view) && !processingDefaultTreeNameChange) {
					processingDefaultTreeNameChange = true;
					RootProcessNode procNode = getRootProcessNode();
					if (procNode != null) {
						EdtUtils.invoke(() -> processViewNameChange(procNode));
					}
					processingDefaultTreeNameChange = false;
				}
			}
		}
	}

	/**
	 * Replaces the descriptor for the same view and keeps whether it was the active tab.
	 */
	private synchronized void processViewNameChange(RootProcessNode procNode) {
		if (defaultTreeDesc != null) {
			ObjectTreeView view = defaultTreeDesc.getObjectTreeView();
			boolean activate = procNode.isCurrentDesc(defaultTreeDesc);
			defaultTreeDesc.notifyClosed();
			defaultTreeDesc = new DefaultObjectTreeMultiviewDesc(this, view);
			defaultTreeDesc.notifyOpen(activate);
		}
	}

	protected abstract RootProcessNode createRootProcessNode() throws IntrospectionException;

	/**
	 * Any failure while pausing the locator is ignored, so attaching continues.
	 */
	private void pauseSessionLocator() {
		try {
			if (SessionLocator.getSingleton() != null) {
				SessionLocatorNode sln = SessionLocator.getSingleton().getSessionLocatorNode();
				sln.pause();
			}
		} catch (Exception npe) {
			// ignore
		}
	}

	/**
	 * Plays the macro named by the system property at most once per process: the property is
	 * blanked before playing, and an empty value counts as none.
	 */
	private void runStartupMacro() {
		String startupMacroFile = System.getProperty(MACRO_PROPERTY_KEY);
		if (null != startupMacroFile && !startupMacroFile.equals("")) {
			System.setProperty(MACRO_PROPERTY_KEY, "");
			MacroPlaySpecifiedFileAction action = SharedClassObject.findObject(MacroPlaySpecifiedFileAction.class, true);
			action.setFile(new File(startupMacroFile));
			action.performAction();
		}
	}

	public boolean isRecording() {
		return this._isRecording;
	}

	/**
	 * Action states are refreshed only when the recording flag actually changes.
	 */
	public void setRecording(boolean v) {
		if (this._isRecording != v) {
			this._isRecording = v;
			updateActions();
		}
	}

	protected abstract Class<? extends NeoMacro> getMacroClass();

	/**
	 * Creates the macro journal file, sets the macro class that recorded code is generated
	 * against, and adds the file to the recent macros list.
	 */
	public void startRecordMacro(File selectedFile, boolean includeGraphics) {
		NeoJournalFile neoJfile = NeoJournal.getJournal(this.getRootObject()).createMacroJournalFile(selectedFile, includeGraphics);
		neoJfile.setBaseClass(getMacroClass());
		RecentMacroAction.add(this, selectedFile.getAbsolutePath());
		setRecording(true);
		updateMacroPauseButton();
	}

	public void stopRecordMacro() {
		Optional.ofNullable(NeoJournal.getJournal(this.getRootObject())).
				ifPresent(NeoJournal::finishMacroJournalFile);
		setRecording(false);
		updateMacroPauseButton();
	}

	/**
	 * Toggles the journal: a recording journal is disabled (paused), and a paused one is
	 * re-enabled.
	 */
	public void pauseRecordMacro() {
		Optional.ofNullable(NeoJournal.getJournal(this.getRootObject())).
				ifPresent(j -> j.setJournalEnable(!j.isRecording()));
		updateMacroPauseButton();
	}

	public abstract void playMacroOperation(File file, boolean includeGraphics);

	protected void updateMacroPauseButton() {
		MacroPauseRecordAction action = SystemAction.get(MacroPauseRecordAction.class);
		action.updateButton();
	}

	public void startRecordMacro(File selectedFile) { startRecordMacro(selectedFile, true); }

	/**
	 * Returns null when the node or its view has not been built.
	 */
	public StarProgressPresenter getProgressPresenter() {
		RootProcessNode n = getRootProcessNode();
		if (n == null || n.getRootObjectView() == null) return null;
		return n.getRootObjectView().getProgressPresenter();
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Saves on the caller's thread and reports whether SaveOperation finished. It returns false if
	 * a confirmation is declined or the save fails.
	 */
	public boolean save() {
		_savedSuccessfully = false;
		_saveCookie.save(false);
		return _savedSuccessfully;
	}

	/**
	 * A null file opens the Save As action bound to this object through a lookup. Otherwise the
	 * application's default extension is applied, and errors are reported instead of thrown.
	 */
	public void saveAs(File newFile, boolean threaded) {
		if (newFile == null) {
			SaveAsAction action = SharedClassObject.findObject(SaveAsAction.class, true);
			action.setThreaded(threaded);
			Action delegate = action.createContextAwareInstance(Lookups.singleton(this));
			delegate.actionPerformed(null); // does Threaded
		} else {
			String extension = getApplication().getApplicationConfig().getDefaultFileExtension();
			newFile = NeoFileUtils.addExtension(newFile, extension, true);
			try {
				_saveCookie.saveAs(newFile, threaded);
			} catch (NeoException ue) {
				NeoErrorManager.getSingleton().notify(ue);
			}
		}
	}

	/**
	 * On the event thread, reads the root's session path after a save or restore and rebuilds the
	 * file as local or remote. It then records the file as recent and renames the node and output
	 * tab. Nothing happens while the application or the connection is closing, and a
	 * NullPointerException is taken to mean the server is gone.
	 */
	private void setSaved() {
	    EdtUtils.invokeLater(() -> {
            if (getRootObject() != null && !ApplicationManager.getSingleton().isExiting()) {
                try {
                    ServerConnection server = getRootObject().getServer();

                    if (!server.isClosing()) {
                        String path = getRootObject().getSessionPath().trim();

                        if (!path.isEmpty()) {
                            if (!StarCommandParser.isLocalHost(server.getServerHost())) {
                                setFile(new RemoteFile(RemoteFileBrowser.getShared(server), path));
                            } else {
                                setFile(new File(path));
                            }
                            RecentFileAction.add(getFile().getAbsolutePath());

                            if (!RootObject.isHeadless()) {
                                getRootProcessNode().updateName();
                                updateOutputName();
                            }
                        }
                    }
                } catch (NullPointerException npe) {
                    // this means that the server is shutdown
                }
            }
        });
	}

	/**
	 * Save support exposed as a node cookie; the no-argument save runs threaded.
	 */
	private class RootObjectSaveCookie implements SaveCookie {

		@Override
		public void save() {
			save(true);
		}

		/**
		 * Unnamed or read-only sessions go to Save As. A root that logged a non-recoverable error
		 * is saved in place only if the user confirms; declining also goes to Save As. A file from
		 * an older release asks first, and declining cancels the save entirely.
		 */
		public void save(boolean threaded) {
			ensureOpen();
			String path = getRootObject().getSessionPath();
			if (path.equals("") || getRootObject().isReadOnlyFile()) {
				RootProcessObject.this.saveAs(null, threaded);
			} else {
				if (getRootObject().getStarLog().hasNonRecoverableError()) {
					NotifyDescriptor d = new NotifyDescriptor.Confirmation(String.format(HAS_ERROR, getApplication().getRootObjectDisplayName(), path),
							String.format(OK_Q, getApplication().getRootObjectDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION);
					Object dialogResult = DialogDisplayer.getDefault().notify(d);

					if (NotifyDescriptor.OK_OPTION != dialogResult) {
						RootProcessObject.this.saveAs(null, threaded);
						return;
					}
				}
				RootObject root = getRootObject();
				if (root.isLoadedInNewerRelease()) {
					String message = String.format(DIFFERENT_VERSION_FORM, root.getPresentationName(),
							root.getRestoreReleaseNumber(), root.getReleaseNumber());
					NotifyDescriptor d = new NotifyDescriptor.Confirmation(message, DIFFERENT_VERSION_TITLE, NotifyDescriptor.YES_NO_OPTION);
					Object dialogResult = DialogDisplayer.getDefault().notify(d);
					if (NotifyDescriptor.YES_OPTION != dialogResult) {
						return;
					}
					logger.log(NeoErrorManager.INFO, () ->
							String.format(MODELESS_DIFFERENT_VERSION_MESSAGE, getApplication().getRootObjectDisplayName(),
									root.getRestoreReleaseNumber(), root.getReleaseNumber()));
				}
				doSave(path, threaded);
			}
		}

		/**
		 * Existence is checked through the root object rather than the local file system, so the
		 * overwrite prompt also works for remote paths.
		 */
		public void saveAs(File saveFile, boolean threaded) {
			ensureOpen();
			if (getRootObject().getFileExists(saveFile.getPath())) {
				NotifyDescriptor d = new NotifyDescriptor.Confirmation(String.format(ALREADY_EXISTS_Q, saveFile.getPath()),
						String.format(OK_Q, getApplication().getRootObjectDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION);
				Object dialogResult = DialogDisplayer.getDefault().notify(d);
				if (NotifyDescriptor.OK_OPTION != dialogResult) {
					return;
				}
			}

			doSave(saveFile.getPath(), threaded);
		}

		/**
		 * Threaded saves are posted to PROCESSOR and return immediately, before the success flag
		 * is set; unthreaded saves run here.
		 */
		private void doSave(String path, boolean threaded) {
			SaveOperation so = new SaveOperation(path);
			if (threaded) {
				PROCESSOR.post(so::execute);
			} else {
				so.execute();
			}
		}

		/**
		 * Thrown as NeoException so the caller sees which kind of object is not open.
		 */
		private void ensureOpen() throws NeoException {
			if (!isOpen()) {
				String message = String.format(NOT_OPEN, getApplication().getRootObjectDisplayName());
				throw new NeoException(message);
			}
		}

		/**
		 * Holds the root lock for the save. On success performAction calls finish itself; on any
		 * exception, execute calls finish, refreshes the saved path and reports the error.
		 */
		@StarOperation(title = "Saving")
		private class SaveOperation extends RootLockOperation {

			protected String _savePath;

			public SaveOperation(String savePath) {
				super(RootProcessObject.this);
				this._savePath = savePath;
			}

			public void execute() {
				try {
					start();
					performAction();
				} catch (Exception e) {
					finish();
					setSaved();
					onError(e);
				}
			}

			@Override
			protected void performAction() {
				StarProgressPresenter pp = getProgressPresenter();
				if (pp != null) {
					pp.setMaximum(100);
					pp.setValue(0);
					pp.setIndeterminate(false);
					pp.setMessage("");
				}
				// The success flag is set only after saveState returns, so an exception from the
				// server leaves it false.
				getRootObject().saveState(_savePath);
				_savedSuccessfully = true;
				finish();
			}

			@Override
			protected void finish() {
				// After releasing the operation, reactivates the default property sheet on the
				// event thread.
				super.finish();
				EdtUtils.invokeLater(() -> {
					StarSheet.findDefault().activate();
				});
			}

			@Override
			protected void onError(Exception e) {
				super.onError(e);
				_savedSuccessfully = false;
				String message = String.format(NOT_SAVED, getApplication().getRootObjectDisplayName());
				NeoException ex = new NeoException(new RuntimeException(message, e));
				NeoErrorManager.getSingleton().notify(ex, Level.SEVERE);
			}
		}
	}

	/**
	 * Restores or connects the session's root object. The constructor reuses the server's existing
	 * root object or asks for a new one (setting _created), checks its type, and routes task
	 * progress to the node's view.
	 */
	@StarOperation(title = "Loading")
	private class RestoreOperation extends RootLockOperation {

		private ServerConnection _aServer;
		private RootObject _newRootObject = null;
		private String _file;
		private boolean _created = false;
		private boolean _loaded = false;
		private boolean _connected = false;

		public RestoreOperation(ServerConnection aServer, String file) {
			super(RootProcessObject.this);
			this._aServer = aServer;
			this._file = file;
			NeoProperty response = _aServer.getServerProxy().execute("GetExistingRootObject");
			if (!response.containsKey("RootObject")) {
				NeoProperty args = new NeoProperty();
				response = _aServer.getServerProxy().execute("GetTheRootObject", args);
				this._created = true;
			}
			_newRootObject = validateApplicationType((RootObject)
					response.getObjectKey("RootObject", _aServer.getObjectRegistry()).getObject());
			if (!RootObject.isHeadless()) {
				RootObjectView v = getRootProcessNode().getRootObjectView();
				TaskManager tm = _newRootObject.getTaskManager();
				tm.setProgressPresenter(v.getProgressPresenter());
				EdtUtils.invokeLater(v::requestActive);
			}
		}

		/**
		 * Requires the exact root object class this subclass expects; a subclass instance fails.
		 * The message says whether the other server type needs a command line option.
		 */
		private RootObject validateApplicationType(RootObject root) {
			if (!getRootObjectType().equals(root.getClass())) {
				ApplicationConfig config = root.getApplication().getApplicationConfig();
				String commandOption = config.getServerCommandOption();
				String optionFormat = commandOption.isEmpty()
						? APPLICATION_TYPE_NO_OPTION_ERROR
						: APPLICATION_TYPE_OPTION_ERROR;
				throw new NeoException(
						String.format(APPLICATION_TYPE_ERROR,
								String.format(optionFormat, config.getApplicationRootObjectName(), config.getServerCommandOption()))
				);
			}
			return root;
		}

		/**
		 * If the server is idle, the root's state is loaded: from the given file when this client
		 * started the server, otherwise from the server's current session. If the server is busy,
		 * the client attaches without loading, and counts as connected only when the root object
		 * already existed. Busy plus newly created sets neither flag, so finish attaches nothing.
		 */
		protected void performAction() {
			setLoading(true);
			if (!_aServer.getServerProxy().isBusy()) {
				if (getStartedServer()) {
					this._newRootObject.loadState(_file);
				} else {
					this._newRootObject.loadState();
				}
				_loaded = true;
			} else {
				if (!_created) { _connected = true; }
				getApplication().addRootObject(_newRootObject);
				_newRootObject.initializeVisSocket();
			}
			setLoading(false);
		}

		/**
		 * Attachment runs on the event thread. The status text and saved-path refresh happen only
		 * when a file was actually loaded.
		 */
		public void finish() {
			super.finish();
			EdtUtils.invokeLater(() -> {
				if (_loaded || _connected) {
					attachRootObject(_newRootObject);
					if (_loaded && _file.length() > 0) {
						String statusText = String.format(RESTORED, _file);
						StatusDisplayer.getDefault().setStatusText(statusText);
						setSaved();
					}
					restoreServerLockAndActions();
					getSupport().firePropertyChange(ROOT_OBJECT_RESTORED, null, null);
				}
			});
		}

		/**
		 * Leaves the session active and not closed so it can still be dismissed, keeps the output
		 * window and closes the node's tab. The finally block force-closes the root only when this
		 * client started the server.
		 */
		protected void onError(Exception e) {
			super.onError(e);
			setActive(true);
			setClosed(false);
			setLoading(false);

			try {
				StarCoreIO io = (StarCoreIO) NeoSystemOut.getSingleton();
				io.keepWindow(_aServer.getOutputName());
				EdtUtils.invokeLater(() -> getRootProcessNode().closeTopComponent());
			} finally {
				if (getStartedServer() && null != _newRootObject) {
					_newRootObject.close(ServerConnection.CloseOption.ForceClose);
				}
			}
		}
	}

	/**
	 * Settings listener: toggling LogOutputToFile starts or stops the output log for the attached
	 * server.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String pn = evt.getPropertyName();
		if (pn != null && pn.equals("LogOutputToFile")) {
			if (Boolean.TRUE.equals(evt.getNewValue())) {
				enableOutputFileLogging();
			} else {
				disableOutputFileLogging();
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this._support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this._support.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		this._support.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		this._support.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Does nothing until a root object with a server is attached.
	 */
	public void enableOutputFileLogging() {
		if (_rootObject != null && _rootObject.getServer() != null) {
			enableOutputFileLogging(_rootObject.getServer().getOutputName());
		}
	}

	/**
	 * Writes to var/log under the user directory. The name is "output" plus the current
	 * millisecond count, and the loop retries until the name is unused, so two calls within the
	 * same millisecond still get distinct files.
	 */
	private void enableOutputFileLogging(String outputName) {
		if (NeoSystemOut.getSingleton() instanceof StarCoreIO) {
			File dirPath = new File(new File(Places.getUserDirectory(),"var"), "log");
			dirPath.mkdirs();
			File outputFile;
			do {
				outputFile = new File(dirPath, "output" + System.currentTimeMillis() + ".log");
			}
			while (outputFile.exists());

			try {
				if (((StarCoreIO) NeoSystemOut.getSingleton()).createOutputWriter(outputName, outputFile)) {
					NeoSystemOut.println(outputName, "Started output file " + outputFile.getPath() + ".");
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "Could not create output file for output window logging.", e);
			}
		}
	}

	public void disableOutputFileLogging() {
		if (_rootObject != null && _rootObject.getServer() != null) {
			disableOutputFileLogging(_rootObject.getServer().getOutputName());
		}
	}

	/**
	 * Stops file logging by closing the output writer for the given output name.
	 */
	private void disableOutputFileLogging(String outputName) {
		if (NeoSystemOut.getSingleton() instanceof StarCoreIO) {
			((StarCoreIO) NeoSystemOut.getSingleton()).closeOutputWriter(outputName);
		}
	}

	public File getFile() {
		return this._rootFile;
	}

	protected void setFile(File file) {
		this._rootFile = file;
	}

	public Application getApplication() {
		return this._application;
	}

	protected ServerConnection getServer() {
		return this._server;
	}

	protected String getFilePath() {
		return this._filePath;
	}

	protected boolean getKillOnExit() {
		return this._killOnExit;
	}

	protected void setKillOnExit(boolean val) {
		this._killOnExit = val;
	}

	protected boolean isClosed() {
		return this._closed;
	}

	protected void setClosed(boolean val) {
		this._closed = val;
	}

	protected boolean getExiting() {
		return this._exiting;
	}

	protected void setExiting(boolean val) {
		this._exiting = val;
	}

	protected boolean isServerShutdown() {
		return this._serverShutdown;
	}

	protected void setServerShutdown(boolean val) {
		this._serverShutdown = val;
	}

	protected boolean isLoading() {
		return this._loading;
	}

	protected void setLoading(boolean val) {
		this._loading = val;
	}

	protected String getServerOutputName() {
		return this._serverOutputName;
	}

	protected boolean isClientDisabled() {
		return this._clientDisabled;
	}

	/**
	 * Active again only if the server is not holding its data lock.
	 */
	public void enableRootProcessNode() {
		this._clientDisabled = false;
		this.setActive(!_isServerLocked);
	}

	public void disableRootProcessNode() {
		this._clientDisabled = true;
		this.setActive(false);
	}

	/**
	 * Inside the lock: sets the root, adds observers, fires the modified event, and adds the root
	 * cookie. With a GUI it also adds cookies to the node, adds the save cookie, renames, selects
	 * the node, pauses the locator and loads the node. It then marks the session open. Activation,
	 * custom tree setup and the default journal come after the lock.
	 */
	protected void attachRootObject(RootObject root) {
		synchronized (this) {
			setRootObject(root);
			addObservers();
			// setModified ignores its argument and only fires the modified events.
			setModified(this.isModified());
			addSelfCookie(_rootCookie = createRootCookie());
			if (!RootObject.isHeadless()) {
				addCurrentCookiesTo(this.getRootProcessNode());
				addSelfCookie(_saveCookie);
				getRootProcessNode().updateName();
				updateOutputName();
				RootObjectView v = getRootProcessNode().getRootObjectView();
				v.requestActive();
				v.selectAndExpandNode(getRootProcessNode());
				pauseSessionLocator();
				getRootProcessNode().load();
			}
			setClosed(false);
		}
		changeActiveState(true);
		configureDefaultCustomTrees();

		// When enabled, starts the default journal under this subclass's macro class and prints
		// its path to the output. Any failure is printed there instead of thrown.
		if (StarSettings.getSingleton().isDefaultMacroEnabled()) {
			NeoJournal j = NeoJournal.getJournal(getRootObject());
			NeoJournalFile defaultJournalFile;
			try {
				defaultJournalFile = j.getDefaultJournalFile();
				defaultJournalFile.setBaseClass(this.getMacroClass());
				this.getRootObject().println(JOURNAL_OPENED);
				this.getRootObject().println(defaultJournalFile.getFile().getAbsolutePath());
			} catch (Exception ex) {
				this.getRootObject().println(JOURNAL_ERROR);
				this.getRootObject().println(ex);
			}
		}
	}

	/**
	 * The shutdown observer registers itself with the server in its constructor. detachRootObject
	 * and exitRootObject remove it and the property listener.
	 */
	protected void addObservers() {
		getRootObject().getSaveRestoreObservable().addObserver(this._saveObserver);
		this._serverShutdownObserver = new ServerShutdownObserver(getRootObject().getServer());
		getRootObject().addPropertyChangeListener(this._propertyChangeForwarder);
		getRootObject().getBatchCompleteObservable().addObserver(this._batchCompleteObserver);
	}

	protected RootObjectCookie createRootCookie() {
		return new RootObjectCookie(this);
	}

	protected abstract NeoObserver createPersistentTaskObserver();

	/**
	 * Clears the root object first, so observers that check getRootObject ignore later events. It
	 * then unregisters the server observers, reporting a NullPointerException quietly. Only a kill
	 * closes the root object on the server.
	 */
	protected void detachRootObject(boolean kill) {
		RootObject rootObject = getRootObject();
		setRootObject(null);
		if (this._serverShutdownObserver != null) {
			_serverShutdownObserver.finish();
		}

		try {
			ServerConnection sc = rootObject.getServer();
			sc.removeCloseObserver(_closeObserver);
			sc.removeServerObserver(DATA_LOCK_NOTIFY_TAG, __serverDataLockObserver);
			sc.getServerProxy().removeNonRecoverableServerErrorObserver(_nonRecoverableServerErrorObserver);
		} catch (NullPointerException npe) {
			NeoErrorManager.getSingleton().notifyQuietly(npe, NeoErrorManager.SEVERE);
		}

		if (kill) {
			rootObject.close();
		}
	}

    /**
     * Fires with null old and new values, which PropertyChangeSupport always delivers, so
     * listeners re-read the action states.
     */
    @Internal
	public void updateActions() {
		this._support.firePropertyChange(ROOT_OBJECT_ACTIVE, null, null);
	}

	/**
	 * Deferred to the event thread and skipped if the root object is detached by then.
	 */
	protected void updateOutputName() {
		EdtUtils.invokeLater(() -> {
			if (NeoSystemOut.getSingleton() instanceof StarCoreIO && _rootObject != null) {
				StarCoreIO io = (StarCoreIO) NeoSystemOut.getSingleton();
				io.setDisplayName(_rootObject.getServer().getOutputName(), getName());
			}
		});
	}

	/**
	 * Keeps the output tab open after the session goes away; any failure is ignored.
	 */
	protected void keepOutputWindow() {
		try {
			if (_rootObject != null && NeoSystemOut.getSingleton() instanceof StarCoreIO) {
				StarCoreIO io = (StarCoreIO) NeoSystemOut.getSingleton();
				io.keepWindow(_rootObject.getServer().getOutputName());
			}
		} catch (Exception e) {
			// don't care
		}
	}

	/**
	 * Creates the output name before the connection exists, so logging can start before any server
	 * output arrives.
	 */
	private void createOutputNameAndFile() {
		_serverOutputName = ServerConnection.createOutputName();
		if (StarSettings.getSingleton().isLogOutputToFile()) {
			enableOutputFileLogging(_serverOutputName);
		}
	}

	/**
	 * Notifies only on a change. Activation is announced synchronously, and deactivation is
	 * deferred to the event thread.
	 */
	protected void changeActiveState(boolean active) {
		if (_rootProcessActive != active) {
			_rootProcessActive = active;
			Runnable notify = () -> {
				getApplication().notifyRootProcessObjectActiveStateChanged(this);
			};
			if (active) notify.run();
			else EdtUtils.invokeLater(notify);
		}
	}

	protected PropertyChangeSupport getSupport() {
		return _support;
	}

	protected abstract Class<? extends RootObject> getRootObjectType();

	/**
	 * Reacts to the server's shutdown message while attached and not exiting. It marks the
	 * shutdown so close skips the kill, keeps the output, flags the connection as closing and
	 * disconnects.
	 */
	private class ServerShutdownObserver extends ServerObserver {

		private static final String SERVER_SHUTDOWN = "ServerShutdown";

		public ServerShutdownObserver(ServerConnection server) {
			super(server);
			server.addServerObserver(SERVER_SHUTDOWN, this);
		}

		protected void updateSpecific(NeoProperty serverMessage) {
			// The server is shutting down, so we need to detach
			RootObject root = getRootObject();
			if (root != null && !isExiting()) {
				NeoErrorManager.getSingleton().runQuietly(SERVER_SHUTDOWN, this::handleShutdown);
			}
		}

		private void handleShutdown() {
			setServerShutdown(true);
			keepOutputWindow();
			super.getServer().setClosing();
			disconnect();
		}

		public void finish() {
			super.getServer().removeServerObserver(SERVER_SHUTDOWN, this);
		}
	}

	/**
	 * Disconnects when the connection closed without being flagged as closing, or when it reports
	 * a failure. A deliberate close without failure is ignored. Errors during the message and the
	 * disconnect are swallowed.
	 */
	private class ServerCloseObserver implements Observer {

		public void update(Observable o, Object arg) {
			RootObject root = getRootObject();
			if (root == null || isExiting()) { return; }
			ServerConnection server = root.getServer();

			if (server == null || !server.isClosing() || server.hasConnectionFailed()) {
				try {
					keepOutputWindow();
					root.println(SERVER_CONN_FAILED);
				} catch (Exception e) {
					// don't care
				} finally {
					try {
						disconnect();
					} catch (Exception e) {
						// don't care
					}
				}
			}
		}
	}

	/**
	 * Hook run on PROCESSOR after a save or restore completes; the default refreshes the saved
	 * file path.
	 */
	protected void handleSaveCompleteTask() {
		setSaved();
	}

	/**
	 * Moves the completion handling off the notifying thread, and only while a root is attached
	 * and not exiting.
	 */
	private class SaveCompleteObserver extends NeoOperationNotifier.Receiver implements Runnable {

		public void operationComplete() {
			if (getRootObject() != null && !isExiting()) {
				PROCESSOR.post(this);
			}
		}

		public void run() {
			handleSaveCompleteTask();
		}
	}


	/**
	 * Shows a modal 60 second countdown after a batch run completes. Disconnect Now ends it at
	 * once, Cancel Disconnect stops the timer and stays connected, and running out of time
	 * disconnects.
	 */
	private void showDisconnectPrompt() {
		// This dialog has a 60 second timer. After 60 seconds, the simulation is disconnected.
		// During this time, this provides 2 buttons for the user to choose from :
		//    1. Cancel Disconnect
		//    2. Disconnect
		class DisconnectProgressMonitor extends JDialog implements ActionListener {

			private JProgressBar progressBar;
			private JButton disconnectNowButton = NeoGui.createButton(DISCONNECT_NOW, DISCONNECT_NOW_TIP, this);
			private JButton cancelDisconnectButton = NeoGui.createButton(CANCEL_DISCONNECT, CANCEL_DISCONNECT_TIP, this);
			private JLabel description = NeoGui.createLabel(DISCONNECTING_FROM_BATCH);
			private JLabel timeRemaining = NeoGui.createLabel(String.format(TIME_REMAINING, 0));
			private int maxProgressCount;
			private int progressCounter = 0;
			private Timer _timer;

			public DisconnectProgressMonitor(int maxProgress) {
				super(NeoGui.getTopFrame());
				this.maxProgressCount = maxProgress;
				progressBar = new JProgressBar();
				progressBar.setMinimum(0);
				progressBar.setMaximum(maxProgressCount);
				progressBar.setStringPainted(true);
				disconnectNowButton.setActionCommand("disconnect");
				cancelDisconnectButton.setActionCommand("cancel");

				JPanel labelPanel = NeoGui.createVerticalPanel(12);
				labelPanel.add(description);
				labelPanel.add(timeRemaining);

				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
				buttonPanel.add(Box.createHorizontalGlue());
				buttonPanel.add(disconnectNowButton);
				buttonPanel.add(NeoGui.unrelatedHorizontalStrut());
				buttonPanel.add(cancelDisconnectButton);
				buttonPanel.add(Box.createHorizontalGlue());

				JPanel borderLayoutPanel = new JPanel(new BorderLayout(0, 12));
				borderLayoutPanel.setBorder(NeoGui.createSpacedBorder(10));
				borderLayoutPanel.add(NeoGui.createCenteredHorizontalBoxPanel(labelPanel), BorderLayout.NORTH);
				borderLayoutPanel.add(progressBar, BorderLayout.CENTER);
				borderLayoutPanel.add(buttonPanel, BorderLayout.SOUTH);

				timeRemaining.setText(String.format(TIME_REMAINING, maxProgressCount));
				setLocationRelativeTo(NeoGui.getTopFrame());
				setContentPane(borderLayoutPanel);
				setTitle(AUTOMATIC_DISCONNECT);
				setModal(true);
				setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				pack();

				_timer = new Timer(DISCONNECT_CHECK_INTERVAL_MS, this);
			}

			/**
			 * Button presses carry the commands set in the constructor. Timer ticks fall to the
			 * last branch, which advances the bar one step per second.
			 */
			public void actionPerformed(ActionEvent evt) {
				if (evt.getActionCommand() == "disconnect") {
					_timer.stop();
					setVisible(false);
					disconnect();
				} else if (evt.getActionCommand() == "cancel") {
					setVisible(false);
					// Just stop the timer
					_timer.stop();
				} else {
					progressCounter++;

					progressBar.setValue(progressCounter);
					timeRemaining.setText(String.format(TIME_REMAINING, maxProgressCount - progressCounter));

					// Disconnects when the counter reaches the maximum (60 of 60), or earlier if
					// the root has been detached or the session is exiting.
					if (0 == maxProgressCount - progressCounter || getRootObject() == null || RootProcessObject.this.isExiting()) {
						_timer.stop();
						setVisible(false);
						keepOutputWindow();
						disconnect();
					}
				}
			}

			/**
			 * The timer is started before setVisible because the modal dialog blocks this call
			 * until it is hidden.
			 */
			public void start() {
				_timer.start();
				setVisible(true);
			}
		}

		DisconnectProgressMonitor progressMonitor = new DisconnectProgressMonitor(MAX_DISCONNECT_WAIT_SECONDS);
		progressMonitor.start();
	}

	private void showBatchBlockingDialog() {
		NeoGui.showMessageDialog(BATCH_SIMULATION_COMPLETED, CLIENT_BLOCKING_BATCH, NeoGui.getTopComponent(), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Chooses between the automatic disconnect countdown and a plain notice, according to the auto
	 * batch disconnect setting.
	 */
	protected void handleBatchCompleteTask() {
		if (StarSettings.getSingleton().isAutoBatchDisconnectEnabled()) {
			showDisconnectPrompt();
		} else {
			showBatchBlockingDialog();
		}
	}

	private class BatchCompleteObserver extends NeoOperationNotifier.Receiver implements Runnable {

		public void operationComplete() {
			if (getRootObject() != null && !isExiting()) {
				PROCESSOR.post(this);
			}
		}

		public void run() {
			handleBatchCompleteTask();
		}
	}

	/**
	 * Cleans up tasks immediately on the notifying thread, then disconnects on PROCESSOR. run
	 * checks the state again because the session may already be tearing down by then.
	 */
	private class NonRecoverableServerErrorObserver implements Observer, Runnable {

		public void update(Observable o, Object arg) {
			RootObject root = getRootObject();
			if (root != null && !isExiting()) {
				TaskManager tm = root.getTaskManager();
				if (tm != null) {
					tm.cleanupOnServerClosing();
				}

				PROCESSOR.post(this);
			}
		}

		public void run() {
			if (getRootObject() != null && !isExiting()) {
				keepOutputWindow();
				disconnect();
			}
		}
	}

	/**
	 * Re-fires every root object event unchanged to this object's listeners. An isModified change
	 * also triggers the modified notifications.
	 */
	private void forwardPropertyChange(PropertyChangeEvent evt) {
		this.getSupport().firePropertyChange(evt);

		if (evt.getPropertyName().equals(IS_MODIFIED_TAG)) {
			setModified(this.isModified());
		}
	}

	/**
	 * Subclasses can replace this text; canDisconnect returns the user's Yes or No.
	 */
	protected String getDisconnectMessage() {
		return DISCONNECT_MSG + DISCONNECT_QUESTION;
	}

	public boolean canDisconnect() {
		return NeoGui.showYesNoDialog(DISCONNECT_TITLE, getDisconnectMessage(), null);
	}

	// runs the wait-and-close check on the event queue
	private void asyncCheckWaitAndClose() {
		// Schedules the wait-and-close check on the event thread only while a Wait and Close
		// request is pending.
		if (this._waitAndClose) {
			EdtUtils.invokeLater(new Runnable() {
				@Override public void run() { RootProcessObject.this.checkWaitAndClose(); }
			});
		}
	}

	// server locking (queuing) components....
	private class DataLockObserver extends ServerObserver {

		DataLockObserver(ServerConnection serverProxy) {
			super(serverProxy);
		}

		/**
		 * Acts only when the lock state changes. The update runs asynchronously: it sets the
		 * active state and retries a pending Wait and Close, which is how a busy server's close
		 * resumes after it unlocks.
		 */
		protected void updateSpecific(NeoProperty serverMessage) {
			boolean isLocked = serverMessage.getBoolean(IS_LOCKED_TAG);
			if (_isServerLocked != isLocked) {
				_isServerLocked = isLocked;
				Runnable updateUI = new Runnable() {
					@Override public void run() {
						setActive(!_isServerLocked && !isClientDisabled());
						asyncCheckWaitAndClose();
					}
				};
				EdtUtils.runAsync(updateUI);
			}
		}
	}

	/**
	 * Queries the lock once. A locked server deactivates the session, and an unlocked one leaves
	 * the active state as it is. The observer is then registered for later changes.
	 */
	private void initIsLocked() {
		_isServerLocked = getRootObject().execute("IsLocked").getBoolean(IS_LOCKED_TAG);
		if (this._isServerLocked) {
			setActive(!_isServerLocked && !isClientDisabled());
		}
		__serverDataLockObserver = new DataLockObserver(getServer());
		getServer().addServerObserver(DATA_LOCK_NOTIFY_TAG, __serverDataLockObserver);
	}

	/**
	 * Called after attachment. The startup macro runs only when the session is active after the
	 * lock check. The persistent task observer is then attached and the task list refreshed.
	 */
	private void restoreServerLockAndActions() {
		// server locking (queuing) components....
		initIsLocked();
		if (isActive()) {
			enableRootProcessNode();
			runStartupMacro();
		}
		getRootObject().getTaskManager().getPersistentTaskObservable().addObserver(getPersistentTaskObserver());
		getRootObject().getTaskManager().updateTasks();
	}

	/**
	 * Created on first use through the subclass factory, then reused.
	 */
	private NeoObserver getPersistentTaskObserver() {
		if (_persistentTaskObserver == null) {
			_persistentTaskObserver = createPersistentTaskObserver();
		}
		return _persistentTaskObserver;
	}
}
