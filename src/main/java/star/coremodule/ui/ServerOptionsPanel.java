/*
 * Swing panel that edits a server launch command two ways: through widgets such as parallel mode,
 * hosts, license type, remote host and rendering options, and as free text in the command field. A
 * StarCommandParser, shared with a CommandParserModel, keeps the two in step. Widget events go
 * through changeOption, which re-reads the command text, edits the parser and writes the result
 * back to the command field. Typing in the command field goes through commandModified, which
 * re-parses the text and pushes the values back into the widgets. Re-entry is blocked by guard
 * flags and by removing and re-adding the whole listener set, and addListeners and removeListeners
 * must strictly alternate or they throw. apply() commits the result to ServerProcess and the
 * settings singletons, and registered ChangeListeners are notified after each change.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.util.OS;
import org.openide.awt.StatusDisplayer;

import star.base.neo.CommandTokenizer;
import star.base.neo.EmbeddedMessagePanel;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoHostInfo;
import star.base.neo.NeoProcessReporter;
import star.base.neo.NeoSessionDescriptor;
import star.base.neo.NeoSessionLocator;
import star.base.neo.NeoSystemOut;
import star.base.neo.RemoteFileBrowser;
import star.base.neo.RemoteShell;
import star.base.neo.ServerProcess;
import star.common.CommandParserModel;
import star.common.ParallelSettings;
import star.common.ServerConfiguration;
import star.common.ServerRemoteShellSettings;
import star.common.StarCommandParser;
import star.common.StarSettings;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.scenegraph.DrawableSession;

/**
 * GUI for setting server options.
 */
public class ServerOptionsPanel extends JPanel implements ActionListener, 
        ChangeListener, DocumentListener, FocusListener, ItemListener {

    /**
     * When true, every handler prints a trace line to standard output; nothing else depends on it.
     */
    static private boolean debug = false;

    /**
     * Resolved once when the class loads; an IOException from the lookup is swallowed and leaves
     * this null.
     */
    static private String localHostName = null;

    static {
        try {
            localHostName = InetAddress.getLocalHost().getHostName().trim();
        } catch (IOException ex) {
        }
    }

    /**
     * Falls back to "localhost" when the lookup failed or returned an empty name, so the value is
     * never null or empty; saveDefaults adds it to the recent hosts list for local runs.
     */
    static public final String LOCALHOST = (localHostName == null || localHostName.length() <= 0) ? "localhost": localHostName;

    /**
     * Card names for centerCardPanel; they must match the names passed to add in centerPanel and
     * to CardLayout.show in updateCardLayout, or the show call selects nothing.
     */
    protected static final String HOST_TABLE_CARD = "hostTable";
    protected static final String MACHINE_FILE_CARD = "machineFile";
    protected static final String SERIAL_CARD = "serialCard";
    
    private static final int MAX_NP = 2147483647;

    // flag indicating that listeners are operating
    protected boolean _listenersActive = false;
    
    // command options and settings managed by the panel
    private StarCommandParser _cmdParser;

    // Reusable model for presenting the command options in the GUI and enforcing compatibility
    private CommandParserModel _parserModel;

    // Flag to prevent circular updates of the parser model
    private boolean _inParserModelUpdate = false;
    
    /**
     * Created lazily by getTableModel. Some handlers read this field directly, and they rely on
     * hostsPanel having already called getTableModel during initComponents.
     */
    private HostTableModel _hostTableModel = null;

    /**
     * When true, browsePanel lays out the simulation file, file info and browse rows, and
     * applicationPanel turns off template selection.
     */
    private boolean _enableBrowse = false;

    /**
     * May be null. When set, the renderer scan greys out its OK option and shows a wait cursor on
     * its dialog until the scan completes.
     */
    private BasicDialog _parentDialog = null;

    /**
     * Shows the combined message that setErrorMsg builds from every failed check, or an empty
     * message when all checks pass.
     */
    private EmbeddedMessagePanel _errorPanel = new EmbeddedMessagePanel.Builder().level(java.util.logging.Level.SEVERE).build();
  
    /**
     * Both flags start true, so no license error is shown before the first check; they are
     * refreshed by isPodValid, checkLicpathValid and checkPodkeyValid and read by setErrorMsg.
     */
    private boolean _podkeyValid = true;
    private boolean _licpathValid = true;

    /**
     * Set in the constructor to true only when more than one application is registered; it
     * controls whether the application chooser is visible.
     */
    private boolean _enableApplicationSelection = true;
    
    /**
     * Set while updateLicenseComboBoxOptions rebuilds the combo items, so that itemStateChanged
     * ignores the selection events caused by the rebuild.
     */
    private boolean inLicenseOptionsUpdate = false;
    /**
     * Set while updateCommandEditor writes the command field, so that changedUpdate does not treat
     * that write as a user edit and re-enter commandModified.
     */
    private boolean inCommandEditorUpdate = false;

    // Display Strings
    @StarField("Host")
    private static final String HOST;

    @StarField("Processes")
    private static final String PROC_NUM;

    @StarField("Server Options")
    private static final String SERVER_OPTIONS;

    @StarField("Serial")
    public static final String SERIAL;

    @StarField("Enable serial solution process")
    protected static final String ENABLE_SERIAL;

    @StarField("Process Options")
    protected static final String PROCESS_OPTIONS;

    @StarField("Parallel on Local Host")
    protected static final String RUN_ON;
    
    @StarField("All parallel processes will be started on the current host")
    protected static final String RUN_ON_TIP;
    
    @StarField("Parallel on Named Hosts")
    protected static final String SPECIFY_HOSTS;
    
    @StarField("Enter the host names to run the parallel processes on")
    protected static final String SPECIFY_HOSTS_TIP;
    
    @StarField("Parallel Specified by Machine File")
    protected static final String PARALLEL_HOSTS_FILE;

    @StarField("Specify the path to an existing MPI machine file listing the machines to run parallel processes on")
    protected static final String PARALLEL_HOSTS_FILE_TIP;

    @StarField("Remove the selected host(s) from the Parallel Hosts list")
    private static final String REMOVE_FROM_PARALLEL_HOSTS;

    @StarField("Add Host:")
    private static final String ADD_HOST;

    @StarField("Add")
    private static final String ADD_HOST_BTN_TXT;

    @StarField("Delete")
    private static final String DEL_HOST_BTN_TXT;

    @StarField("Add the host name to the Parallel Hosts list")
    private static final String ADD_HOST_TO_LIST;

    @StarField("Compute Processes:")
    private static final String COMPUTE_PROCESSES;
    
    @StarField("The number of parallel compute processes")
    private static final String COMPUTE_PROCESSES_TIP;
    
    @StarField("Machine File:")
    private static final String MACHINE_FILE;
    
    @StarField("Path to machine file on simulation host")
    private static final String MACHINE_FILE_TIP;

    @StarField("...")
    private static final String DOT_DOT_DOT;
    
    @StarField("Browse for an existing machine file to specify parallel hosts")
    private static final String BROWSE_TO_PARALLEL_HOSTS_FILE;
    
    @StarField("Remote Server")
    private static final String REMOTE_SERVER;
    
    @StarField("Start the Server on a Remote Host")
    private static final String REMOTE_SERVER_TIP;
    
    @StarField("Remote Host:")
    private static final String REMOTE_HOST;
    
    @StarField("Remote User:")
    private static final String REMOTE_USER;

    @StarField("Remote Shell:")
    private static final String REMOTE_SHELL;

    @StarField("File:")
    private static final String SIM_FILE;

    @StarField("Use Remote File Browser")
    private static final String USE_REMOTE_BROWSER;

    @StarField("Choose the host which will perform rendering work")
    private static final String RENDERING_TYPE_TIP;

    @StarField("Rendering:")
    private static final String RENDERING;

    @StarField("Host:")
    private static final String RENDERING_HOST;

    @StarField("Port:")
    private static final String RENDERING_PORT;

    @StarField("Scan")
    private static final String SCAN;

    @StarField("Browse...")
    private static final String BROWSE;

    @StarField("File Info:")
    private static final String FILE_INFO;

    @StarField("Query")
    private static final String QUERY;

    @StarField("Command:")
    private static final String COMMAND;

    @StarField("Saved Configurations")
    private static final String SAVED_CONFIGS;

    @StarField("Save")
    private static final String SAVE;
    
    @StarField("Microsoft HPC Server")
    private static final String MSJOB_SCHEDULER_TITLE;
    
    @StarField("Submit Using Microsoft Job Scheduler")
    private static final String USE_MSJOB_SCHEDULER;
    
    @StarField("Start this job using the Microsoft job scheduler")
    private static final String USE_MSJOB_SCHEDULER_TIP;
    
    @StarField("License")
    private static final String LICENSE_TITLE;

    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} Power Session")
    protected static final String USE_POWER;
    
    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} Lite")
    protected static final String USE_LITE;
    
    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} Power on Demand")
    protected static final String USE_POD;
    
    @StarField("Server:")
    private static final String LICENSE_SERVER;
    
    @StarField("The Server text must conform to the following format:\n" +
               "Port@Host or Port@Host1,Port@Host2,Port@Host3 where Port is an integer and Host is an IP address or hostname.\n" +
               "Multiple servers can be separated by : on Unix or ; on Windows")
    private static final String LICPATH_ERROR;
    
    @StarField("Port@Host or Port@Host1,Port@Host2,Port@Host3. Port is an integer. Host is an IP address or hostname.")
    private static final String LICPATH_TIP;
    
    @StarField("Key:")
    private static final String POD_KEY;
    
    @StarField("The ${Branding.STAR_CCM_PRODUCT_NAME} Power on Demand Key must be a Base64 encoded string.")
    private static final String PODKEY_ERROR;
    
    @StarField("A Base64 Encoded String")
    private static final String POD_KEY_TIP;

    @StarField("Use a ${Branding.STAR_CCM_PRODUCT_NAME} Power Session license for this job (checks out one feature for unlimited processes)")
    protected static final String USE_POWER_TIP;

    @StarField("Check out a ${Branding.STAR_CCM_PRODUCT_NAME} Lite Session license feature for this job")
    protected static final String USE_LITE_TIP;

    @StarField("Check out a ${Branding.STAR_CCM_PRODUCT_NAME} Power on Demand license feature for this job")
    protected static final String USE_POD_TIP;

    @StarField("Check out a ${Branding.STAR_CCM_PRODUCT_NAME} default license for this session")
    protected static final String USE_DEFAULT_TIP;

    @StarField("Open a ${Branding.STAR_CCM_PRODUCT_NAME} session in read-only mode (no license required)")
    private static final String USE_READ_ONLY_TIP;

    @StarField("Starting file browser on %1$s: %2$s")
    private static final String STARTING_REMOTE_FILE_BROWSER;

    @StarField("Query file info: %s")
    private static final String QUERY_FILE_INFO;

    @StarField("No Connections")
    private static final String NO_CONNECTIONS;
    
    @StarField("Default")
    private static final String DEFAULT_CONNECTION_MODE;
    
    @StarField("Collaboration")
    private static final String COLLABORATION;

    /**
     * Display order of the connection mode combo, with the default mode first; actionPerformed and
     * updateUI compare against these same strings to add or remove -collab and -noconnect.
     */
    private static String[] SERVER_CONNECTION_MODES;

    static {
        // Static initializers run in textual order, so every string used to build
        // SERVER_CONNECTION_MODES has to be assigned earlier in this block.
        HOST = Localizer.getField("HOST");
        PROC_NUM = Localizer.getField("PROC_NUM");
        SERVER_OPTIONS = Localizer.getField("SERVER_OPTIONS");
        SERIAL = Localizer.getField("SERIAL");
        ENABLE_SERIAL = Localizer.getField("ENABLE_SERIAL");
        PROCESS_OPTIONS = Localizer.getField("PROCESS_OPTIONS");
        RUN_ON = Localizer.getField("RUN_ON");
        RUN_ON_TIP = Localizer.getField("RUN_ON_TIP");
        SPECIFY_HOSTS = Localizer.getField("SPECIFY_HOSTS");
        SPECIFY_HOSTS_TIP = Localizer.getField("SPECIFY_HOSTS_TIP");
        PARALLEL_HOSTS_FILE = Localizer.getField("PARALLEL_HOSTS_FILE");
        PARALLEL_HOSTS_FILE_TIP = Localizer.getField("PARALLEL_HOSTS_FILE_TIP");
        REMOVE_FROM_PARALLEL_HOSTS = Localizer.getField("REMOVE_FROM_PARALLEL_HOSTS");
        ADD_HOST = Localizer.getField("ADD_HOST");
        ADD_HOST_BTN_TXT = Localizer.getField("ADD_HOST_BTN_TXT");
        DEL_HOST_BTN_TXT = Localizer.getField("DEL_HOST_BTN_TXT");
        ADD_HOST_TO_LIST = Localizer.getField("ADD_HOST_TO_LIST");
        COMPUTE_PROCESSES = Localizer.getField("COMPUTE_PROCESSES");
        COMPUTE_PROCESSES_TIP = Localizer.getField("COMPUTE_PROCESSES_TIP");
        MACHINE_FILE = Localizer.getField("MACHINE_FILE");
        MACHINE_FILE_TIP = Localizer.getField("MACHINE_FILE_TIP");
        DOT_DOT_DOT = Localizer.getField("DOT_DOT_DOT");
        BROWSE_TO_PARALLEL_HOSTS_FILE = Localizer.getField("BROWSE_TO_PARALLEL_HOSTS_FILE");
        REMOTE_SERVER = Localizer.getField("REMOTE_SERVER");
        REMOTE_SERVER_TIP = Localizer.getField("REMOTE_SERVER_TIP");
        REMOTE_HOST = Localizer.getField("REMOTE_HOST");
        REMOTE_USER = Localizer.getField("REMOTE_USER");
        REMOTE_SHELL = Localizer.getField("REMOTE_SHELL");
        SIM_FILE = Localizer.getField("SIM_FILE");
        USE_REMOTE_BROWSER = Localizer.getField("USE_REMOTE_BROWSER");
        RENDERING_TYPE_TIP = Localizer.getField("RENDERING_TYPE_TIP");
        RENDERING = Localizer.getField("RENDERING");
        RENDERING_HOST = Localizer.getField("RENDERING_HOST");
        RENDERING_PORT = Localizer.getField("RENDERING_PORT");
        SCAN = Localizer.getField("SCAN");
        BROWSE = Localizer.getField("BROWSE");
        FILE_INFO = Localizer.getField("FILE_INFO");
        QUERY = Localizer.getField("QUERY");
        COMMAND = Localizer.getField("COMMAND");
        SAVED_CONFIGS = Localizer.getField("SAVED_CONFIGS");
        SAVE = Localizer.getField("SAVE");
        MSJOB_SCHEDULER_TITLE = Localizer.getField("MSJOB_SCHEDULER_TITLE");
        USE_MSJOB_SCHEDULER = Localizer.getField("USE_MSJOB_SCHEDULER");
        USE_MSJOB_SCHEDULER_TIP = Localizer.getField("USE_MSJOB_SCHEDULER_TIP");
        LICENSE_TITLE = Localizer.getField("LICENSE_TITLE");
        USE_POWER = Localizer.getField("USE_POWER");
        USE_LITE = Localizer.getField("USE_LITE");
        USE_POD = Localizer.getField("USE_POD");
        LICENSE_SERVER = Localizer.getField("LICENSE_SERVER");
        LICPATH_ERROR = Localizer.getField("LICPATH_ERROR");
        LICPATH_TIP = Localizer.getField("LICPATH_TIP");
        POD_KEY = Localizer.getField("POD_KEY");
        PODKEY_ERROR = Localizer.getField("PODKEY_ERROR");
        POD_KEY_TIP = Localizer.getField("POD_KEY_TIP");
        USE_POWER_TIP = Localizer.getField("USE_POWER_TIP");
        USE_LITE_TIP = Localizer.getField("USE_LITE_TIP");
        USE_POD_TIP = Localizer.getField("USE_POD_TIP");
        USE_DEFAULT_TIP = Localizer.getField("USE_DEFAULT_TIP");
        USE_READ_ONLY_TIP = Localizer.getField("USE_READ_ONLY_TIP");
        STARTING_REMOTE_FILE_BROWSER = Localizer.getField("STARTING_REMOTE_FILE_BROWSER");
        QUERY_FILE_INFO = Localizer.getField("QUERY_FILE_INFO");
        NO_CONNECTIONS = Localizer.getField("NO_CONNECTIONS");
        DEFAULT_CONNECTION_MODE = Localizer.getField("DEFAULT_CONNECTION_MODE");
        COLLABORATION = Localizer.getField("COLLABORATION");

        // Built only after the three localized strings above have been assigned; building it
        // earlier would fill the array with nulls.
        SERVER_CONNECTION_MODES = new String[] {DEFAULT_CONNECTION_MODE, NO_CONNECTIONS, COLLABORATION};
    }

    @StarField("Server Connection Mode:")
    private static final String SERVER_CONNECTION_MODE;

    @StarField("Default")
    protected static final String USE_DEFAULT;
    
    @StarField("Read-Only Mode")
    private static final String USE_READ_ONLY;

    @StarField("Parallel options -np and -on cannot be applied to the file type %s")
    private static final String PARALLEL_OPTIONS_ERROR;

    private static final List<String> LICENSE_TYPES_WITH_READ_ONLY;

    private static final List<String> LICENSE_TYPES_WITHOUT_READ_ONLY;

    private static final List<String> LICENSE_TYPE_HINTS;

    static {
        // Runs after the first static block, so USE_LITE, USE_POWER, USE_POD and the tip strings
        // used in the lists below are already set.
        SERVER_CONNECTION_MODE = Localizer.getField("SERVER_CONNECTION_MODE");
        USE_DEFAULT = Localizer.getField("USE_DEFAULT");
        USE_READ_ONLY = Localizer.getField("USE_READ_ONLY");
        PARALLEL_OPTIONS_ERROR = Localizer.getField("PARALLEL_OPTIONS_ERROR");

        // Also sets the order the license combo shows. LICENSE_TYPE_HINTS is matched to this list
        // by index in createTooltipMap, so reordering one list means reordering the other.
        LICENSE_TYPES_WITH_READ_ONLY = List.of(USE_DEFAULT, USE_READ_ONLY, USE_LITE, USE_POWER, USE_POD);

        // The same list without read-only, swapped in by updateLicenseComboBoxOptions when the
        // selected application is not a simulation. The tooltip map is keyed by text, so the
        // tooltips stay correct after the swap.
        LICENSE_TYPES_WITHOUT_READ_ONLY = List.of(USE_DEFAULT, USE_LITE, USE_POWER, USE_POD);

        LICENSE_TYPE_HINTS = List.of(USE_DEFAULT_TIP, USE_READ_ONLY_TIP, USE_LITE_TIP, USE_POWER_TIP, USE_POD_TIP);
    }

    /**
     * Widgets are created by the builder methods that initComponents calls. Any widget that takes
     * this panel as a listener must be added in both addListeners and removeListeners, or the
     * strict pairing of those two methods breaks.
     */
    private javax.swing.JButton addHostButton;
    private javax.swing.JLabel addHostLabel;
    private javax.swing.JPanel centerCardPanel;
    private javax.swing.JTextField command;
    private javax.swing.JLabel commandLabel;
    private javax.swing.JTable hostList;
    private javax.swing.JTextField hostname;
    private javax.swing.JPanel hostsPanel;
    private NeoComboBox<String> openFile;
    private javax.swing.JButton browseButton;
    private javax.swing.JCheckBox useRemoteFileBrowserCheckBox;
    private NeoComboBox<DrawableSession.RendererConnection> renderingMode;
    private javax.swing.JLabel remoteRendererHostLabel;
    private javax.swing.JTextField remoteRendererHost;
    private javax.swing.JLabel remoteRendererPortLabel;
    private NeoComboBox<Integer> remoteRendererPort;
    private javax.swing.JButton queryRendererHostButton;
    private NeoComboBox<String> serverConnectionModeCombo;
    private javax.swing.JLabel fileInfoLabel;
    private javax.swing.JTextField fileInfo;
    private javax.swing.JButton queryFileInfoButton;
    private NeoComboBox<String> savedConfig;
    private javax.swing.JButton saveCurrentConfigButton;
    private javax.swing.JCheckBox ccsSubmit;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField machineFile;
    private javax.swing.JButton machineFileBrowse;
    private javax.swing.JLabel machineFileLabel;
    private javax.swing.JPanel machineFilePanel;
    private javax.swing.JSpinner np;
    private javax.swing.JLabel npLabel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JButton removeButton;
    private javax.swing.JRadioButton localParallel;
    private javax.swing.JRadioButton specifyHosts;
    private javax.swing.JRadioButton useMachineFile;
    private javax.swing.JRadioButton useSerial;
    private javax.swing.JCheckBox useRemote;
    private javax.swing.JLabel remoteHostLabel;
    private javax.swing.JTextField remoteHost;
    private javax.swing.JLabel remoteUserLabel;
    private javax.swing.JTextField remoteUser;
    private NeoComboBox<String> remoteShells;
    private javax.swing.JLabel remoteShellLabel;
    private javax.swing.JPanel licensePanel;
    private javax.swing.JLabel licpathLabel;
    private javax.swing.JTextField licpath;
    private javax.swing.JLabel podkeyLabel;
    private javax.swing.JTextField podkey;
    private NeoComboBox<String> licenseComboBox;

    /**
     * Application chooser bound to the shared parser model; a choice made there reaches this panel
     * through processCommandChanged.
     */
    private ApplicationSpecifyPanel appSpecifyPanel;
    private javax.swing.JPanel applicationPanel;
    /**
     * Edits the -gpgpu option. It reports changes through gpgpuCmdLineOptionListener and is only
     * visible when the selected application supports parallel runs.
     */
    private GpgpuOptionsPanel gpgpuOptionsPanel;

    /**
     * Creates an options panel for the star or power command line option.
     */
    public ServerOptionsPanel(boolean enableBrowse) {
        // Delegates with no parent dialog, so the renderer scan cannot disable a dialog OK button.
        this(enableBrowse, null);
    }

    /**
     * Creates new form ServerOptionsPanel
     */
    public ServerOptionsPanel(boolean enableBrowse, BasicDialog parentDialog) {
        
        // Starts from the server command held by ServerProcess and strips every -readonly and
        // -template, so the panel always opens without them.
        _cmdParser = new StarCommandParser(ServerProcess.getServerCommand());
        _cmdParser.removeAll("-readonly");

        _cmdParser.removeAll("-template");
        _parserModel = new CommandParserModel(_cmdParser);

        _parentDialog = parentDialog;
        _enableBrowse = enableBrowse;
        
        // Fails before any widget is built, because the application panel and the extension
        // filters need at least one registered application.
        if (ApplicationManager.getSingleton().getRegisteredApplications().size() < 1) {
            throw new NeoException("There are no applications registered!");
        }
        _enableApplicationSelection = (ApplicationManager.getSingleton().getRegisteredApplications().size() > 1);
        
        // initHostTable needs the hostList built by initComponents. All the setup below runs
        // before addListeners, so the programmatic changes it makes fire none of this panel's
        // handlers.
        initComponents();
        initHostTable();

        command.setText(_cmdParser.getServerCommand());
        // Fills the widgets from the parser and from the saved settings; a null configuration
        // means no saved server configuration takes part.
        updateUI(_cmdParser, null);

        ApplicationConfig config = _parserModel.getApplicationConfig();
        updateSelectedApplicationConfig(config);

        // Re-parses the command text to set the mode radios, process counts and license combo.
        // Passing false keeps the parser model unchanged while doing so.
        commandModified(false);

        addListeners();

        // Registered last so that the initial setup above does not trigger it; from now on a
        // change to the parser model rewrites the command field.
        _parserModel.addPropertyChangeListener((evt) -> processCommandChanged(evt));

        // Runs after addListeners, so the text it writes into the key and server fields goes
        // through changedUpdate, which only resets their borders.
        initPoD();
    }

    /**
     * Creates an options panel for the star -power command line options.
     */
    public ServerOptionsPanel(boolean enableBrowse, String simFile, String serverCmdPath, boolean isRemote, String remoteHostName, String remoteUserName, BasicDialog parentDialog) {
        // Listeners are already active here, so selecting the file, the remote flag and the serial
        // radio fires the normal handlers, which rewrite the command. A remote server also forces
        // serial mode.
        this(enableBrowse, parentDialog);
        
        openFile.addItem(simFile);
        openFile.setSelectedItem(simFile);

        // Replaces only the executable, the first token of the command, and leaves the options
        // untouched.
        setServerPath(serverCmdPath);

        useRemote.setSelected(isRemote);
        useRemoteFileBrowserCheckBox.setSelected(isRemote);
        if (isRemote) {
            useSerial.setSelected(true);

            remoteHost.setText(remoteHostName);
            remoteUser.setText(remoteUserName);
        }
    }

    public ApplicationConfig getSelectedApplicationConfig() {
        // Reads from the parser model, so it reflects a choice made in the application chooser or
        // one picked from a file extension.
        return _parserModel.getApplicationConfig();
    }

    /**
     * Checks whether the options that are currently set are valid for the
     * server command.
     * @return True if the options are valid.
     */
    public boolean optionsValid() {
        // Check whether all components of the options are valid and display an
        // error message if not.
        boolean isValid = isPodValid()
                        && isParallelValid()
                        && isGpgpuValid()
                        ;
        // The && chain stops at the first failure, so later checks may not run. setErrorMsg then
        // re-runs the parallel and GPU checks itself, so the message still lists every problem.
        this.setErrorMsg();
        return isValid;
    }
    
    private boolean isGpgpuValid() {
        return gpgpuOptionsPanel.isInputValid();
    }


    /**
     * Checks whether the PoD options that are currently set are valid for the
     * server command. If valid this method sets the PoD properties in the
     * StarSettings object.
     */
    public boolean isPodValid() {
        // Check whether each subcomponent of PoD is valid
        this._licpathValid = this.isLicpathValid();
        // Both results are cached in the fields that setErrorMsg reads. Focus goes to the license
        // server field first when both are invalid.
        this._podkeyValid = this.isPodkeyValid();

        // Give focus to whichever is invalid if necessary
        boolean isValid = (this._licpathValid) && (this._podkeyValid);
        if (!isValid) {
            if (!this._licpathValid) {
                this.licpath.requestFocus();
            }
            else if (!this._podkeyValid) {
                this.podkey.requestFocus();
            }
        }

        // Set the properties for PoD
        if (isValid) {
            // Side effect: valid values are written to the StarSettings singleton, trimmed.
            // Invalid input leaves the stored values unchanged.
            StarSettings settings = StarSettings.getSingleton();
            settings.setPodLicPath(licpath.getText().trim());
            settings.setPodKey(podkey.getText().trim());
        }

        this.setErrorMsg();
        return isValid;
    }

    private void updateCommandEditor(final String text) {
        // Saves and restores the earlier flag value rather than clearing it, so a nested call
        // cannot end the guard while an outer write is still running.
        boolean prevState = inCommandEditorUpdate;
        inCommandEditorUpdate = true;
        command.setText(text);
        inCommandEditorUpdate = prevState;
    }

    protected void setServerPath(String serverCmdPath) {
        // A null or empty path leaves the command alone, and so does a command whose first token
        // already equals the path. For example, "a -server" with path "/x/a" becomes "/x/a
        // -server".
        if (serverCmdPath != null && !serverCmdPath.isEmpty()) {
            // Get the current executable
            CommandTokenizer tokenizer = new CommandTokenizer(command.getText());
            if (!tokenizer.getCommand().get(0).equals(serverCmdPath)) {
                // Set the path and update the UI
                tokenizer.getCommand().set(0, serverCmdPath);
                updateCommandEditor(tokenizer.toString());
            }
        }
    }

    private void setErrorMsg() {
        // Joins each failing check's message with a blank line between them, and sets each field's
        // border to red or normal to match its check.
        String errMsg = "";

        if (!this._licpathValid) {
            errMsg += LICPATH_ERROR;
        }
        setTextFieldBorder(licpath, this._licpathValid);

        if (!this._podkeyValid) {
            if (!errMsg.isEmpty()) {
                errMsg += "\n\n";
            }
            errMsg += PODKEY_ERROR;
        }
        setTextFieldBorder(podkey, this._podkeyValid);

        // Evaluated live instead of cached: a command with -np or -on for an application without
        // parallel support puts a message naming that application's root object here and turns the
        // command border red.
        boolean parallelValid = isParallelValid();
        if (!parallelValid) {
            ApplicationConfig config = getSelectedApplicationConfig();
            String parallelError = String.format(PARALLEL_OPTIONS_ERROR, config.getApplicationRootObjectName());
            if (!errMsg.isEmpty()) {
                errMsg += "\n\n";
            }
            errMsg += parallelError;
        }
        setTextFieldBorder(command, parallelValid);

        // The GPU panel supplies its own message text; this panel only appends it to the others.
        if (!isGpgpuValid()) {
            if (!errMsg.isEmpty()) {
                errMsg += "\n\n";
            }
            errMsg += gpgpuOptionsPanel.getErrorMessage();
        }

        this._errorPanel.setMessage(errMsg);
        this.repaint();
    }

    /**
     * Sets the border of a text field to erroneous/valid.
     * @param textField field to change
     * @param isValid Whether the text field input is valid.
     */
    private void setTextFieldBorder(JTextField textField, boolean isValid) {
        // A null field is ignored. A valid field gets the look-and-feel border for formatted text
        // fields, and an invalid one gets a plain red line.
        if (textField != null) {
            if (isValid) {
                textField.setBorder(UIManager.getBorder("FormattedTextField.border"));
            }
            else {
                textField.setBorder(BorderFactory.createLineBorder(Color.RED));
            }
        }
    }

    /**
     * Checks if the current server location for PoD is valid.
     * Also updates the border of the TextField and the flag
     * marking the state of the component.
     */
    private void checkLicpathValid() {
        // Used on focus loss, on Enter and when PoD is switched off; it refreshes the whole error
        // panel, not only this field.
        this._licpathValid = isLicpathValid();
        this.setErrorMsg();
    }
    /**
     * Checks if the current PoD key is valid, Also updates the
     * border of the TextField and the flag marking the state
     * of the component.
     */
    private void checkPodkeyValid() {
        this._podkeyValid = isPodkeyValid();
        this.setErrorMsg();
    }

    /**
     * Checks whether the current command is valid.
     * @return Whether the command is a valid starccm+ command.
     */
    public boolean isCommandValid() {
        // First it must contain -server to be a valid server command
        if (!_cmdParser.hasOption("-server")) {
            // The server flag is required first. In parallel mode the process count comes from the
            // spinner, not the parser, and must be positive.
            return false;
        }
        // Client/server - we need to make sure that -np > 0
        if (!isSerial()) {
            return (getNp() > 0);
        }
        // Serial read-only sessions also need a simulation file, because no file means nothing to
        // open in read-only mode.
        if (getLicenseComboBox().getSelectedItem().equals(USE_READ_ONLY) && (getSimFile() == null || getSimFile().isEmpty())) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether the parallel options configured with the current UI settings are valid
     * for the current application selected.
     * @return True if the parallel options are valid.
     */
    private boolean isParallelValid() {
        // Applications that support parallel runs, or a null configuration, always pass. Other
        // applications pass only when the command has no usable -np count and no -on host counts.
        ApplicationConfig config = _parserModel.getApplicationConfig();
        if (!parallelAcceptable(config)) {
            // Only valid if np or on has not been set.
            return getNumberOfProcessesFromNpOpt() == 0 && getNumberOfProcessesFromOnOpt() == 0;
        }
        return true;
    }

    private int getNumberOfProcessesFromNpOpt() {
        // Returns 0 when the option is missing or its argument fails isNumber, for example "-np
        // abc" or a value too large for int.
        if (_cmdParser.hasOption("-np")) {
            String npString = _cmdParser.getArg("-np");
            if (isNumber(npString)) {
                return Integer.valueOf(npString);
            }
        }
        return 0;
    }

    private int getNumberOfProcessesFromOnOpt() {
        // Sums the per-host counts without touching the host table, for example "a:2,b" gives 2 +
        // 1 = 3.
        if (_cmdParser.hasOption("-on")) {
            String onHosts = _cmdParser.getArg("-on");
            if (!onHosts.isEmpty()) {
                return parseOnHosts(onHosts, false);
            }
        }
        return 0;
    }
    /**
     * Use to force the command line parameters without a redraw
     * of the panel.
     */
    public void apply() {

        // The parser is re-read from the command text first, so hand edits that changeOption
        // skipped while the field had focus are kept.
        _cmdParser.setServerCommand(command.getText(), getSimFile());

        // Apply the command parser settings.
        _cmdParser.apply();

        // Get the current host settings
        if (isSerial() && useRemote.isSelected()) {
            // The remote host, user and shell reach ServerProcess and the settings only for a
            // serial remote run; any other mode clears the default host and user.
            remoteHostModified();
            remoteUserModified();
            this.setClientRemoteShell();
        } else {
            ServerProcess.setDefaultHost("");
            ServerProcess.setDefaultUser("");
        }

        // Saving the defaults comes last, so it sees the final widget state after the parser and
        // remote settings are committed.
        this.updateServerRshSettingsFromCommandParser();
        this.saveDefaults();
    }

    private void removeIncompatibleArgs(StarCommandParser cmdParser, String appType) {
        // Skipped while the command field has focus, so an option the user is typing is not
        // removed mid-edit; the document listener is detached around the rewrite so it is not
        // taken for a user edit.
        if (cmdParser.hasIncompatibleArgs(appType) && 
                KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != command) {
            cmdParser.setServerCommand(command.getText(), getSimFile());
            if (_listenersActive) {
                command.getDocument().removeDocumentListener(this);
            }
            cmdParser.removeIncompatibleArgs(appType);
            updateCommandEditor(cmdParser.getServerCommand());
            if (_listenersActive) {
                command.getDocument().addDocumentListener(this);
            }
        }
    }

    /**
     * Pushes a parser, and optionally a saved configuration, into the widgets. It ends by writing
     * the possibly pruned command back to the editor.
     */
    private void updateUI(StarCommandParser cmdParser, ServerConfiguration config) {
        if (debug) {
            System.out.println("updateUI: svr cmd = " + cmdParser.getServerCommand());
            if (config != null) {
                System.out.println("updateUI : svr config = " + config.toString());
            } else {
                System.out.println("updateUI : no svr config");
            }
        }

        // Get the remote host names from settings
        remoteHost.setText(StarSettings.getSingleton().getRemoteHost());
        // Remote fields are first filled from the saved settings; in serial mode a non-null
        // configuration overwrites them further down.
        remoteUser.setText(StarSettings.getSingleton().getRemoteUser());
        remoteShells.setSelectedIndex(StarSettings.getSingleton().getGenericRemoteShellSettings().getIndex());

        useRemote.setSelected(StarSettings.getSingleton().getRemoteServerFlag());

        if (cmdParser.isParallel()) {
            this.getTableModel().clear();
            // Mode precedence: a command with -on host counts selects named hosts; otherwise an
            // empty -machinefile selects local parallel; otherwise the machine-file mode is
            // selected.
            if (cmdParser.getOnNp() > 0) {
                specifyHosts.setSelected(true);
                this.parseOnHosts(cmdParser.getArg("-on"), true);
            } else if (cmdParser.getArg("-machinefile").equals("")) {
                localParallel.setSelected(true);
                np.setValue(new Integer(cmdParser.getNp()));
            } else {
                useMachineFile.setSelected(true);
                machineFile.setText(cmdParser.getArg("-machinefile").trim());
                machineFile.setEnabled(useMachineFile.isSelected());
                machineFileBrowse.setEnabled(useMachineFile.isSelected());
                machineFileLabel.setEnabled(useMachineFile.isSelected());
            }

            // Override if the user defaults are present
            if (!useMachineFile.isSelected()) {
                // Modes that are not selected are still filled from the ParallelSettings defaults,
                // so switching radio later shows the user's last machine file or host list.
                machineFile.setText(ParallelSettings.getSingleton().getDefaultMachineFile().trim());
            }
            if (!specifyHosts.isSelected()) {
                this.parseOnHosts(ParallelSettings.getSingleton().getDefaultHosts(), true);
            }
        
        } else { // Serial mode
            
            useSerial.setSelected(true);
            
            // A saved configuration with an empty host counts as local, so the remote checkbox
            // follows whether the host is empty.
            if (config != null) {
                remoteHost.setText(config.getHost());
                remoteUser.setText(config.getUserName());
                remoteShells.setSelectedIndex(StarSettings.getSingleton().getGenericRemoteShellSettings().getIndex());
                useRemote.setSelected(!config.getHost().isEmpty());
            }
            this.getDefaults();
        }

        ccsSubmit.setSelected(cmdParser.hasOption("-ccs"));
        
        // -collab is checked before -noconnect, so a command holding both shows collaboration
        // mode.
        if (cmdParser.hasOption("-collab")) {
            serverConnectionModeCombo.setSelectedItem(COLLABORATION);
        } else if (cmdParser.hasOption("-noconnect")) {
            serverConnectionModeCombo.setSelectedItem(NO_CONNECTIONS);
        } else {
            serverConnectionModeCombo.setSelectedItem(DEFAULT_CONNECTION_MODE);
        }

        renderingMode.setSelectedItem(DrawableSession.getPreferRemoteRenderingMode());

        updateCardLayout();
        enableRemote(useRemote.isSelected());

        // The PoD fields are enabled only when the command has all three options; applyChange is
        // false, so the command itself is not edited here.
        boolean enablePoD = cmdParser.hasOption("-power") && cmdParser.hasOption("-licpath") && cmdParser.hasOption("-podkey");
        enablePoD(enablePoD , false);

        ApplicationConfig selectedConfig = getSelectedApplicationConfig();
        if (selectedConfig != null) {
            String appType = selectedConfig.getApplicationType();
            // Drops options the selected application type cannot accept before the command is
            // shown.
            removeIncompatibleArgs(cmdParser, appType);
        }

        updateCommandEditor(cmdParser.getServerCommand());
    }

    private void getDefaults() {
        // The host table is rebuilt from the default host string, for example "h1:2,h2:4", which
        // adds two rows and yields npHosts = 6.
        String defaultHosts = ParallelSettings.getSingleton().getDefaultHosts();
        this.getTableModel().clear();
        int npHosts = this.parseOnHosts(defaultHosts, true);

        String defaultParallelMode = ParallelSettings.getSingleton().getDefaultParallelMode();
        // The default parallel mode is applied only when the command is already parallel, so a
        // serial command keeps the serial radio.
        if (_cmdParser.isParallel()) {
            localParallel.setSelected(defaultParallelMode.equals(ParallelSettings.PARALLEL_MODE_LOCAL));
            useMachineFile.setSelected(defaultParallelMode.equals(ParallelSettings.PARALLEL_MODE_FILE));
            specifyHosts.setSelected(defaultParallelMode.equals(ParallelSettings.PARALLEL_MODE_HOSTS));
        }

        // A -machinefile in the command overrides the saved default and forces the machine-file
        // radio.
        if (_cmdParser.getArg("-machinefile").equals("")) {
            machineFile.setText(ParallelSettings.getSingleton().getDefaultMachineFile().trim());
        } else {
            machineFile.setText(_cmdParser.getArg("-machinefile").trim());
            useMachineFile.setSelected(true);
        }

        int npDefault = ParallelSettings.getSingleton().getDefaultNp();
        // A stored default below 1 falls back to 2 processes. In named-hosts mode with hosts
        // present, the host total replaces it, so the spinner agrees with -on.
        if (npDefault < 1) {
            npDefault = 2;
        }

        if (npHosts > 0 && specifyHosts.isSelected()) {
            npDefault = npHosts;
        }
        
        np.setValue(new Integer(npDefault));

    }

    private void saveDefaults() {

        StarSettings settings = StarSettings.getSingleton();
        
        // ParallelSettings are written only for parallel modes, keyed by the selected radio;
        // serial runs leave the stored parallel defaults unchanged.
        if (!useSerial.isSelected()) {
            ParallelSettings parallelSettings = ParallelSettings.getSingleton();

            if (useMachineFile.isSelected()) {
                parallelSettings.setDefaultParallelMode(ParallelSettings.PARALLEL_MODE_FILE);
                parallelSettings.setDefaultMachineFile(machineFile.getText().trim());
                parallelSettings.setDefaultNp(getNp());
            } else if (specifyHosts.isSelected()) {
                parallelSettings.setDefaultParallelMode(ParallelSettings.PARALLEL_MODE_HOSTS);
                // Only a non-empty host list overwrites the stored hosts. toString gives "a:2,b:4"
                // for the defaults, while getHostNames gives "a,b" and is split to record each
                // recent host.
                if (this.getTableModel().getHostCount() > 0) {
                    parallelSettings.setDefaultHosts(this.getTableModel().toString());
                    String[] hostNames = this.getTableModel().getHostNames().split(",");
                    for (int i = 0; i < hostNames.length; i++) {
                        settings.addRecentHost(hostNames[i]);
                    }
                }
            } else {
                parallelSettings.setDefaultParallelMode(ParallelSettings.PARALLEL_MODE_LOCAL);
                settings.addRecentHost(ServerOptionsPanel.LOCALHOST);
            }
        }

        // Save the remote host settings if valid

        if (isSerial()) {
            if (useRemote.isSelected()) {
                if (remoteHost.getText().trim().length() > 0) {
                    settings.addRecentHost(remoteHost.getText().trim());
                }
            } else {
                settings.addRecentHost(ServerOptionsPanel.LOCALHOST);
            }
        }
        // These three are written on every call, even when the remote checkbox is off, so the last
        // typed host and user survive to the next session.
        settings.setRemoteServerFlag(useRemote.isSelected());
        settings.setRemoteHost(remoteHost.getText().trim());
        settings.setRemoteUser(remoteUser.getText().trim());
    }

    private JPanel savedConfigsPanel() {
        // Load the set of saved server configs/
        String[] savedConfigNames = StarSettings.getSingleton().getSavedServerConfigurations();
        // Names are sorted, then an empty entry is appended and selected, so the panel opens with
        // no configuration chosen; the combo is editable so a new name can be typed before saving.
        Arrays.sort(savedConfigNames);
        savedConfig = new NeoComboBox<>(savedConfigNames);

        savedConfig.addItem("");
        savedConfig.setSelectedItem("");

        savedConfig.setEditable(true);
        this.initializeToZeroWidth(savedConfig);

        saveCurrentConfigButton = new JButton(SAVE);
        // Starts disabled; changedUpdate enables it while the combo editor holds non-blank text.
        saveCurrentConfigButton.setEnabled(false);

        // create saved configs panel
        javax.swing.JPanel savedConfigsPanel = new javax.swing.JPanel();
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(savedConfigsPanel);
        savedConfigsPanel.setLayout(layout);

        savedConfigsPanel.setBorder(new javax.swing.border.TitledBorder(SAVED_CONFIGS));

        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addComponent(savedConfig, 50, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(saveCurrentConfigButton, 70, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(savedConfig)
                .addComponent(saveCurrentConfigButton)));
        
        savedConfigsPanel.setVisible(this.showSavedConfigPanel());

        return savedConfigsPanel;
    }
    
    /**
     * Hook for subclasses that hide the saved configurations section; this panel always shows it.
     */
    protected boolean showSavedConfigPanel() {
        return true;
    }
    
    protected boolean showHpcServerPanel() {
        return true;
    }

    protected boolean showConnectionModePanel() {
        return true;
    }

    protected boolean showUseRemoteBrowser() { 
        return true; 
    }

    protected boolean showRenderingMode() { 
        return true; 
    }

    protected boolean enableBrowseButton() {
        return true;
    }

    /**
     * The job scheduler section is only offered on Windows hosts.
     */
    protected boolean showCcsPanel() {
        return OS.isWindows();
    }

    private JPanel ccsPanel() {

        // ccsSubmit is created in southPanel before this method runs, so only its label, tooltip
        // and layout are set here.
        ccsSubmit.setText(USE_MSJOB_SCHEDULER);
        ccsSubmit.setToolTipText(USE_MSJOB_SCHEDULER_TIP);
        JPanel ccsPanel = new JPanel();
        FlowLayout layout = new FlowLayout();
        ccsPanel.setLayout(layout);

        ccsPanel.setBorder(new javax.swing.border.TitledBorder(MSJOB_SCHEDULER_TITLE));
        ccsPanel.add(ccsSubmit);

        ccsPanel.setVisible(showHpcServerPanel());

        return ccsPanel;

    }

    private JPanel licensePanel() {
        // Row one holds the license combo and the server field, and row two holds the key field
        // beneath them.
        licpathLabel = new JLabel(LICENSE_SERVER,SwingConstants.TRAILING);
        licpath = new JTextField(22);
        licpath.setToolTipText(LICPATH_TIP);
        licpathLabel.setLabelFor(licpath);

        podkeyLabel = new JLabel(POD_KEY,SwingConstants.TRAILING);
        podkey = new JTextField(22);
        podkey.setToolTipText(POD_KEY_TIP);
        podkeyLabel.setLabelFor(podkey);

        licensePanel = new JPanel(new CardLayout());
        licensePanel.setBorder(new javax.swing.border.TitledBorder(LICENSE_TITLE));

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(getLicenseComboBox(), NeoGui.unrelatedHorizontalStrut(),
            licpathLabel, licpath));
        components.add(Arrays.asList(NeoGui.unrelatedHorizontalStrut(),
            NeoGui.unrelatedHorizontalStrut(), podkeyLabel, podkey));
        NeoGui.applyGroupLayoutTo(licensePanel, components, 2, 2, Arrays.asList(0, 1, 2));

        // The server and key fields start disabled; only choosing the PoD license type, or a
        // command carrying PoD options, enables them.
        licpathLabel.setEnabled(false);
        licpath.setEnabled(false);

        podkeyLabel.setEnabled(false);
        podkey.setEnabled(false);

        return licensePanel;    
    }

    private void initializeRemoteShellsComboBox() {
        // The combo index maps directly to the generic remote shell settings' list, so updateUI
        // and setClientRemoteShell use getIndex and setIndex with the same numbers.
        String[] remoteShellNames = StarSettings.getSingleton().getGenericRemoteShellSettings().getDisplayNames();
        remoteShells = new NeoComboBox<>(remoteShellNames);
        remoteShells.setEditable(false);
        remoteShells.setSelectedIndex(StarSettings.getSingleton().getGenericRemoteShellSettings().getIndex());

        this.initializeToZeroWidth(remoteShells);

        remoteShellLabel = new JLabel(REMOTE_SHELL, SwingConstants.TRAILING);
        remoteShellLabel.setLabelFor(remoteShells);
    }

    protected NeoComboBox<String> getLicenseComboBox() {
        // Built on first use with the full list, including read-only, and the default selected;
        // updateLicenseComboBoxOptions removes read-only later if the application lacks it.
        if (licenseComboBox == null) {
            licenseComboBox = createComboBox(LICENSE_TYPES_WITH_READ_ONLY, LICENSE_TYPE_HINTS);
            licenseComboBox.setSelectedItem(USE_DEFAULT);
        }
        return licenseComboBox;
    }

    protected boolean isReadOnlyModeLicenseOptionAvailable() {
        // Compares against the literal application type "Simulation"; a null configuration never
        // offers read-only.
        return getSelectedApplicationConfig() != null &&
                getSelectedApplicationConfig().getApplicationType().equals("Simulation"); // Only simulation supports read-only
    }

    private void updateLicenseComboBoxOptions() {
        boolean available = isReadOnlyModeLicenseOptionAvailable();
        // Rebuilds only when read-only's presence must change. A read-only selection that is no
        // longer allowed becomes the default; any other selection is kept.
        if (available != getLicenseComboBox().hasItem(USE_READ_ONLY)) {
            inLicenseOptionsUpdate = true;
            String oldSelection = (String)getLicenseComboBox().getSelectedItem();
            getLicenseComboBox().removeAllItems();
            getLicenseComboBox().setItems(available ? LICENSE_TYPES_WITH_READ_ONLY : LICENSE_TYPES_WITHOUT_READ_ONLY);
            // If the selection was read-only but that is no longer available, select default option.
            // If the selection can be maintained, set it back.
            String selection = (!available && oldSelection.equals(USE_READ_ONLY)) ? USE_DEFAULT : oldSelection;
            getLicenseComboBox().setSelectedItem(selection);
            inLicenseOptionsUpdate = false;
        }
    }

    private void updateCommandParserFromLicenseComboBox() {
        // Deferred with invokeLater, so the removal runs after the current event has finished and
        // does not edit the parser while a parser-driven update is still under way.
        if (_cmdParser.hasOption("-readonly") && !getLicenseComboBox().hasItem(USE_READ_ONLY)) {
            // De-select the read-only option if the application does not support it.
            EdtUtils.invokeLater(() -> {
                _cmdParser.removeAll("-readonly");
                updateCommandEditor(_cmdParser.getServerCommand());
            });
        }
    }

    protected void setLicenseComboBoxFromParser() {
        // Maps the parser's license option to a combo entry: -readonly gives read-only, -power
        // with -podkey gives PoD, -power alone gives Power, -lite gives Lite, and anything else
        // gives the default.
        String option = _cmdParser.getLicenseOption();
        String selection = USE_DEFAULT;
        if (option.equals("-readonly")) {
            if (isReadOnlyModeLicenseOptionAvailable()) {
                selection = USE_READ_ONLY;
            } else {
                // Remove the -readonly option if not supported by the application
                updateCommandParserFromLicenseComboBox();
            }
        } else if (option.equals("-power")) {
            if (_cmdParser.hasOption("-podkey")) {
                selection = USE_POD;
            } else {
                selection = USE_POWER;
            }
        } else if (option.equals("-lite")) {
            selection = USE_LITE;
        }

        // With listeners active, this selection fires itemStateChanged, which rewrites the license
        // options to match the entry.
        getLicenseComboBox().setSelectedItem(selection);
    }

    private void processCommandChanged(PropertyChangeEvent evt) {
        // Skipped while commandModified is pushing the text into the model, since the editor
        // already holds that text; otherwise the new command is written and the application view
        // refreshed.
        if (!_inParserModelUpdate) {
            // Update the command in the editor
            if (_listenersActive) {
                command.getDocument().removeDocumentListener(this);
            }
            updateCommandEditor(_cmdParser.getServerCommand());

            // Update the UI to show the selected application type.
            ApplicationConfig config = _parserModel.getApplicationConfig();
            updateSelectedApplicationConfig(config);

            if (_listenersActive) {
                command.getDocument().addDocumentListener(this);
            }
        }
    }

    
    protected NeoComboBox<String> createComboBox(List<String> items, List<String> tooltips) {
        // The tooltip map is built once from the list passed in, so later item swaps by setItems
        // keep working as long as each string stays the same.
        Map<String, String> licenseOptionsTooltips = createTooltipMap(items, tooltips);

        NeoComboBox<String> comboBox = new NeoComboBox<>(items);
        comboBox.setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean selected, boolean focused) {
                JComponent c = (JComponent) super.getListCellRendererComponent(list, value, index, selected, focused);

                // Index -1 is the closed combo's own display, so per-item tooltips are set only on
                // popup rows.
                if (index != -1 && licenseOptionsTooltips != null) {
                    c.setToolTipText(licenseOptionsTooltips.get(value));
                }

                return c;
            }
        });

        return comboBox;
    }

    private Map<String, String> createTooltipMap(List<String> items, List<String> tooltips) {
        // Pairs items.get(i) with tooltips.get(i). Collectors.toMap throws IllegalStateException
        // on duplicate item strings, and tooltips must be at least as long as items.
        return IntStream.range(0, items.size()).boxed().collect(Collectors.toMap(i -> items.get(i), i -> tooltips.get(i)));
    }
    
    protected JPanel serialOptionsPanel() {
        
        JPanel serialOptionsPanel = NeoGui.createVerticalBoxPanel();

        // Shown only on the serial card, so a remote server is only offered for serial runs.
        useRemote = new javax.swing.JCheckBox();
        useRemote.setText(REMOTE_SERVER);
        useRemote.setToolTipText(REMOTE_SERVER_TIP);
        serialOptionsPanel.add(NeoGui.alignHorizontalLeft(useRemote));
        serialOptionsPanel.add(NeoGui.relatedVerticalStrut());

        remoteHostLabel = new JLabel(REMOTE_HOST,SwingConstants.TRAILING);
        remoteHost = new JTextField(22);
        remoteHostLabel.setLabelFor(remoteHost);

        remoteUserLabel = new JLabel(REMOTE_USER,SwingConstants.TRAILING);
        remoteUser = new JTextField(22);
        remoteUserLabel.setLabelFor(remoteUser);

        // Must run before the layout below, which places remoteShellLabel and remoteShells.
        initializeRemoteShellsComboBox();

        JPanel remoteParamsPanel = new JPanel();
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(remoteParamsPanel);
        remoteParamsPanel.setLayout(layout);

        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(remoteHostLabel,javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(remoteUserLabel)
                    .addComponent(remoteShellLabel))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(remoteHost, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(remoteUser)
                    .addComponent(remoteShells))
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(remoteHostLabel)
                    .addComponent(remoteHost))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(remoteUserLabel)
                    .addComponent(remoteUser))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(remoteShellLabel)
                    .addComponent(remoteShells))
        );
        serialOptionsPanel.add(remoteParamsPanel);
        return serialOptionsPanel;
    }

    protected JPanel hostsPanel() {

        hostsPanel = new javax.swing.JPanel();
        hostsPanel.setLayout(new java.awt.GridBagLayout());

        addHostLabel = new javax.swing.JLabel(ADD_HOST);
        hostname = new javax.swing.JTextField();
        addHostLabel.setLabelFor(hostname);
        // Pressing Enter in the host field and clicking Add both go through addHostAction.
        hostname.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                addHostAction(e);
            }
        });

        jScrollPane1 = new javax.swing.JScrollPane();
        hostList = new javax.swing.JTable();
        // getTableModel here is the first call, so it creates the model that other methods later
        // read through the _hostTableModel field.
        hostList.setModel(getTableModel());
        hostList.setPreferredScrollableViewportSize(new java.awt.Dimension(360, 74));
        hostList.setRowHeight(24);
        jScrollPane1.setViewportView(hostList);

        addHostButton = new javax.swing.JButton();
        addHostButton.setToolTipText(ADD_HOST_TO_LIST);
        addHostButton.setText(ADD_HOST_BTN_TXT);
        // Both buttons start disabled. hostnameModified enables Add for non-blank text, and the
        // table selection listener enables Delete when a real row is selected.
        addHostButton.setEnabled(false);
        addHostButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addHostAction(evt);
            }
        });

        removeButton = new javax.swing.JButton();
        removeButton.setToolTipText(REMOVE_FROM_PARALLEL_HOSTS);
        removeButton.setText(DEL_HOST_BTN_TXT);
        removeButton.setEnabled(false);
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeHostAction(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(hostsPanel);
        hostsPanel.setLayout(layout);

        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(addHostLabel))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(hostname))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(addHostButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(removeButton))))
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addComponent(jScrollPane1, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(addHostLabel)
                    .addComponent(hostname, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(addHostButton)
                    .addComponent(removeButton))
        );
        layout.linkSize(0, addHostButton, removeButton);

        return hostsPanel;
    }

    protected JPanel machineFilePanel() {

        // Shared by local parallel and machine-file modes. enableParallel hides the machine file
        // row in local mode, so only the process count shows there.
        machineFilePanel = new javax.swing.JPanel();

        machineFileLabel = new javax.swing.JLabel(MACHINE_FILE,SwingConstants.TRAILING);
        machineFileLabel.setToolTipText(MACHINE_FILE_TIP);

        machineFile = new javax.swing.JTextField();
        machineFileBrowse = new javax.swing.JButton();

        npLabel = new javax.swing.JLabel(COMPUTE_PROCESSES,SwingConstants.TRAILING);
        np = new javax.swing.JSpinner();
        // Makes the spinner commit each valid keystroke, so stateChanged sees typed numbers
        // without the user having to press Enter.
        initFormatter(np);
        npLabel.setLabelFor(np);

        np.setToolTipText(COMPUTE_PROCESSES_TIP);
        npLabel.setToolTipText(COMPUTE_PROCESSES_TIP);
        SpinnerNumberModel model = (SpinnerNumberModel) np.getModel();
        // The spinner accepts 1 to Integer.MAX_VALUE; updateNp still guards against values below
        // 1.
        model.setMinimum(new Integer(1));
        model.setMaximum(new Integer(Integer.MAX_VALUE));

        np.setMinimumSize(new java.awt.Dimension(40, 22));
        np.setMaximumSize(new java.awt.Dimension(32767, 22));
        np.setPreferredSize(new java.awt.Dimension(60, 22));

        machineFile.setToolTipText(MACHINE_FILE_TIP);
        machineFile.setMaximumSize(new java.awt.Dimension(32767, 22));
        machineFile.setMinimumSize(new java.awt.Dimension(220, 22));
        machineFile.setPreferredSize(new java.awt.Dimension(220, 22));

        machineFileBrowse.setText(DOT_DOT_DOT);
        machineFileBrowse.setToolTipText(BROWSE_TO_PARALLEL_HOSTS_FILE);
        machineFileBrowse.setMaximumSize(new java.awt.Dimension(22, 22));
        machineFileBrowse.setMinimumSize(new java.awt.Dimension(22, 22));
        machineFileBrowse.setPreferredSize(new java.awt.Dimension(22, 22));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(machineFilePanel);
        machineFilePanel.setLayout(layout);

        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(npLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(machineFileLabel))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(machineFile, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(machineFileBrowse, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(np, 0, 150, 150))
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(npLabel)
                    .addComponent(np))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(machineFileLabel)
                    .addComponent(machineFile)
                    .addComponent(machineFileBrowse))
        );
        layout.linkSize(0, npLabel, machineFileLabel);

        return machineFilePanel;
    }

    private JPanel applicationPanel() {
        appSpecifyPanel = new ApplicationSpecifyPanel(_parserModel);
        // Templates can be chosen only when the panel is not used for browsing to a file.
        appSpecifyPanel.setTemplateSelectionAllowed(!this._enableBrowse);

        applicationPanel = NeoGui.createVerticalPanel();
        applicationPanel.add(appSpecifyPanel);
        applicationPanel.add(NeoGui.unrelatedVerticalStrut());

        return applicationPanel;
    }

    /**
     * Hides the whole application chooser; the constructor shows it only when more than one
     * application is registered.
     */
    protected void setApplicationTypeVisible(boolean visible) {
        applicationPanel.setVisible(visible);
    }

    protected void setFileInfoVisible(boolean visible) {
        fileInfo.setVisible(visible);
        queryFileInfoButton.setVisible(visible);
        fileInfoLabel.setVisible(visible);
    }

    protected void updateApplicationSelectionFromFileType(String ext) {
        // Unknown extensions leave the application selection unchanged. A match updates the parser
        // model first, so incompatible options are dropped from the command before listeners are
        // told.
        ApplicationConfig config = findApplicationConfigForFileExtension(ext);
        if (config != null) {
            // Updating the parser model ensures that the command is updated
            // with options that are compatible with the selected file type
            _parserModel.setApplicationConfig(config);

            updateSelectedApplicationConfig(config);

            this.fireChangeEvent();
        }
    }

    private ApplicationConfig findApplicationConfigForFileExtension(String ext) {
        // Returns the first registered application that accepts the extension as its default or
        // backup file type, so registration order decides any overlap.
        Set<ApplicationConfig.FileType> types = Set.of(ApplicationConfig.FileType.Default, ApplicationConfig.FileType.Backup);
        return ApplicationManager.getSingleton().getRegisteredApplications().stream()
                .filter(config -> config.supportsExtension(ext, types)).findFirst().orElse(null);
    }

    void updateSelectedApplicationConfig(ApplicationConfig config) {
        // Parallel related options are only shown if the selected application
        // type supports them
        boolean showParallel = parallelAcceptable(config);

        // For applications without parallel support, updateNp sees isSerial as true, removes -np
        // and -on, and the card switches to the serial view before the mode radios are hidden.
        if (!showParallel) {
            updateNp();
            updateCardLayout();
        }

        this.useSerial.setVisible(showParallel);
        this.localParallel.setVisible(showParallel);
        this.specifyHosts.setVisible(showParallel);
        this.useMachineFile.setVisible(showParallel);
        this.gpgpuOptionsPanel.setVisible(showParallel);

        updateLicenseComboBoxOptions();
    }

    protected boolean parallelAcceptable() {
        return parallelAcceptable(getSelectedApplicationConfig());
    }

    private boolean parallelAcceptable(ApplicationConfig config) {
        // A null configuration counts as parallel-capable, so nothing is hidden before an
        // application is known.
        return (config == null || config.supportsParallel());
    }

    protected JPanel centerPanel() {

        centerPanel = new javax.swing.JPanel();

        JPanel optionsPanel = new JPanel();

        useSerial = new javax.swing.JRadioButton(SERIAL);
        useSerial.setToolTipText(ENABLE_SERIAL);
        useSerial.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        localParallel = new javax.swing.JRadioButton(RUN_ON);
        localParallel.setToolTipText(RUN_ON_TIP);
        localParallel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        specifyHosts = new javax.swing.JRadioButton(SPECIFY_HOSTS);
        specifyHosts.setToolTipText(SPECIFY_HOSTS_TIP);
        specifyHosts.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        useMachineFile = new javax.swing.JRadioButton(PARALLEL_HOSTS_FILE);
        useMachineFile.setToolTipText(PARALLEL_HOSTS_FILE_TIP);
        useMachineFile.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        centerCardPanel = new javax.swing.JPanel();

        centerPanel.setLayout(new BorderLayout());

        optionsPanel.setLayout(new BorderLayout());
        optionsPanel.setBorder(new javax.swing.border.TitledBorder(PROCESS_OPTIONS));
        
        javax.swing.JPanel radioPanel = new javax.swing.JPanel();
        radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
        radioPanel.add(NeoGui.alignHorizontalLeft(useSerial));
        radioPanel.add(NeoGui.alignHorizontalLeft(localParallel));
        radioPanel.add(NeoGui.alignHorizontalLeft(specifyHosts));
        radioPanel.add(NeoGui.alignHorizontalLeft(useMachineFile));
        // The button group keeps exactly one of the four run modes selected.
        javax.swing.ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup1.add(useSerial);
        buttonGroup1.add(localParallel);
        buttonGroup1.add(specifyHosts);
        buttonGroup1.add(useMachineFile);

        optionsPanel.add(radioPanel, BorderLayout.NORTH);

        JPanel parDetailsPanel = NeoGui.createVerticalPanel();

        centerCardPanel.setLayout(new java.awt.CardLayout(6, 6));
        // Card names must match those used in updateCardLayout; the machine-file card also serves
        // local parallel mode.
        centerCardPanel.add(serialOptionsPanel(), SERIAL_CARD);

        centerCardPanel.add(hostsPanel(), HOST_TABLE_CARD);
        centerCardPanel.add(machineFilePanel(), MACHINE_FILE_CARD);
        parDetailsPanel.add(centerCardPanel);
        
        optionsPanel.add(parDetailsPanel, BorderLayout.CENTER);

        gpgpuOptionsPanel = new GpgpuOptionsPanel(_cmdParser);
        parDetailsPanel.add(gpgpuOptionsPanel);

        centerPanel.add(optionsPanel, BorderLayout.CENTER);

        return centerPanel;
    }

    protected JPanel southPanel() {
        JPanel southPanel = NeoGui.createVerticalBoxPanel();
        
        southPanel.add(NeoGui.relatedVerticalStrut());

        // Horizontal split panels for MS HPC Server and Saved Configs...
        JPanel hSplitPanel = NeoGui.createHorizontalBoxPanel();

        JPanel savedConfigsPanel = savedConfigsPanel();
        hSplitPanel.add(savedConfigsPanel);

        // Created even when its panel is hidden, because addListeners and updateUI use it
        // unconditionally.
        ccsSubmit = new JCheckBox();

        if (this.showCcsPanel()) {
            hSplitPanel.add(NeoGui.relatedHorizontalStrut());
            JPanel ccsPanel = ccsPanel();
            hSplitPanel.add(ccsPanel);

            // Both side-by-side panels get the larger of their two preferred sizes, so they line
            // up.
            int prefWidth = Math.max(savedConfigsPanel.getPreferredSize().width, ccsPanel.getPreferredSize().width);
            int prefHeight = Math.max(savedConfigsPanel.getPreferredSize().height, ccsPanel.getPreferredSize().height);

            savedConfigsPanel.setPreferredSize(new java.awt.Dimension(prefWidth, prefHeight));
            ccsPanel.setPreferredSize(new java.awt.Dimension(prefWidth, prefHeight));
        }
        southPanel.add(hSplitPanel);

        // add licensing panel
        southPanel.add(NeoGui.relatedVerticalStrut());
        southPanel.add(this.licensePanel());
        
        southPanel.add(NeoGui.relatedVerticalStrut());
        southPanel.add(this.browsePanel());

        // Error handling
        southPanel.add(this._errorPanel);

        return southPanel;
    }

    protected JPanel browsePanel() {
        JPanel browsePanel = NeoGui.createVerticalBoxPanel();
        
        serverConnectionModeCombo = new NeoComboBox<>(SERVER_CONNECTION_MODES);
        
        JLabel cmlabel = new JLabel(SERVER_CONNECTION_MODE, SwingConstants.TRAILING);
        cmlabel.setLabelFor(serverConnectionModeCombo);
        cmlabel.setVisible(this.showConnectionModePanel());
        serverConnectionModeCombo.setVisible(this.showConnectionModePanel());

        JPanel cmpanel = NeoGui.createGroupLayoutPanel(cmlabel, serverConnectionModeCombo);
        
        JPanel opts2 = NeoGui.createHorizontalBoxPanel(); 
        opts2.add(NeoGui.alignHorizontalLeft(cmpanel));

        // The leading ";" makes the first split element empty, for example "a.sim;b.sim" gives
        // ["", "a.sim", "b.sim"], so the list starts with a blank entry. The selected index is -1,
        // so nothing is chosen at first.
        String recentFiles = ";" + StarSettings.getSingleton().getRecentFiles();
        String[] recentFileNames = recentFiles.split(";");
        openFile = new NeoComboBox<>(recentFileNames);
        openFile.setEditable(this.enableBrowseButton());
        openFile.setEnabled(this.enableBrowseButton());
        openFile.setSelectedIndex(-1);
        this.initializeToZeroWidth(openFile);

        browseButton = new JButton(BROWSE);

        useRemoteFileBrowserCheckBox = new JCheckBox(USE_REMOTE_BROWSER);
        useRemoteFileBrowserCheckBox.setVisible(showUseRemoteBrowser());

        renderingMode = new NeoComboBox<>(DrawableSession.RendererConnection.values());
        DrawableSession.RendererConnection renderConn = DrawableSession.getPreferRemoteRenderingMode();
        renderingMode.setSelectedItem(renderConn);
        renderingMode.setToolTipText(RENDERING_TYPE_TIP);

        // DEDICATED enables both the host and the port, ADHOC enables only the host, and any other
        // mode disables both; actionPerformed applies the same rule when the mode changes.
        boolean enableHostInput = (renderConn == DrawableSession.RendererConnection.DEDICATED) || (renderConn == DrawableSession.RendererConnection.ADHOC);
        boolean enablePortInput = (renderConn == DrawableSession.RendererConnection.DEDICATED);
        
        remoteRendererHost = new JTextField(DrawableSession.getPreferRemoteRenderingHost());
        remoteRendererHost.setEditable(true);
        remoteRendererHost.setEnabled(enableHostInput);
        this.initializeToZeroWidth(remoteRendererHost);
        
        remoteRendererPort = new NeoComboBox<>();
        remoteRendererPort.setEditable(true);

        // -1 is the stored value for no preferred port, which leaves the editable combo empty.
        if (DrawableSession.getPreferRemoteRenderingPort() != -1) {
            remoteRendererPort.setSelectedItem(DrawableSession.getPreferRemoteRenderingPort());
        }
                        
        remoteRendererPort.setEnabled(enablePortInput);
        this.initializeToZeroWidth(remoteRendererPort);

        renderingMode.setVisible(this.showRenderingMode());
        remoteRendererHost.setVisible(this.showRenderingMode());
        remoteRendererPort.setVisible(this.showRenderingMode());
        
        fileInfo = new JTextField();
        fileInfo.setEditable(false);
        queryFileInfoButton = new JButton(QUERY);
        queryFileInfoButton.setEnabled(false);
        fileInfoLabel = new JLabel(FILE_INFO, SwingConstants.TRAILING);
        fileInfoLabel.setLabelFor(fileInfo);

        commandLabel = new JLabel(COMMAND, SwingConstants.TRAILING);
        commandLabel.setDisplayedMnemonic(COMMAND.charAt(0));
        command = new JTextField();
        this.initializeToZeroWidth(command);
        commandLabel.setLabelFor(command);

        JPanel layoutPanel = new JPanel();
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(layoutPanel);
        layoutPanel.setLayout(layout);

        layout.setAutoCreateGaps(true);

        JLabel rlabel = new JLabel(RENDERING, SwingConstants.TRAILING);

        remoteRendererHostLabel = new JLabel(RENDERING_HOST, SwingConstants.TRAILING);
        remoteRendererHostLabel.setLabelFor(remoteRendererHost);
        remoteRendererHostLabel.setEnabled(enableHostInput);
        
        remoteRendererPortLabel = new JLabel(RENDERING_PORT, SwingConstants.TRAILING);
        remoteRendererPortLabel.setLabelFor(remoteRendererPort);
        remoteRendererPortLabel.setEnabled(enablePortInput);
        
        queryRendererHostButton = new JButton(SCAN);
        // The scan button copies the query button's sizes so both buttons in that column match.
        queryRendererHostButton.setPreferredSize(queryFileInfoButton.getPreferredSize());
        queryRendererHostButton.setMinimumSize(queryFileInfoButton.getMinimumSize());
        queryRendererHostButton.setMaximumSize(queryFileInfoButton.getMaximumSize());
        queryRendererHostButton.setEnabled(enablePortInput);
        
        rlabel.setVisible(this.showRenderingMode());
        remoteRendererPortLabel.setVisible(this.showRenderingMode());
        remoteRendererHostLabel.setVisible(this.showRenderingMode());
        queryRendererHostButton.setVisible(this.showRenderingMode());
        
        // Browse mode lays out four rows: file, file info, rendering and command. Otherwise only
        // the rendering and command rows are shown, and the file widgets are built but never
        // added.
        if (this._enableBrowse) {
           browseButton.setEnabled(this.enableBrowseButton());
           
           opts2.add(NeoGui.alignHorizontalLeft(this.useRemoteFileBrowserCheckBox));
           
           JLabel flabel = new JLabel(SIM_FILE, SwingConstants.TRAILING);
           flabel.setLabelFor(this.openFile);
           flabel.setDisplayedMnemonic('S');
           
           layout.setHorizontalGroup(
                layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(flabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(fileInfoLabel)
                        .addComponent(rlabel)
                        .addComponent(commandLabel))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(openFile, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fileInfo)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(renderingMode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(remoteRendererHostLabel)
                                .addComponent(remoteRendererHost)
                                .addComponent(remoteRendererPortLabel)
                                .addComponent(remoteRendererPort)))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(browseButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(queryFileInfoButton)
                            .addComponent(queryRendererHostButton)))
                .addComponent(command, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
           layout.setVerticalGroup(
                layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(flabel)
                        .addComponent(openFile)
                        .addComponent(browseButton))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(fileInfoLabel)
                        .addComponent(fileInfo)
                        .addComponent(queryFileInfoButton))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(rlabel)
                        .addComponent(renderingMode)
                        .addComponent(remoteRendererHostLabel)
                        .addComponent(remoteRendererHost)
                        .addComponent(remoteRendererPortLabel)
                        .addComponent(remoteRendererPort)
                        .addComponent(queryRendererHostButton))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(commandLabel)
                        .addComponent(command))
            );
           layout.linkSize(0, flabel, fileInfoLabel);
           layout.linkSize(0, flabel, commandLabel);
           layout.linkSize(0, browseButton, queryFileInfoButton);
           layout.linkSize(0, browseButton, queryRendererHostButton);
           
        } else {
                        
            layout.setHorizontalGroup(
                layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(commandLabel)
                        .addComponent(rlabel))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(renderingMode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(remoteRendererHostLabel)
                            .addComponent(remoteRendererHost)
                            .addComponent(remoteRendererPortLabel)
                            .addComponent(remoteRendererPort)
                            .addComponent(queryRendererHostButton))
                        .addComponent(command, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            layout.setVerticalGroup(
                layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(rlabel)
                        .addComponent(renderingMode)
                        .addComponent(remoteRendererHostLabel)
                        .addComponent(remoteRendererHost)
                        .addComponent(remoteRendererPortLabel)
                        .addComponent(remoteRendererPort)
                        .addComponent(queryRendererHostButton))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(commandLabel)
                        .addComponent(command))
            );
        }
        
        browsePanel.add(NeoGui.relatedVerticalStrut());   
        browsePanel.add(opts2);
        browsePanel.add(NeoGui.relatedVerticalStrut());
        browsePanel.add(layoutPanel);

        return browsePanel;
    }

    private void initComponents() {

        // Application chooser on top, run mode options in the center, and configuration, license,
        // file and command rows at the bottom.
        this.setLayout(new java.awt.BorderLayout(0, 0));

        this.setName(SERVER_OPTIONS); 

        this.add(applicationPanel(), java.awt.BorderLayout.NORTH);
        this.add(centerPanel(), java.awt.BorderLayout.CENTER);
        this.add(southPanel(), java.awt.BorderLayout.SOUTH);

        this.setApplicationTypeVisible(_enableApplicationSelection);
    }

    private void removeHostAction(java.awt.event.ActionEvent evt) {
        // Listeners are removed because updateNpFromHosts edits the command and the spinner, which
        // would otherwise call back into stateChanged and changedUpdate.
        removeListeners();
        this._hostTableModel.removeSelectedHosts();
        this._hostTableModel.updateNpFromHosts();
        hostname.requestFocusInWindow();
        addListeners();
    }

    private void addHostAction(java.awt.event.ActionEvent evt) {
        removeListeners();
        // Adding an existing name adds one more process to it instead of creating a second row;
        // the field is cleared afterwards.
        _hostTableModel.addHost(hostname.getText().trim());
        _hostTableModel.updateNpFromHosts();
        hostname.setText("");
        addListeners();
    } 

    private HostTableModel getTableModel() {
        // Lazily created so that hostsPanel, getDefaults and updateUI all share one model.
        if (_hostTableModel == null) {
            _hostTableModel = new HostTableModel();
        }
        return _hostTableModel;
    }

    @Override
    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        if (debug) {
            System.out.println("itemStateChanged: " + evt.toString());
        }

        // The remote flag is read before any branch, so enableRemote always uses the checkbox's
        // current state.
        final Object source = evt.getItemSelectable();
        final boolean bRemote = useRemote.isSelected();
        
        if (source == useSerial) {
            // Toggling the serial radio keeps -machinefile only when the run is parallel, in
            // machine-file mode and the path is non-empty; otherwise every -machinefile is
            // removed.
            boolean bparallel = !useSerial.isSelected();
            boolean bmachinefile = useMachineFile.isSelected();
            String mf = this.getMachineFile();
            boolean bMF = !mf.equals("") && bparallel && bmachinefile;
            this.changeOption("-machinefile", mf, bMF);
            updateNp();
            
            enableRemote(bRemote);
            this.fireChangeEvent();
        } else if (source == useRemote) {
            enableRemote(bRemote);
        } else if (source == podkey) {
            String value = podkey.getText().trim();
            // Option is added only when PoD is the selected license and the field is non-empty.
            this.changeOption("-podkey",value, getLicenseComboBox().getSelectedItem().equals(USE_POD) & value.length() > 0);
        } else if (source == licpath) {
            String value = licpath.getText().trim();
            this.changeOption("-licpath",value, getLicenseComboBox().getSelectedItem().equals(USE_POD) & value.length() > 0);
        } else if (source == getLicenseComboBox()) {
            if (!inLicenseOptionsUpdate) {
                // Only SELECTED events change options, since each selection also fires a
                // DESELECTED event for the previous item. Read-only, Lite and Power/PoD each add
                // their own flag and remove the other two, and the default removes all three.
                if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                    String type = (String)evt.getItem();
                    if (type.equals(USE_READ_ONLY)) {
                        this.changeOption("-readonly", null, true);
                        this.changeOption("-lite", null, false);
                        this.changeOption("-power", null, false);
                    } else if (type.equals(USE_LITE)) {
                        this.changeOption("-lite", null, true);
                        this.changeOption("-readonly", null, false);
                        this.changeOption("-power", null, false);
                    } else if (type.equals(USE_POWER) || type.equals(USE_POD)) {
                        boolean bPow = type.equals(USE_POWER);
                        this.changeOption("-power", null, true);
                        this.changeOption("-lite", null, false);
                        this.changeOption("-readonly", null, false);
                    } else { // USE_DEFAULT
                        this.changeOption("-readonly", null, false);
                        this.changeOption("-lite", null, false);
                        this.changeOption("-power", null, false);
                    }

                    // Enables the key and server fields only for PoD and, since applyChange is
                    // true, adds or removes -podkey and -licpath to match.
                    this.enableKeyAndLic(type.equals(USE_POD), true);
                }
                this.fireChangeEvent();
            } // Else we are updating combo box internally
        }

        // Runs for every item event so the visible card always follows the current run mode.
        updateCardLayout();
    }

    private boolean isSerial() {
        // Also serial when the selected application cannot run in parallel, even if a parallel
        // radio is still selected.
        return useSerial.isSelected() || !parallelAcceptable();
    }

    private void updateSerialParallel() {

        if (debug) {
            System.out.println("updateSerialParallel " + (this.isSerial() ? "serial" : "parallel"));
        }

        // Each mode removes the options that belong to the other modes. Machine-file mode changes
        // nothing while the path is empty, and the process count is reconciled last.
        if (this.isSerial()) {
            this.changeOption("-on", null, false);
            this.changeOption("-machinefile", null, false);
            
        } else if (useMachineFile.isSelected()) {

            String mf = this.getMachineFile();
            if (!mf.equals("")) {
                this.changeOption("-machinefile", mf, true);
                this.changeOption("-on", null, false);
                this.changeOption("-np", null, false);
            }
        } else if (specifyHosts.isSelected()) {
            this.changeOption("-machinefile", null, false);
            this.changeOption("-np", null, false);
            
        } else if (localParallel.isSelected()) {
            this.changeOption("-machinefile", null, false);
            this.changeOption("-on", null, false);
        }
        this.updateNp();
    }

    private String getMachineFile() {
        
        // Returns "" unless machine-file mode is on; a path with a space is wrapped in quotes, for
        // example my dir/hosts becomes "my dir/hosts".
        if (useMachineFile.isSelected()) {
            String path = machineFile.getText().trim();
            if (path.indexOf(' ') != -1) {
                return "\"" + path + "\"";
            } else {
                return path;
            }
        } else {
            return "";
        }
    }


    private void setMachineFile(String f) {
        // Undoes the quoting from getMachineFile by stripping one pair of surrounding quotes
        // before showing the path.
        if (f == null || f.equals("")) {
            machineFile.setText("");
        } else {
            if (f.charAt(0) == '"' && f.charAt(f.length() - 1) == '"') {
                machineFile.setText(f.substring(1, f.length() - 1));
            } else {
                machineFile.setText(f);
            }
        }
    }

    private void updateNp() {

        if (debug) {
            System.out.println("updateNp: " + (useSerial.isSelected() ? "serial" : "parallel"));
        }

        // Named-hosts mode derives -on and the count from the table. Other parallel modes raise a
        // count below 1 to 2 and write -np. Serial mode removes every -np and -on.
        if (!this.isSerial() && specifyHosts.isSelected()) {
            this.getTableModel().updateNpFromHosts();
        } else {
            int nproc = this.getNp();
            if (nproc < 1 && !this.isSerial()) {
                np.setValue(new Integer(2));
            }
            this.changeOption("-np", np.getValue().toString(), !this.isSerial());
            if (this.isSerial())
                this.changeOption("-on", "", false);
        }
    }

    private void updateServerRshSettingsFromCommandParser() {
        // Copies the command's -rsh into the server remote shell settings, writing only when the
        // trimmed text differs.
        boolean hasRshOpt = _cmdParser.hasOption("-rsh");
        if (hasRshOpt) {
            String rsh = _cmdParser.getRshCommand();
            ServerRemoteShellSettings rshSettings = StarSettings.getSingleton().getServerRemoteShellSettings();
            if (!rshSettings.getRemoteShell().getCommandAndOptions().trim().equals(rsh.trim())) {
                rshSettings.setRemoteShell(rsh);
            }
        }
    }

    private String getSimFile() {
        Object selectedItem = openFile.getSelectedItem();
        // Returns "" when no file is chosen, so callers can test with isEmpty.
        return selectedItem != null ? selectedItem.toString().trim() : "";
    }

    public void updateSelectedApplicationFromFile() {
        String filepath = getSimFile();
        // No file means no change to the application selection.
        if (!filepath.isEmpty()) {
            String ext = NeoFileUtils.getExtension(getSimFile());

            updateApplicationSelectionFromFileType(ext);
        }
    }

    private void changeOption(String opt, String arg, boolean addIt) {

        if (debug) {
            System.out.println("changeOption: " + opt + "=" + arg);
        }

        // Does nothing while the command field has focus, so the user's typing is never rewritten;
        // apply later picks up those hand edits.
        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != this.command) {
            // Re-parses the current text first, so hand edits made earlier are kept when the
            // option is changed.
            _cmdParser.setServerCommand(command.getText(), getSimFile());
            if (_listenersActive) {
                command.getDocument().removeDocumentListener(this);
            }
            // A null argument adds a bare flag. A non-empty argument sets or replaces the option's
            // value. Asking to add with an empty argument falls through to removal, so an empty
            // value never reaches the command.
            if (addIt && (arg == null || !arg.isEmpty())) {
                if (arg != null) {
                    _cmdParser.replaceOptionValue(opt, arg);
                } else {
                    _cmdParser.addOption(opt);
                }
                updateCommandEditor(_cmdParser.getServerCommand());
            } else {
                // Removal with a value removes only that option/value pair; removal without one
                // removes every occurrence of the option.
                if (arg != null && !arg.isEmpty()) {
                    _cmdParser.remove(opt, arg);
                } else {
                    _cmdParser.removeAll(opt);
                }
                updateCommandEditor(_cmdParser.getServerCommand());
            }
            if (_listenersActive) {
                command.getDocument().addDocumentListener(this);
            }
        }
    }

    private int parseOnHosts(String hosts, boolean add) {
        // Parses "host:count" entries separated by commas; a missing or blank count means 1. For
        // example "a:2, b" gives a with 2 and b with 1, returning 3.
        int npHosts = 0;
        if (!hosts.trim().equals("")) {
            String[] hostEntries = hosts.split(",");
            for (int i = 0; i < hostEntries.length; i++) {
                String[] hostParts = hostEntries[i].split(":");
                int np = 1;
                if (hostParts.length > 1 && hostParts[1].trim().length() > 0) {
                    // The count text is not trimmed, so a count such as " 2" or a non-numeric one
                    // throws NumberFormatException to the caller.
                    np = Integer.valueOf(hostParts[1]);
                }
                npHosts += np;
                // With add set, hosts also go into the table, and a repeated name adds to the
                // existing row's count.
                if (add) {
                    this.getTableModel().addHost(hostParts[0].trim(), np);
                }
            }
        }
        return npHosts;
    }

    private void updateCardLayout() {
        if (debug) {
            System.out.println("updateCardLayout: " + (this.useSerial.isSelected() ? "serial " : "parallel ") + (this.specifyHosts.isSelected() ? "host list" : "no. processes"));
        }
        java.awt.CardLayout cl = (java.awt.CardLayout) (centerCardPanel.getLayout());
        // Serial shows the remote server card, named hosts shows the host table, and both local
        // parallel and machine-file modes share the machine-file card.
        if (this.isSerial()) {
            cl.show(centerCardPanel, SERIAL_CARD);
        } else if (specifyHosts.isSelected()) {
            cl.show(centerCardPanel, HOST_TABLE_CARD);
        } else {
            cl.show(centerCardPanel, MACHINE_FILE_CARD);
        }

        enableParallel(!this.isSerial());
    }

    private void enableParallel(boolean enable) {

        if (debug) {
            System.out.println("Enabling " + (enable ? "parallel" : "serial"));
        }

        // The table is greyed out, and through isCellEditable also locked, whenever the run is
        // serial.
        this.getTableModel().setEnabled(enable);

        if (enable) {
            hostnameModified();
            ListSelectionModel lsm = hostList.getSelectionModel();
            int n = lsm.getMinSelectionIndex();
            // Delete stays disabled when nothing is selected or only the trailing blank row is
            // selected, whose index equals the host count.
            removeButton.setEnabled(n != -1 && n != this._hostTableModel.getHostCount());

            machineFile.setVisible(useMachineFile.isSelected());
            machineFileBrowse.setVisible(useMachineFile.isSelected());
            machineFileLabel.setVisible(useMachineFile.isSelected());
        }
    }

    private void enableRemote(boolean enable) {
        if (debug) {
            System.out.println("Enabling " + (enable ? "remote" : "local"));
        }
        // Disabling also makes the fields read-only, so their text stays visible but cannot be
        // edited.
        remoteHostLabel.setEnabled(enable);
        remoteHost.setEnabled(enable);
        remoteHost.setEditable(enable);

        remoteUserLabel.setEnabled(enable);
        remoteUser.setEnabled(enable);
        remoteUser.setEditable(enable);
        
        remoteShellLabel.setEnabled(enable);
        remoteShells.setEnabled(enable);
   }

    private void initPoD() {
        // Options already in the command win over the values saved in StarSettings for both
        // fields.
        boolean hasPodkey = _cmdParser.hasOption( "-podkey" );
        if ( hasPodkey ) {
            podkey.setText( _cmdParser.getArg( "-podkey" ) );
        } else {
            podkey.setText( StarSettings.getSingleton().getPodKey() );
        }
        boolean hasLicPath = _cmdParser.hasOption( "-licpath" );
        if ( hasLicPath ) {
            licpath.setText( _cmdParser.getArg( "-licpath" ) );
        } else {
            licpath.setText( StarSettings.getSingleton().getPodLicPath() );
        }
        // Enables the fields only when the command carried -podkey; the command is not edited
        // here.
        enablePoD( hasPodkey, false );
    }

    private void enableKeyAndLic(boolean enable, boolean applyChange) {
        licpathLabel.setEnabled(enable);
        licpath.setEnabled(enable);
        licpath.setEditable(enable);

        podkeyLabel.setEnabled(enable);
        podkey.setEnabled(enable);
        podkey.setEditable(enable);

        // When enabling with an empty field, changeOption gets an empty argument and removes the
        // option, so only filled fields reach the command.
        if (applyChange) {
            changeOption("-podkey", podkey.getText().trim(), enable);
            changeOption("-licpath", licpath.getText().trim(), enable);
        }
    }
    
    private void enablePoD(boolean enable, boolean applyChange) {

        this.enableKeyAndLic(enable, applyChange);

        // Turning PoD on also forces -power and removes -lite. Turning it off re-runs both checks,
        // which pass outside PoD, so stale red borders and messages are cleared.
        if (enable) {
            if (applyChange) {
                this.changeOption("-power", null, true);
                this.changeOption("-lite", null, false);
            }
        } else {
            this.checkLicpathValid();
            this.checkPodkeyValid();
        }
    }

    @Override
    public void stateChanged(javax.swing.event.ChangeEvent e) {
        if (debug) {
            System.out.println("stateChanged: " + e.toString());
        }

        // The license combo change is mirrored into the parser before the count is reconciled.
        if (e.getSource() == getLicenseComboBox()) {
            updateCommandParserFromLicenseComboBox();
        }
        // Listeners are removed around updateNp because it may set the spinner, which would call
        // stateChanged again; removeListeners throws if listeners are not active here.
        removeListeners();
        updateNp();
        addListeners();

        this.fireChangeEvent();
    }

    /**
     * Listens to actions from all buttons as well as combo box selection
     * @param e
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (debug) {
            System.out.println("actionPerformed: " + e.toString());
        }

        // Querying file info and choosing a file return early with listeners still attached,
        // because they change neither the run mode nor the command options.
        if (e.getSource() == queryFileInfoButton) {
            queryFileInfo();
            return;
        }

        if (e.getSource() == openFile) {
            fileInfo.setText("");
            queryFileInfoButton.setEnabled(this.getSimFile().length() > 0);

            // Ensure the application panel reflects the right file type selection
            String ext = NeoFileUtils.getExtension(getSimFile());
            updateApplicationSelectionFromFileType(ext);
            
            this.fireChangeEvent();
            return;
        }

        if (e.getSource() == machineFileBrowse) {
            // A cancelled machine file dialog returns before any option changes; a chosen file
            // falls through to the shared updates at the end.
            if (!this.browseForMachineFile()) {
                return;
            }
        }

        removeListeners();
        // Enter in the remote host or user field, or a shell choice, only stores the shell choice
        // and moves focus to the command field.
        if (e.getSource() == remoteHost || e.getSource() == remoteUser || e.getSource() == remoteShells) {
            this.remoteHost.getText().trim();
            
            this.setClientRemoteShell();

            command.requestFocus();
            addListeners();
            return;
        }

        // Every branch that returns early re-adds the listeners it removed, because the next
        // removeListeners call would throw otherwise.
        if (e.getSource() == saveCurrentConfigButton) {
            this.saveCurrentConfig();
            addListeners();
            return;
        }
        if (e.getSource() == savedConfig) {
            this.loadConfig();
        } 
        else if (e.getSource() == browseButton) {
            this.browseForSimFile();
            addListeners();
            return;
        }
        else if (e.getSource() == ccsSubmit) {
            this.changeOption("-ccs", null, ccsSubmit.isSelected());
        } 
        else if (e.getSource() == serverConnectionModeCombo) {
            // A null item, for example from index -1, becomes "", which removes both -collab and
            // -noconnect.
            String s = serverConnectionModeCombo.getItemAt(serverConnectionModeCombo.getSelectedIndex());
            if (s == null) s = "";
            this.changeOption("-collab", null, s.equals(COLLABORATION));
            this.changeOption("-noconnect", null, s.equals(NO_CONNECTIONS));
        }
        else if (e.getSource() == podkey || e.getSource() == licpath) {
            this.changeOption("-podkey",podkey.getText().trim(),getLicenseComboBox().getSelectedItem().equals(USE_POD));
            this.changeOption("-licpath",licpath.getText().trim(),getLicenseComboBox().getSelectedItem().equals(USE_POD));
            if (e.getSource() == podkey) {
                this.checkPodkeyValid();
            } else if (e.getSource() == licpath) {
               this.checkLicpathValid();
            }
        }
        else if (e.getSource() == renderingMode) {
            DrawableSession.RendererConnection renderConn = (DrawableSession.RendererConnection)this.renderingMode.getSelectedItem();
            boolean enableHostInput = (renderConn == DrawableSession.RendererConnection.DEDICATED) || (renderConn == DrawableSession.RendererConnection.ADHOC);
            boolean enablePortInput = (renderConn == DrawableSession.RendererConnection.DEDICATED);

            remoteRendererHostLabel.setEnabled(enableHostInput);
            remoteRendererPortLabel.setEnabled(enablePortInput);
            remoteRendererHost.setEnabled(enableHostInput);
            remoteRendererPort.setEnabled(enablePortInput);
            queryRendererHostButton.setEnabled(enablePortInput);
            
            DrawableSession.setPreferRemoteRenderingMode(renderConn);
        }
        else if (e.getSource() == remoteRendererHost) {
            DrawableSession.setPreferRemoteRenderingHost(remoteRendererHost.getText().trim());
        }
        else if (e.getSource() == remoteRendererPort) {
            // The editable combo yields a String for typed text, so only a port picked from the
            // scan results, which are Integers, is stored; anything else stores -1.
            if (remoteRendererPort.getSelectedItem() instanceof java.lang.Integer) {
                DrawableSession.setPreferRemoteRenderingPort((Integer)remoteRendererPort.getSelectedItem());
            }
            else {
                DrawableSession.setPreferRemoteRenderingPort(-1);
            }
        } 
        else if (e.getSource() == queryRendererHostButton) {
            this.doScanRendererHost();
        }
        
        // Shared tail for the radios, the machine file field and the remaining sources: refresh
        // the card, rewrite the mode options, refresh the remote fields, then re-attach listeners
        // and notify.
        this.updateCardLayout();

        this.updateSerialParallel();
        this.enableRemote(useRemote.isSelected());

        addListeners();
        this.fireChangeEvent();
    }

    private void doScanRendererHost() {
        final String hn = remoteRendererHost.getText().trim();
        // An empty host field scans the local host.
        final String hostName = (hn.length() > 0) ? hn : "localhost";
        if (hostName.length() > 0) {
            // The scan controls and the dialog OK option stay disabled until scanRendererComplete
            // runs.
            queryRendererHostButton.setEnabled(false);
            remoteRendererHost.setEnabled(false);
            remoteRendererPort.setEnabled(false);
            remoteRendererPort.removeAllItems();
            if (_parentDialog != null) {
                _parentDialog.enableOption(BasicDialog.LBL_OK, false);
                NeoGui.setWaitCursor(_parentDialog.getDialog(), true);
            }
            new SwingWorker<List<NeoSessionDescriptor>, Void> () {
                public List<NeoSessionDescriptor> doInBackground() throws Exception {
                    // Runs off the event thread. An empty result triggers one more scan with the
                    // longer wait argument.
                    List<NeoSessionDescriptor> sessions = NeoSessionLocator.getSingleton().scanHost(hostName, 1500);
                    // try again with a longer wait period if nothing was found.
                    if (sessions.isEmpty()) {
                        sessions = NeoSessionLocator.getSingleton().scanHost(hostName, 2000); 
                    }
                    return sessions;
                }
            
                public void done() {
                    try {
                        // done() runs on the event thread; a failed or interrupted scan is
                        // reported as a null list, which still re-enables the controls.
                        List<NeoSessionDescriptor> sessions = get();
                        scanRendererComplete(sessions);
                    }
                    catch (ExecutionException e) {
                        scanRendererComplete(null);
                    }
                    catch (InterruptedException e) {
                        scanRendererComplete(null);
                    }
                }
            }.execute();
        }
    }
        
    private void scanRendererComplete(final List<NeoSessionDescriptor> sessions) {
        // Re-dispatches itself to the event thread when called from elsewhere, so the combo is
        // only changed there.
        if (!SwingUtilities.isEventDispatchThread()) {
            EdtUtils.invokeLater(new Runnable() {public void run() { scanRendererComplete(sessions); } } );
        }
        else {
            remoteRendererPort.removeAllItems();
            if (sessions != null) {
                for (NeoSessionDescriptor s : sessions) {
                    // Only sessions whose application type is "Rendering" become port choices.
                    if ("Rendering".equals(s.getApplicationType())) {
                        remoteRendererPort.addItem(s.getPort());
                    }
                }
            }

            String hn = remoteRendererHost.getText().trim();
            if (hn.isEmpty()) {
                hn = "localhost";
            }
            
            if (_parentDialog != null) {
                _parentDialog.enableOption(BasicDialog.LBL_OK, true);
                NeoGui.setWaitCursor(_parentDialog.getDialog(), false);
            }
            
            // All three controls are re-enabled, and the dialog OK option is restored when a
            // dialog is set.
            queryRendererHostButton.setEnabled(true);
            remoteRendererHost.setEnabled(true);
            remoteRendererPort.setEnabled(true);
        }
    }
    
    /**
     * Lets the user pick a machine file.
     * @return true if a file was chosen
     */
    private boolean browseForMachineFile() {
        String mf = machineFile.getText();
        // if it's local always look in the local file system
        JFileChooser fc = new JFileChooser(mf);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            machineFile.setText(fc.getSelectedFile().getPath());
            return true;
        }
        return false;
    }

    /**
     * Returns true if remote browse and query information should be performed
     * remotely.
     */
    private boolean useRemoteFileBrowser() {

        // The checkbox is required. Parallel runs use the remote browser when the parser's server
        // host is not local; serial runs use it when the remote server checkbox is on.
        if (!useRemoteFileBrowserCheckBox.isSelected()) {
            return false;
        }

        if (!this.isSerial()) {
            return !StarCommandParser.isLocalHost(_cmdParser.getServerHost());
        }

        return useRemote.isSelected();
    }
    
    private void setClientRemoteShell() {
        // The selected index is always stored in the generic settings; it is also copied into the
        // server shell settings when those follow the generic shell.
        if (StarSettings.getSingleton().getServerRemoteShellSettings().getUseGeneric()) {
            StarSettings.getSingleton().getGenericRemoteShellSettings().setIndex(remoteShells.getSelectedIndex());
            RemoteShell generic = StarSettings.getSingleton().getGenericRemoteShellSettings().getRemoteShell();
            StarSettings.getSingleton().getServerRemoteShellSettings().setRemoteShell(generic);
        } else {
            StarSettings.getSingleton().getGenericRemoteShellSettings().setIndex(remoteShells.getSelectedIndex());
        }
    }    

    private void browseForSimFile() {
        try {
            if (useRemoteFileBrowser()) {
                // Get remote host settings.
                String rUser = remoteUser.getText().trim();
                String rHost = remoteHost.getText().trim();
                // A blank remote user or host falls back to the parser's server user and host.
                // Named-hosts mode always uses the parser's values, since the server then runs on
                // the first listed host.
                if (rUser.equals("")) {
                    rUser = _cmdParser.getServerUser();
                }
                if (rHost.equals("")) {
                    rHost = _cmdParser.getServerHost();
                }
                
                // Override if server on MPI host...
                if (this.specifyHosts.isSelected()) {
                    rUser = _cmdParser.getServerUser();
                    rHost = _cmdParser.getServerHost();
                }
                
                this.setClientRemoteShell();
                this.openRemoteBrowser(rHost, rUser);
            } else {
                openLocalBrowser();
            }
        } catch (Exception e) {
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    /**
     * Returns server command with all client only switches stripped out.
     */
    private String getRemoteServerCommand() {

        String serverCommand = ServerProcess.getServerCommand();
        // The pattern splits on each whitespace character, so runs of spaces produce empty tokens,
        // which are skipped. Each -machinefile, -np and -on token is dropped together with the
        // token after it.
        String[] cmdWords = command.getText().split("\\s+?");
        if (cmdWords.length > 0) {
            serverCommand = cmdWords[0];
            for (int i = 1; i < cmdWords.length; i++) {
                if (cmdWords[i].equals("-machinefile") || cmdWords[i].equals("-np")
                        || cmdWords[i].equals("-on")) {
                    // Just leave out the local host options
                    i++;
                } else if (!cmdWords[i].equals("-server") && cmdWords[i].length() > 0) {
                    serverCommand += " " + cmdWords[i];
                }
            }
        }

        // -server is removed wherever it appears and one copy is appended at the end. For example
        // "star -np 4 -power -server" becomes "star -power -server".
        serverCommand += " -server";

        return serverCommand;
    }

    private String getRemoteBrowserCommand() {
        return getRemoteServerCommand() + " -browse";
    }

    private void openRemoteBrowser(final String rhost, final String ruser) {

        final String browseCommand = getRemoteBrowserCommand();

        // Put up a labeled wait cursor while we load the remote file system
        final Component panel = this;
        // The status bar shows the host and command while the background thread connects.
        String msg = String.format(STARTING_REMOTE_FILE_BROWSER, rhost, browseCommand);
        StatusDisplayer.getDefault().setStatusText(msg);
        NeoGui.setWaitCursor(panel, true);

        Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    // Built on a separate thread because creating the remote browser may block;
                    // the finished view is then handed to the event thread for the dialog.
                    final RemoteFileBrowser rfb = new RemoteFileBrowser(rhost, ruser, browseCommand);
                    final RemoteFileSystemView rfsv = new RemoteFileSystemView(rfb);
                    Runnable r2 = new Runnable() {

                        @Override
                        public void run() {
                            openRemoteBrowser(rfsv);
                        }
                    };
                    EdtUtils.invokeLater(r2);
                } catch (Exception e) {
                    NeoGui.setWaitCursor(panel, false);
                    NeoErrorManager.getSingleton().notify(e);
                }
            }
        };
        new Thread(r).start();
    }
    
    /**
     * Collects one extension per registered application, in sorted order, and turns them into a
     * combined file filter; subclasses choose the title and which extension to use.
     */
    private abstract static class ApplicationExtensionProvider {

        protected abstract String getTitle();

        protected abstract String getExtension(ApplicationConfig config);

        public List<String> getExtensions() {
            List<String> extensions = new ArrayList<>();

            // Make a local copy so we can sort it
            List<ApplicationConfig> configs = new ArrayList<>(ApplicationManager.getSingleton().getRegisteredApplications());
            Collections.sort(configs);
            for (ApplicationConfig config : configs) {
                String extension = getExtension(config);
                if (extension != null) {
                    extensions.add(extension);
                }
            }

            return extensions;
        }

        private String getDescription() {
            // Produces text such as "Title (*.a,*.b)", with commas between the patterns and none
            // after the last.
            String description = getTitle();
            description = description + " (";

            List<String> extensions = getExtensions();
            for (Iterator<String> it = extensions.iterator(); it.hasNext();) {
                description += "*." + it.next();
                if (it.hasNext()) {
                    description += ",";
                }
            }
            description += ")";
            return description;
        }

        public NeoExtensionFilenameFilter getFilenameFilter() {
            List<String> extensions = getExtensions();
            // Returns null when no application has an extension of this kind, and
            // setFileExtensions skips a null backup filter.
            if (!extensions.isEmpty()) {
                return new NeoExtensionFilenameFilter(extensions.toArray(new String[0]), getDescription()); 
            }
            return null;
        }
    }

    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} Application Database")
    private static final String APPLICATIONS_DB;

    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} Application Database Backup")
    private static final String APPLICATIONS_BACKUP_DB;

    static {
        // Filled before the provider constants below are built; the providers read these strings
        // only when getTitle is called.
        APPLICATIONS_DB = Localizer.getField("APPLICATIONS_DB");
        APPLICATIONS_BACKUP_DB = Localizer.getField("APPLICATIONS_BACKUP_DB");
    }

    private static final ApplicationExtensionProvider DEFAULT_EXTENSION_PROVIDER = new ApplicationExtensionProvider() {
        @Override
        protected String getTitle() {
            return APPLICATIONS_DB;
        }
        @Override
        protected String getExtension(ApplicationConfig config) {
            return config.getDefaultFileExtension();
        }
    };

    private static final ApplicationExtensionProvider BACKUP_EXTENSION_PROVIDER = new ApplicationExtensionProvider() {

        @Override
        protected String getTitle() {
            return APPLICATIONS_BACKUP_DB;
        }

        @Override
        protected String getExtension(ApplicationConfig config) {
            return config.getBackupFileExtension();
        }
    };

    private void setFileExtensions(JFileChooser fc) {

        List<ApplicationConfig> configs = new ArrayList<>(ApplicationManager.getSingleton().getRegisteredApplications());
        Collections.sort(configs);

        // The combined default-extension filter is selected first, then the combined backup filter
        // and one filter per application are added as extra choices.
        fc.setFileFilter(DEFAULT_EXTENSION_PROVIDER.getFilenameFilter());

        // If the filename extension filter is present, add it.
        NeoExtensionFilenameFilter backupExtFilter = BACKUP_EXTENSION_PROVIDER.getFilenameFilter();
        if (backupExtFilter != null) {
            fc.addChoosableFileFilter(backupExtFilter);
        }

        for (ApplicationConfig config : configs) {
            fc.addChoosableFileFilter(new NeoExtensionFilenameFilter(config.getDefaultFileExtension(), config.getFileDescription()));
            // An application without a backup extension gets only its default-extension filter.
            if (config.getBackupFileExtension() != null) {
                fc.addChoosableFileFilter(new NeoExtensionFilenameFilter(config.getBackupFileExtension(), config.getBackupFileDescription()));
            }
        }
    }

    private void openRemoteBrowser(RemoteFileSystemView rfsv) {
        try {
            // The remote view starts in its default directory "."; finish() is called on both the
            // success and the error path.
            rfsv.setDefaultDirectory(new File("."));
            JFileChooser fc = new JFileChooser(rfsv.getDefaultDirectory(), rfsv);

            setFileExtensions(fc);
            fc.setFileView(new RemoteFileView());

            NeoGui.setWaitCursor(this, false);
            // An approved choice with an empty path is treated as a cancel. Otherwise the path is
            // added to and selected in the file combo, old info is cleared and the application
            // follows the extension.
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && !fc.getSelectedFile().getPath().isEmpty()) {
                openFile.addItem(fc.getSelectedFile().getPath());
                openFile.setSelectedItem(fc.getSelectedFile().getPath());
                fileInfo.setText("");
                queryFileInfoButton.setEnabled(this.getSimFile().length() > 0);

                // Ensure we treat this file the right way
                String ext = NeoFileUtils.getExtension(getSimFile());
                updateApplicationSelectionFromFileType(ext);

            }
            rfsv.finish();
        } catch (Exception e) {
            rfsv.finish();
            NeoErrorManager.getSingleton().notify(e);
        }
    }
    
    private void openLocalBrowser() {
        // The chooser starts from the current file when one is set.
        File lastSimFile = null;
        if (this.getSimFile().trim().length() > 0) {
            lastSimFile = new File(this.getSimFile());
        }
        JFileChooser fc = createFileOpenChooser(lastSimFile);
        
        this.setFileExtensions(fc);

        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && !fc.getSelectedFile().getPath().isEmpty()) {
            openFile.addItem(fc.getSelectedFile().getPath());
            openFile.setSelectedItem(fc.getSelectedFile().getPath());
            fileInfo.setText("");
            queryFileInfoButton.setEnabled(this.getSimFile().length() > 0);
            
            String ext = NeoFileUtils.getExtension(this.getSimFile());
            this.updateApplicationSelectionFromFileType(ext);
            
        }
    }

    /**
     * Hook for subclasses that need a different chooser; the default passes only the last file.
     */
    protected JFileChooser createFileOpenChooser(File lastSimFile) {
        return new StarFileOpenChooser(null, null, lastSimFile, null);
    }

    private String getFileInfoQueryCommand() {

        // The remote form strips the options that only apply locally; the local form uses
        // ServerProcess's command unchanged.
        String cmd = useRemoteFileBrowser() ? getRemoteServerCommand() : ServerProcess.getServerCommand();

        try {
            // The path is sent UTF-8 and Base64-encoded after -xencoded-session, so spaces and
            // other characters survive tokenizing; if UTF-8 were unsupported the raw path is used
            // instead.
            String sf = java.util.Base64.getEncoder().encodeToString(getSimFile().getBytes("UTF-8"));
            cmd += " -info -xencoded-session " + sf;
        } catch (java.io.UnsupportedEncodingException e) {
            NeoSystemOut.println(e.getMessage());
            cmd += " -info " + this.getSimFile();
        }

        if (useRemoteFileBrowser()) {

            String rUser = remoteUser.getText().trim();
            if (rUser.equals("")) {
                rUser = _cmdParser.getServerUser();
            }

            this.setClientRemoteShell();

            String rHost = remoteHost.getText().trim();
            // Named-hosts mode, or a blank host field, takes the host from the parser, as
            // browseForSimFile does.
            if (rHost.equals("") || this.specifyHosts.isSelected()) {
                rHost = _cmdParser.getServerHost();
            }

            return ServerProcess.getRemoteCommand(rHost, rUser, cmd);
        } else {
            return cmd;
        }
    }

    private void runFileInfoQuery(String cmd) {
        // Tokenized into an array so quoted arguments stay whole when passed to exec.
        CommandTokenizer tokenizer = new CommandTokenizer(cmd);
        String[] cmdArray = new String[tokenizer.countTokens()];
        tokenizer.getCommand(cmdArray);
        try {
            Process p = Runtime.getRuntime().exec(cmdArray);

            NeoProcessReporter processReporter = new NeoProcessReporter(p, null);
            processReporter.setOutputObserver(null, new FileInfoOutputObserver());
            processReporter.start();
            // join blocks the calling thread until the process output ends, which is why
            // queryFileInfo runs this off the event thread.
            processReporter.join();
            
            NeoGui.setWaitCursor(getSelf(), false);
            StatusDisplayer.getDefault().setStatusText("");
        } catch (IOException e) {
            throw new NeoException(e);
        }

    }

    /**
     * Each non-empty output line replaces the field text on the event thread, so the last
     * non-empty line is what remains shown.
     */
    private class FileInfoOutputObserver implements NeoProcessReporter.ProcessOutputObserver {

        public void notify(String outputLine) {
            final String fi = outputLine;
            if (outputLine.length() > 0) {
                Runnable r2 = new Runnable() {

                    public void run() {
                        fileInfo.setText(fi);
                        NeoGui.setWaitCursor(getSelf(), false);
                        StatusDisplayer.getDefault().setStatusText("");
                    }
                };
                EdtUtils.invokeLater(r2);
            }
        }
    }

    private void queryFileInfo() {
        try {
            // The command is built on the event thread, since it reads widgets, and the process is
            // run on a new thread.
            final String serverCommand = this.getFileInfoQueryCommand();
            String msg = String.format(QUERY_FILE_INFO, serverCommand);
            StatusDisplayer.getDefault().setStatusText(msg);
            final Component panel = this;
            NeoGui.setWaitCursor(panel, true);
            fileInfo.setText("");

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    try {
                        runFileInfoQuery(serverCommand);
                    } catch (Exception e) {
                        NeoGui.setWaitCursor(panel, false);
                        NeoErrorManager.getSingleton().notify(e);
                    }
                }
            };
            new Thread(r).start();
        } catch (Exception e) {
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    /**
     * Called when text in a component is changed
     * @param e
     */
    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
        // Listeners are removed while this processing takes place because the
        // updates below can trigger further document events.
        boolean listenersRemoved = false;
        // Listeners are removed only if they were active, and are re-added only in that case,
        // keeping the add/remove pairing intact.
        if (this.listenersActive()) {
            removeListeners();
            listenersRemoved = true;
        }

        if ( e.getDocument() == ((JTextComponent)openFile.getEditor().getEditorComponent()).getDocument()) {
            this.fireChangeEvent();
        } else if (e.getDocument() == this.command.getDocument()) {
            // Writes made by updateCommandEditor are skipped; only user edits re-parse the
            // command.
            if (!inCommandEditorUpdate) {
                this.commandModified(true);
            }
        } else if (e.getDocument() == hostname.getDocument()) {
            hostnameModified();
        } else if (e.getDocument() == podkey.getDocument()) {
            // Typing into the key or server field only clears the red border; validation waits for
            // Enter or focus loss.
            setTextFieldBorder(podkey, true);
        } else if (e.getDocument() == licpath.getDocument()) {
            setTextFieldBorder(licpath, true);
        } else if (e.getDocument() == remoteRendererHost.getDocument()) {
            DrawableSession.setPreferRemoteRenderingHost(remoteRendererHost.getText().trim());
        } else {
            // Anything else is checked against the saved configuration editor, whose non-blank
            // text enables the Save button.
            Component c = savedConfig.getEditor().getEditorComponent();
            if (c instanceof JTextField) {
                JTextField tf = (JTextField) c;
                if (e.getDocument() == tf.getDocument()) {
                    saveCurrentConfigButton.setEnabled(tf.getText().trim().length() > 0);
                }
            }
        }

        // If we removed listeners, we are done. Need to add them again
        if (listenersRemoved) {
            addListeners();
        }
    }
    
    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        // Insertions and removals are handled the same way as attribute changes.
        this.changedUpdate(e);
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        this.changedUpdate(e);
    }
    
    private void commandModified(boolean editedCommand) {

        this.setTextFieldBorder(command, false);

        // Mode state is captured before the text is re-parsed, so the code below only touches
        // radios and cards that actually change.
        boolean wasParallel = !this.isSerial();
        boolean wasLocalParallel = localParallel.isSelected();
        boolean wasHostsSpecified = specifyHosts.isSelected();
        boolean wasUseMachineFile = useMachineFile.isSelected();
        String wasOnHosts = _cmdParser.getArg("-on");

        _cmdParser.setServerCommand(command.getText(), getSimFile());
        // For a user edit, the parser model is updated under the guard, so processCommandChanged
        // does not write the same text back.
        if (editedCommand) {
            boolean prevState = _inParserModelUpdate;
            _inParserModelUpdate = true;
            _parserModel.updateFromParser();
            _inParserModelUpdate = prevState;
        }

        ApplicationConfig config = _parserModel.getApplicationConfig();
        updateSelectedApplicationConfig(config);

        int npVal = getNumberOfProcessesFromNpOpt();

        // A positive -np in the command updates the spinner; a missing or invalid one leaves it
        // alone.
        if (npVal > 0 && npVal != ((Integer)np.getValue()).intValue()) {
            np.setValue(npVal);
        }

        String mf = null;
        if (_cmdParser.hasOption("-machinefile")) {
            mf = _cmdParser.getArg("-machinefile");
            this.setMachineFile(mf);
        }

        int npOn = getNumberOfProcessesFromOnOpt();
        boolean isParallel = (npVal > 0 || npOn > 0);
        // -on counts win and select named hosts, rebuilding the table from the hosts. With only
        // -np, a non-empty -machinefile selects machine-file mode, otherwise local parallel. For
        // example, typing "-on a:2,b:2" fills two rows and selects named hosts.
        if (isParallel && isParallelValid()) {
            if (npOn > 0) {
                if (_cmdParser.getArg("-on") != wasOnHosts) {
                    this.getTableModel().clear();
                    this.parseOnHosts(_cmdParser.getArg("-on"), true);
                }
                if (!wasHostsSpecified) {
                    specifyHosts.setSelected(true);
                    updateCardLayout();
                }
            } else if (npVal > 0) {
                if (_cmdParser.hasOption("-machinefile")) {
                    if (mf != null && !mf.isEmpty()) {
                        useMachineFile.setSelected(true);
                        if (!wasUseMachineFile)
                            updateCardLayout();
                    }

                } else if (!wasLocalParallel) {
                    localParallel.setSelected(true);
                    updateCardLayout();
                }
            }
            // Any valid parallel command turns off the remote server fields, since a remote server
            // is only offered in serial mode.
            enableRemote(false);
        } else if (wasParallel) {
            useSerial.setSelected(true);
            updateCardLayout();
        }

        // The key, server and license fields are refreshed from the new text, and the error panel
        // is rebuilt last so it sees the final widget state.
        this.initPoD();

        saveCurrentConfigButton.setEnabled(savedConfig.getSelectedItem().toString().trim().length() > 0);
        this.fireChangeEvent();

        // Set the license options from the text in the editor
        this.setLicenseComboBoxFromParser();
        this.fireChangeEvent();
        
        // Update error msg
        this.setErrorMsg();

        gpgpuOptionsPanel.parseCmd();
    }

    private void saveCurrentConfig() {
        String configName = savedConfig.getSelectedItem().toString().trim();
        if (configName.length() > 0) {
            // The remote host, user and shell are saved only for a remote run and are blank
            // otherwise; the command is stored as shown.
            ServerConfiguration config = new ServerConfiguration(
                    (useRemote.isSelected() ? remoteHost.getText().trim() : ""),
                    (useRemote.isSelected() ? remoteUser.getText().trim() : ""),
                    (useRemote.isSelected() ? StarSettings.getSingleton().getGenericRemoteShellSettings().getRemoteShell().getCommandAndOptions() : ""),
                    command.getText());
            StarSettings.getSingleton().saveServerConfiguration(configName, config);

            // The list is reloaded sorted with the blank entry appended, and the name just saved
            // is reselected.
            String[] savedConfigNames = StarSettings.getSingleton().getSavedServerConfigurations();
            Arrays.sort(savedConfigNames);
            savedConfig.setItems(Arrays.asList(savedConfigNames));
            savedConfig.addItem("");
            savedConfig.setSelectedItem(configName);
        }
    }

    private void loadConfig() {
        String configName = savedConfig.getSelectedItem().toString().trim();
        saveCurrentConfigButton.setEnabled(configName.length() > 0);
        if (configName.length() > 0) {
            ServerConfiguration config = StarSettings.getSingleton().loadServerConfiguration(configName);
            if (config != null) {
                // A name with no stored configuration does nothing. Otherwise the widgets are
                // refilled from the stored command and then re-parsed as a user edit, so the
                // parser model follows.
                StarCommandParser cmdParser = new StarCommandParser(config.getCommand());

                updateCommandEditor(cmdParser.getServerCommand());

                updateUI(cmdParser, config);
                commandModified(true);
            }
        }
    }

    private boolean isNumber(String s) {
        // Blank text, decimals and values beyond int range give false; "12" gives true.
        if (s.trim().equals("")) {
            return false;
        } else {
            try {
                Integer.parseInt(s);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    private void remoteHostModified() {
        ServerProcess.setDefaultHost(remoteHost.getText().trim());
    }

    private void remoteUserModified() {
        ServerProcess.setDefaultUser(remoteUser.getText().trim());
    }

    /**
     * Checks the syntax of the server for the given PoD key.
     * @return true if the server string has a valid format
     */
    private boolean isLicpathValid() {
        // Outside PoD the field is not checked and always passes.
        if (this.getLicenseComboBox().getSelectedItem().equals(USE_POD)) {
            String licString = licpath.getText();

            // Split out multiple servers of form server1:server2
            if (!licString.isEmpty()) {
                // Any ':' makes ':' the server separator, otherwise ';' is used. Each server
                // splits on ',' into one or three Port@Host entries, each needing an integer port.
                String separator = licString.contains(":") ? ":" : ";";
                String[] licStrings = licString.split(separator); 

                for (String lic : licStrings) {
                    String[] flexlmStrings = lic.split(",");

                    // Either a single server or a set of three redundant servers is accepted
                    if (flexlmStrings.length == 1 || flexlmStrings.length == 3) {

                        // Now check that each entry has the form Port@Host
                        for(String flexlm : flexlmStrings) {
                            String[] flexlmParts = flexlm.trim().split("@");

                            // If the "@" is missing, or the port is not a number, fail test
                            if (flexlmParts.length != 2) {
                                return false;
                            }
                            try {
                                Integer.parseInt(flexlmParts[0]);
                            }
                            catch (NumberFormatException ex) {
                                return false;
                            }
                        }
                        // Returns at the first server group with one or three entries once all its
                        // entries pass. For example "1@a" passes, "x@a" fails, "1@a,2@b" has two
                        // entries and fails, and empty text fails.
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Checks that PoD key is a valid base64 encoded string.
     * @return true if the key is a valid base64 encoded string
     */
    private boolean isPodkeyValid() {
        // Outside PoD any key passes. Under PoD an empty key or one that is not valid Base64
        // fails. This method also sets the field's border itself.
        if (this.getLicenseComboBox().getSelectedItem().equals(USE_POD)) {
            String podkeyString = podkey.getText();

            // If null or not a base64 string, fail
            if ( podkeyString.isEmpty() || !org.apache.xmlrpc.Base64.isBase64(podkeyString.trim()) ) {
                podkey.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED));
                return false;
            }
        }
        podkey.setBorder(javax.swing.UIManager.getBorder("TextField.border"));
        return true;
    }

    private void hostnameModified() {
        // Add is enabled only for a non-blank host name.
        addHostButton.setEnabled(!hostname.getText().trim().equals(""));
    }

    /**
     * A handler for when a component gains its focus.
     * @param evt parentEvent (unused)
     */
    @Override
    public void focusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * A handler for when a component loses its focus.
     * @param evt 
     */
    @Override
    public void focusLost(java.awt.event.FocusEvent evt) {
        // if the focus loss is temporary then just ignore the focus loss
        if (evt.isTemporary()) {
            // Temporary focus loss, such as switching windows, is ignored. The source is cast to a
            // text field, and only the key and server fields change options here.
            return;
        }
        final javax.swing.JTextField tf = (javax.swing.JTextField) evt.getSource();
        final String text = tf.getText();
        if (tf == podkey) {
            // Same rule as itemStateChanged: the option is added only under PoD with non-empty
            // text, and the field is then revalidated.
            this.changeOption("-podkey",text.trim(),getLicenseComboBox().getSelectedItem().equals(USE_POD) && text.length() > 0);
            checkPodkeyValid();
        } else if (tf == licpath) {
            this.changeOption("-licpath",text.trim(),getLicenseComboBox().getSelectedItem().equals(USE_POD) && text.length() > 0);
            checkLicpathValid();
        }
    }
    
    private int getNp() {
        // Reads the spinner, not the parser, so it can differ from the command while the command
        // field has focus.
        return ((Integer) np.getValue()).intValue();
    }
    
    private void initFormatter(javax.swing.JSpinner spinner) {
        JComponent editor = spinner.getEditor();
        if (editor instanceof javax.swing.JSpinner.DefaultEditor) {
            JFormattedTextField npTextField = ((JSpinner.DefaultEditor) editor).getTextField();
            javax.swing.JFormattedTextField.AbstractFormatter formatter = npTextField.getFormatter();
            // Only the default spinner editor with a DefaultFormatter is changed; other editors
            // are left as they are.
            if (formatter instanceof DefaultFormatter) {
                ((javax.swing.text.DefaultFormatter) formatter).setCommitsOnValidEdit(true);
            }
        }
    }

    protected void addListeners() {
        // Throws if called twice without a removeListeners call between. Every handler that
        // removes listeners must re-add them on each return path.
        if (_listenersActive) {
            Exception e = new Exception("Attempt to add listeners when they are already active");
            e.printStackTrace(System.out);
            throw new NeoException(e);
        }
        
        useSerial.addItemListener(this);
        useRemote.addItemListener(this);
        localParallel.addActionListener(this);
        specifyHosts.addActionListener(this);
        useMachineFile.addActionListener(this);
        np.addChangeListener(this);
        machineFile.addActionListener(this);
        machineFileBrowse.addActionListener(this);
        openFile.addActionListener(this);
        command.getDocument().addDocumentListener(this);
        hostname.getDocument().addDocumentListener(this);
        remoteHost.getDocument().addDocumentListener(this);
        remoteUser.getDocument().addDocumentListener(this);
        podkey.getDocument().addDocumentListener(this);
        licpath.getDocument().addDocumentListener(this);
        remoteHost.addActionListener(this);
        remoteUser.addActionListener(this);
        remoteShells.addActionListener(this);
        podkey.addActionListener(this);
        licpath.addActionListener(this);
        remoteHost.addFocusListener(this);
        podkey.addFocusListener(this);
        licpath.addFocusListener(this);
        browseButton.addActionListener(this);
        queryFileInfoButton.addActionListener(this);
        savedConfig.addActionListener(this);
        Component c = savedConfig.getEditor().getEditorComponent();
        if (c instanceof JTextField) {
            JTextField tf = (JTextField) c;
            tf.getDocument().addDocumentListener(this);
        }
        saveCurrentConfigButton.addActionListener(this);
        ccsSubmit.addActionListener(this);
        serverConnectionModeCombo.addActionListener(this);
        renderingMode.addActionListener(this);
        remoteRendererHost.addActionListener(this);
        remoteRendererHost.getDocument().addDocumentListener(this);
        remoteRendererPort.addActionListener(this);
        queryRendererHostButton.addActionListener(this);
        getLicenseComboBox().addItemListener(this);
        ((JTextComponent)openFile.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);

        gpgpuOptionsPanel.addPropertyChangeListener("GPGPU_CMD_LINE_OPTION", gpgpuCmdLineOptionListener);

        // Set last, so nothing reads the flag as true before every listener is attached.
        _listenersActive = true;

    }

    protected void removeListeners() {
        if (!_listenersActive) {
            Exception e = new Exception("Attempt to remove listeners when they are not active");
            e.printStackTrace(System.out);
            throw new NeoException(e);
        }
        // Cleared first, so changeOption and removeIncompatibleArgs see inactive listeners from
        // this point on.
        _listenersActive = false;
        useSerial.removeItemListener(this);
        useRemote.removeItemListener(this);
        localParallel.removeActionListener(this);
        specifyHosts.removeActionListener(this);
        useMachineFile.removeActionListener(this);
        np.removeChangeListener(this);
        machineFile.removeActionListener(this);
        machineFileBrowse.removeActionListener(this);
        openFile.removeActionListener(this);
        command.getDocument().removeDocumentListener(this);
        hostname.getDocument().removeDocumentListener(this);
        remoteHost.getDocument().removeDocumentListener(this);
        remoteUser.getDocument().removeDocumentListener(this);
        podkey.getDocument().removeDocumentListener(this);
        licpath.getDocument().removeDocumentListener(this);
        remoteHost.removeActionListener(this);
        remoteUser.removeActionListener(this);
        remoteShells.removeActionListener(this);
        podkey.removeActionListener(this);
        licpath.removeActionListener(this);
        remoteHost.removeFocusListener(this);
        podkey.removeFocusListener(this);
        licpath.removeFocusListener(this);
        browseButton.removeActionListener(this);
        queryFileInfoButton.removeActionListener(this);
        savedConfig.removeActionListener(this);
        Component c = savedConfig.getEditor().getEditorComponent();
        if (c instanceof JTextField) {
            JTextField tf = (JTextField) c;
            tf.getDocument().removeDocumentListener(this);
        }
        saveCurrentConfigButton.removeActionListener(this);
        serverConnectionModeCombo.removeActionListener(this);
        renderingMode.removeActionListener(this);
        remoteRendererHost.removeActionListener(this);
        remoteRendererHost.getDocument().removeDocumentListener(this);
        remoteRendererPort.removeActionListener(this);
        queryRendererHostButton.removeActionListener(this);
        ccsSubmit.removeActionListener(this);
        getLicenseComboBox().removeItemListener(this);
        ((JTextComponent)openFile.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);

        gpgpuOptionsPanel.removePropertyChangeListener("GPGPU_CMD_LINE_OPTION", gpgpuCmdLineOptionListener);
    }

    /**
     * A field initializer, so it is created before any constructor body runs; it passes the GPU
     * panel's current option text to changeOption, which removes -gpgpu when that text is empty.
     */
    private final PropertyChangeListener gpgpuCmdLineOptionListener = e -> changeOption("-gpgpu", gpgpuOptionsPanel.getCmdLineOption(), true);

    boolean listenersActive() {
        return _listenersActive;
    }

    // Support Listeners
    private final Set listeners = new HashSet(1);

    /**
     * Listeners are kept in a HashSet, so adding the same listener twice has no effect and the
     * order of notification is not fixed.
     */
    public final void addChangeListener(javax.swing.event.ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public final void removeChangeListener(javax.swing.event.ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    private final void fireChangeEvent() {
        java.util.Iterator it;
        synchronized (listeners) {
            // The set is copied under the lock and listeners are called outside it, so a listener
            // can add or remove listeners during notification.
            it = new HashSet(listeners).iterator();
        }
        javax.swing.event.ChangeEvent ev = new javax.swing.event.ChangeEvent(this);
        while (it.hasNext()) {
            ((javax.swing.event.ChangeListener) it.next()).stateChanged(ev);
        }
    }

    // initialize the host table
    private void initHostTable() {

        // Stop editing when the table loses focus
        hostList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Editing ends when the table loses focus, so a half-typed host name is committed rather
        // than lost.
        this.getTableModel().initWidths();

        // Listen for a selected row in the host table
        ListSelectionModel rowSM = hostList.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                int n = lsm.getMinSelectionIndex();
                // The trailing blank row, whose index equals the host count, cannot be deleted, so
                // Delete stays disabled when it is the first selected row.
                removeButton.setEnabled(n != -1 && n != _hostTableModel.getHostCount());
            }
        });

        TableColumn col = hostList.getColumnModel().getColumn(1);
        // One object both renders and edits the process column, so each row shows a live spinner.
        SpinnerEditor e = new SpinnerEditor();
        col.setCellEditor(e);
        col.setCellRenderer(e);
    }

    // hold the list of hosts in the table, and the number of processes they have
    private class HostTableModel extends AbstractTableModel {

        /**
         * Always shows one more row than there are hosts; typing a name into that trailing blank
         * row adds a host. Rows map to list positions by index.
         */
        private boolean _enabled = true;
        private final String[] columnName = {HOST, PROC_NUM};
        private final int[] columnWidth = {260, 68};

        public void initWidths() {
            TableColumn column = null;
            for (int i = 0; i < columnWidth.length; i++) {
                column = hostList.getColumnModel().getColumn(i);
                column.setPreferredWidth(columnWidth[i]);
            }
        }

        private final LinkedList hosts = new LinkedList();

        private boolean addingHost = false;

        public void addHost(String hostname) {
            this.addHost(hostname, 1);
        }

        public void addHost(String hostname, int nprocs) {
            // Empty names are ignored, and so are calls made while an add is already running,
            // which blocks re-entry through the table events fired below.
            if (hostname.equals("") || this.addingHost) {
                return;
            }

            this.addingHost = true;
            try {
                int nrow = hosts.size();
                int idx = this.findHostIndex(hostname);
                if (idx == -1) {
                    // A new name appends a row. An existing name adds to its count, for example
                    // adding "a" with 2 twice leaves a single row a:4.
                    hosts.add(new HostInfo(hostname, nprocs));
                    fireTableRowsInserted(nrow + 1, nrow + 1);
                } else {
                    HostInfo host = (HostInfo) hosts.get(idx);
                    host.setProcesses(host.getProcesses().intValue() + nprocs);
                    fireTableCellUpdated(idx, 1);
                }
            }
            finally {
                this.addingHost = false;
            }
        }

        public void clear() {
            hosts.clear();
            fireTableDataChanged();
        }

        public void removeSelectedHosts() {
            removeButton.setEnabled(false);
            ListSelectionModel lsm = hostList.getSelectionModel();
            // Walks the list alongside the selection model by index and removes every selected
            // row, then clears the selection; an empty selection only disables Delete.
            if (lsm.isSelectionEmpty()) {
                return;
            }
            ListIterator it = hosts.listIterator();
            for (int i = 0; it.hasNext(); i++) {
                it.next();
                if (lsm.isSelectedIndex(i)) {
                    it.remove();
                }
            }
            lsm.clearSelection();
            fireTableDataChanged();
        }

        public int getHostCount() {
            return hosts.size();
        }

        public String getHostNames() {
            // Names only, for example "a,b", as opposed to toString's "a:2,b:4".
            String result = "";
            ListIterator it = hosts.listIterator();
            for (int i = 0; it.hasNext(); i++) {
                HostInfo host = (HostInfo) it.next();
                if (i > 0) {
                    result += ",";
                }
                result += host.getHostName();
            }
            return result;
        }

        public String toString() {
            String result = "";
            ListIterator it = hosts.listIterator();
            for (int i = 0; it.hasNext(); i++) {
                HostInfo host = (HostInfo) it.next();
                if (i > 0) {
                    result += ",";
                }
                result += host.getHostName();
                result += ":";
                result += host.getProcesses().toString();
            }
            return result;
        }

        private void updateNpFromHosts() {
            // Hosts with a count of 0 are left out. For example rows a:2, b:0 and c:4 give "-on
            // a:2,c:4" and a total of 6, and a total of 0 removes -on.
            int nproc = 0;
            String on = "";
            ListIterator it = hosts.listIterator();
            for (int i = 0; it.hasNext(); i++) {
                HostInfo host = (HostInfo) it.next();
                int nph = host.getProcesses();
                if (nph > 0) {
                    nproc += nph;
                    if (!on.equals("")) {
                        on += ",";
                    }
                    on += host.getHostName();
                    on += ":" + (host.getProcesses()).toString();
                }
            }
            changeOption("-on", on, nproc > 0);
            // The spinner and listeners are updated only when the total changed. Callers remove
            // this panel's listeners first, so setting the spinner does not reach stateChanged.
            if (nproc != getNp()) {
                np.setValue(new Integer(nproc));
                fireChangeEvent();
            }
        }

        public int getColumnCount() {
            return columnName.length;
        }

        public String getColumnName(int column) {
            return columnName[column];
        }

        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 1) {
                return Integer.class;
            } else {
                return String.class;
            }
        }

        public int getRowCount() {
            // return the number of hosts we have, plus one for an empty row to start on.
            return 1 + hosts.size();
        }

        public void selectRow(int rowIndex) {
            // Starts editing the host name of the given row; the trailing blank row is not edited.
            if (rowIndex < hosts.size()) {
                hostList.editCellAt(rowIndex, 0);
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (rowIndex < hosts.size()) {
                switch (columnIndex) {
                    case 0:
                        return ((HostInfo) hosts.get(rowIndex)).getHostName();
                    case 1:
                        return ((HostInfo) hosts.get(rowIndex)).getProcesses();
                }
            }
            // The blank row shows "" in both columns.
            return "";
        }

        public void setValueAt(Object value, int row, int col) {
            if (row < hosts.size()) {
                switch (col) {
                    case 0:
                        ((HostInfo) hosts.get(row)).setHostName(value.toString());
                        break;
                    case 1:
                        try {
                            ((HostInfo)hosts.get(row)).setProcesses(
                                    Integer.valueOf(value.toString().replace(",", ""))
                            );
                        } catch (Exception ex) {
                            // Ignore invalid numbers
                        }
                        break;
                }
            } else if ( col == 0 ) {
                // A name entered in the empty last row adds a new host.
                addHost(value.toString().trim());
            }
            // Listeners must be active on entry, because removeListeners throws otherwise. The -on
            // option is rebuilt after every edit.
            ServerOptionsPanel.this.removeListeners();
            updateNpFromHosts();
            fireTableCellUpdated(row, col);
            ServerOptionsPanel.this.addListeners();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Editable only in parallel mode.
            return !isSerial() && (columnIndex != 2);
        }

        public boolean getEnabled() {
            return _enabled;
        }

        public void setEnabled(boolean enabled) {

            // Greys out the header and cell renderers to match; any NullPointerException while
            // fetching them is ignored, leaving only the flag set.
            _enabled = enabled;
            TableColumn column = null;
            Component comp = null;

            try {
                for (int i = 0; i < this.getColumnCount(); i++) {
                    column = hostList.getColumnModel().getColumn(i);

                    comp = hostList.getTableHeader().getDefaultRenderer().
                            getTableCellRendererComponent(
                            null, column.getHeaderValue(),
                            false, false, 0, 0);
                    comp.setEnabled(enabled);

                    comp = hostList.getDefaultRenderer(this.getColumnClass(i)).
                            getTableCellRendererComponent(hostList,
                            this.getValueAt(0, i),
                            false, false, 0, i);
                    comp.setEnabled(enabled);
                }
            } catch (NullPointerException e) {
            }
        }

        // look through the host list for the specified host, return the index of that host
        public int findHostIndex(String hostname) {
            // Exact, case-sensitive match on the name; -1 means not found.
            ListIterator it = hosts.listIterator();

            for (int i = 0; it.hasNext(); i++) {
                HostInfo host = (HostInfo) it.next();
                if (hostname.equals(host.getHostName())) {
                    return i;
                }
            }
            return -1;
        }
    }

    // host information class for keeping track of number of processes per host.
    private class HostInfo extends NeoHostInfo {

        /**
         * The per-host process count, kept next to the name held by NeoHostInfo; it is not
         * range-checked here.
         */
        private Integer _nproc;

        public HostInfo(String hostname, int nproc) {
            super(hostname);
            _nproc = new Integer(nproc);
        }

        public Integer getProcesses() {
            return _nproc;
        }

        public void setProcesses(int n) {
            _nproc = n;
        }

        public void setProcesses(Integer n) {
            _nproc = n;
        }
    }

    /**
     * Gives anonymous and inner classes a way to reach this panel where this would mean the inner
     * object.
     */
    private ServerOptionsPanel getSelf() {
        return this;
    }

    /**
     * One spinner per table row, created when first needed and reused for both rendering and
     * editing. Each change, Enter key or focus loss commits the spinner's text back to the model
     * on a later event-thread turn.
     */
    private class SpinnerEditor extends javax.swing.AbstractCellEditor implements TableCellEditor, TableCellRenderer, ChangeListener, FocusListener {

        // Keep track of the spinners we have created
        final Vector _spinnerVector = new Vector();
        // Listen for the enter key
        KeyListener _keyListener = new KeyListener();

        /**
         * Return the spinner for the ith row (creating on the fly if necessary)
         */
        private JSpinner getSpinner(int i) {
            // The vector grows to the row index, and the new slots hold null until a spinner is
            // created for them.
            if (_spinnerVector.size() <= i) {
                _spinnerVector.setSize(i + 1);
            }
            JSpinner spinner = (JSpinner) _spinnerVector.get(i);
            if (spinner == null) {
                spinner = new JSpinner();
                
                // Each row spinner gets the same commit-on-valid-edit formatter and the range 1 to
                // Integer.MAX_VALUE as the main process spinner.
                ServerOptionsPanel.this.initFormatter(spinner);
                
                SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
                model.setMinimum(new Integer(1));
                model.setMaximum(new Integer(Integer.MAX_VALUE));
                spinner.addChangeListener(this);
                JTextField tf = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
                tf.addKeyListener(_keyListener);
                tf.addFocusListener(this);
                _spinnerVector.set(i, spinner);
            }
            return spinner;
        }

        /**
         * When a new row is selected or double clicked then load the correct value for valid integers
         */
        public void setValue(JSpinner spinner, Object value) {
            try {
                // Commas are stripped and only positive values are applied; anything else leaves
                // the spinner's value as it was.
                Integer i = Integer.valueOf(value.toString().replace(",", ""));
                if (i.intValue() > 0 && i.intValue() <= Integer.MAX_VALUE) {
                    spinner.setValue(i);
                }
            } catch (Exception ex) {
                // Ignore invalid numbers
            }
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The trailing blank row gets no spinner, so it shows nothing in the process column.
            if (row >= ServerOptionsPanel.this.getTableModel().getHostCount()) {
                return null;
            }
            JSpinner spinner = getSpinner(row);
            spinner.setEnabled(ServerOptionsPanel.this.getTableModel().getEnabled());
            setValue(spinner, value);
            if (isSelected && spinner.getEditor() != null) {
                selectAll(((JSpinner.DefaultEditor) spinner.getEditor()).getTextField());
            }
            return spinner;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (row >= ServerOptionsPanel.this.getTableModel().getHostCount()) {
                return null;
            }
            JSpinner spinner = getSpinner(row);
            spinner.setEnabled(ServerOptionsPanel.this.getTableModel().getEnabled());
            setValue(spinner, value);
            if (isSelected && spinner.getEditor() != null) {
                selectAll(((JSpinner.DefaultEditor) spinner.getEditor()).getTextField());
            }
            return spinner;
        }

        public boolean isCellEditable(java.util.EventObject evt) {
            return true;
        }

        public Object getCellEditorValue() {
            // Returns the raw text of the row being edited, which setValueAt then parses; null
            // when column 1 is not being edited.
            if (hostList.isEditing() && hostList.getEditingColumn() == 1) {
                JSpinner spinner = getSpinner(hostList.getEditingRow());
                Object cellValue = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getText();
                return cellValue;
            }
            return null;
        }

        private JSpinner getSpinner(Component c) {
            // Walks up from the text field to the spinner that contains it; returns null if there
            // is none.
            while (c != null && !(c instanceof JSpinner)) {
                c = c.getParent();
            }
            return (JSpinner) c;
        }

        /**
         * Return the index of a value
         */
        private int getSpinnerIndex(Component c) {
            for (int i = 0; i < _spinnerVector.size(); i++) {
                if (_spinnerVector.get(i) == c) {
                    return i;
                }
            }
            // An unknown component maps to row 0.
            return 0;
        }

        /**
         * Set the value of the cell editor to be what ever the user typed
         */
        private void commitEdit(final JSpinner spinner) {
            // Deferred, so the table finishes its current event before the model, the -on option
            // and the spinner are updated.
            EdtUtils.invokeLater(new Runnable() {

                public void run() {
                    JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor) spinner.getEditor();
                    setValue(spinner, ed.getTextField().getText());
                    getTableModel().setValueAt(spinner.getValue(), getSpinnerIndex(spinner), 1);
                }
            });
        }

        private void selectAll(final JTextField tf) {
            EdtUtils.invokeLater(new Runnable() {

                public void run() {
                    tf.selectAll();
                }
            });
        }

        private void transferFocus(final Component c) {
            EdtUtils.invokeLater(new Runnable() {

                public void run() {
                    // Moves focus on, then starts editing the host name of the next row.
                    c.transferFocus();
                    getTableModel().selectRow(1 + getSpinnerIndex(c));
                }
            });
        }

        public void stateChanged(javax.swing.event.ChangeEvent e) {
            // Spinner changes are committed to the model. Any other source is forwarded to the
            // panel only while its listeners are active, since the panel's handler removes and
            // re-adds them.
            if (e.getSource() instanceof JSpinner) {
                commitEdit((JSpinner) e.getSource());
            } else if (getSelf().listenersActive()) {
                getSelf().stateChanged(e);
            }
        }

        public void focusGained(java.awt.event.FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                selectAll((JTextField) e.getSource());
            }
        }

        public void focusLost(java.awt.event.FocusEvent e) {
            // The spinner is re-laid out, then committed as if its value had changed.
            JSpinner spinner = getSpinner((Component) e.getSource());
            spinner.invalidate();
            spinner.validate();
            this.stateChanged(new javax.swing.event.ChangeEvent(spinner));
        }

        private class KeyListener extends KeyAdapter {

            public void keyPressed(KeyEvent e) {
                Object source = e.getSource();
                // Enter commits the value, is consumed so the table does not act on it as well,
                // and moves on to the next row.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && source instanceof Component) {
                    JSpinner spinner = getSpinner((Component) source);
                    SpinnerEditor.this.stateChanged(new javax.swing.event.ChangeEvent(spinner));
                    e.consume();
                    transferFocus(spinner);
                }
            }
        }
    }
    
    private void initializeToZeroWidth(javax.swing.JComponent comp) {
        // Minimum and preferred widths of 0 let the group layouts stretch the component to the
        // available space, while the maximum height is pinned to the preferred height so it never
        // grows taller.
        Dimension prefSize = comp.getPreferredSize();
        prefSize.width = 0;
        comp.setMinimumSize(prefSize);
        comp.setPreferredSize(prefSize);
        Dimension maxSize = comp.getMaximumSize();
        maxSize.height = prefSize.height;        
        comp.setMaximumSize(maxSize);
    }

    public void onClose() {
        // Forwards the close notice to the GPU options panel.
        gpgpuOptionsPanel.onClose();
    }
}
