/*
 * Opens a dialog for attaching to a server that is already running: the user picks or types a host
 * and port, can scan the host for servers, picks an application type and remote-rendering
 * settings, and can route the connection through an SSH tunnel. The inner dialog keeps a list of
 * session descriptors in _sessions, filled from NeoSessionLocator's known sessions by updatePorts
 * or from a background scan by scanComplete, and updateSelectedRoot reads that list to show the
 * file path and application type for the chosen host and port. Listeners are detached around
 * programmatic changes to lists so a rebuild does not re-enter the handlers. While open, the
 * dialog observes NeoSessionLocator and refreshes its host list on each notification, and
 * rendering and SSH shell choices are written to their settings singletons as they change. On OK,
 * onOk checks the port, falls back to the first registered application type, and doConnect either
 * activates an existing root node or opens a new connection.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.HelpCtx;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoSessionDescriptor;
import star.base.neo.NeoSessionLocator;
import star.base.neo.ServerProcess;
import star.base.neo.SshTunnelSettings;
import star.base.neo.UserException;
import star.common.StarSettings;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableSession;
import star.vis.scenegraph.DrawableSession.RendererConnection;

/**
 * The Class ConnectToHostAndPortAction.
 */
@StarAction(display = "Connect to Server...", hint = "Open a connection to a running server")
public class ConnectToHostAndPortAction extends LocalizedCallableSystemAction {


    /** The Constant DEFAULT_PORT. */
    public static int DEFAULT_PORT = 47827;

    /**
     * Returning false asks the action framework to run performAction on the calling thread rather
     * than a background one, which the Swing dialog built there needs.
     */
    @Override
    protected boolean asynchronous() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.openide.util.actions.CallableSystemAction#performAction()
     */
    @Override
    public void performAction() {
        // A fresh dialog is built on every invocation, so no field values carry over between uses;
        // only the settings singletons it reads and writes persist.
        new ConnectToHostDialog().show(null);
    }

    /**
     * Resource path of the icon shown for this action, resolved on the classpath.
     */
    protected String iconResource() {
        return "star/vis/resources/online.png";
    }

    /**
     * Gets the help ctx.
     *
     * @return the help ctx
     */
    @Override
    public HelpCtx getHelpCtx() {
        // The help context is keyed by the runtime class, so a subclass gets its own help entry.
        return new HelpCtx(this.getClass());
    }



    /**
     * The Class ConnectToHostDialog.
     */
    @StarDialog(title = "Connect to Server")
    private class ConnectToHostDialog
        extends OkCancelDialog
        implements ActionListener, ItemListener, Observer, DocumentListener {

        /** The Host field. */
        private NeoComboBox _hostField;

        /** The Port Field. */
        private NeoComboBox _portField;

        /** The File path field. */
        private JTextField _filePathField;

        /** Selection for application type. */
        private NeoComboBox _appTypeSelection;

        /** The status Field */
        private JTextField _statusField;

        /** The Scan button. */
        private JButton _scanButton;
        /** scan button for remote render host */
        private JButton _scanRendererButton;


        /** Remote rendering mode selection. */
        private NeoComboBox<RendererConnection> _renderingMode;

        /** Remote rendering host label. */
        JLabel _remoteRendererHostLabel;
        /** Remote rendering host input text */
        private JTextField _remoteRendererHost;
        /** Remote rendering port label */
        JLabel _remoteRendererPortLabel;
        /** Remote rendering port input combobox */
        private NeoComboBox<Integer> _remoteRendererPort;

        /** The Use tunnel. */
        private JCheckBox _useTunnel;

        /** The Tunnel host field. */
        private JTextField _tunnelHostField;

        /** The Tunnel user name field. */
        private JTextField _tunnelUserNameField;

        /** The Remote shells. */
        private NeoComboBox _remoteShells;

        /** The Tunnel options field. */
        private JTextField _tunnelOptionsField;

        /** The ssh host label. */
        private JLabel _sshHostLabel;

        /** The ssh user label. */
        private JLabel _sshUserLabel;

        /** The remote shell label. */
        private JLabel _remoteShellLabel;

        /** The ssh options label. */
        private JLabel _sshOptionsLabel;

        /** The Sessions. */
        private List<NeoSessionDescriptor> _sessions = null;

        /** flag to enable application selection. */
        private boolean _enableAppSelection = true;

        /** The currently selected application type. */
        private String _selectedAppType = null;

        /** Set once the dialog has returned a result other than Help, which leaves it open. */
        private boolean _resultProcessed = false;

        /**
         * Instantiates a new connect to host dialog.
         */
        public ConnectToHostDialog() {
            // The application-type chooser is only built when more than one application is
            // registered; every later use of _appTypeSelection is guarded by this flag because the
            // combo stays null otherwise.
            _enableAppSelection = ApplicationManager.getSingleton().getRegisteredApplications().size() > 1;
            // With a single application the type is fixed now; this needs at least one registered
            // application, as get(0) is read whenever selection is disabled.
            _selectedAppType = _enableAppSelection ? null : ApplicationManager.getSingleton().getRegisteredApplications().get(0).getApplicationType();
        }

        /* (non-Javadoc)
         * @see star.coremodule.ui.OkCancelDialog#getContent(star.coremodule.SimulationProcessObject)
         */
        @Override
        protected Component getContent(SimulationProcessObject simDataObj) {
            // Host
            _hostField = new NeoComboBox();
            // Editable so the user can type a host that is neither a recent host nor one reported
            // by the session locator.
            _hostField.setEditable(true);
            // Keeps the natural height but pins the width; the port field and rendering port below
            // do the same with a width of 70.
            _hostField.setPreferredSize(new Dimension(190, _hostField.getPreferredSize().height));

            // Port
            _portField = new NeoComboBox();
            // Editable so a port not found by any scan can be typed; updatePorts treats a typed
            // value that is missing from the list as a deliberate choice and leaves it alone.
            _portField.setEditable(true);
            _portField.setPreferredSize(new Dimension(70, _portField.getPreferredSize().height));

            // Scan
            _scanButton = new JButton(SCAN_HOST_LABEL);

            // Host + Port + Scan.
            JPanel hpanel = NeoGui.createHorizontalBoxPanel();
            hpanel.add(_hostField);
            hpanel.add(Box.createHorizontalGlue());
            hpanel.add(NeoGui.unrelatedHorizontalStrut());
            // The first character of the localized label becomes the mnemonic, so it follows the
            // active language.
            hpanel.add(NeoGui.createLabeledComponent(PORT, PORT.charAt(0), _portField));
            hpanel.add(NeoGui.relatedHorizontalStrut());
            hpanel.add(_portField);
            hpanel.add(NeoGui.relatedHorizontalStrut());
            hpanel.add(_scanButton);
            // Pinning the minimum to the preferred size stops the group layout from squeezing the
            // host, port and scan controls when the dialog is narrowed.
            hpanel.setMinimumSize(hpanel.getPreferredSize());

            // File Path Field
            _filePathField = new JTextField(38);
            // Read-only; only updateSelectedRoot writes it, with the path of the session matching
            // the chosen host and port.
            _filePathField.setEditable(false);

            // File Path Label
            JLabel fieldLabel = NeoGui.createLabeledComponent(SIM, SIM.charAt(0), _filePathField);
            JLabel appTypeSelLabel = null;
            if(_enableAppSelection) {
                // Items are root object names in the sorted order from
                // getApplicationSelectionNames; appSelectionChanged maps the chosen name back to
                // an application type.
                _appTypeSelection = new NeoComboBox(getApplicationSelectionNames());
                _appTypeSelection.setEditable(false);
                _appTypeSelection.setToolTipText(APPLICATION_TYPE_TIP);
                appTypeSelLabel = NeoGui.createLabeledComponent(APPLICATION_TYPE, _appTypeSelection);
            }

            // Status Field.
            _statusField = new JTextField();
            // Read-only status line written by the scans and cleared by most user actions.
            _statusField.setEditable(false);

            // Remote rendering options.
            _renderingMode = new NeoComboBox<RendererConnection>();
            // The mode list is every RendererConnection value, preselected from the stored
            // preference.
            _renderingMode.setItems(RendererConnection.values());
            _renderingMode.setSelectedItem(DrawableSession.getPreferRemoteRenderingMode());
            _renderingMode.setToolTipText(RENDERING_TYPE_TIP);
            RendererConnection rendererConnection = DrawableSession.getPreferRemoteRenderingMode();
            // The renderer host is needed for DEDICATED and ADHOC modes, while port and scan apply
            // only to DEDICATED; actionPerformed repeats this rule whenever the mode changes.
            boolean enableHostInput = (rendererConnection == RendererConnection.DEDICATED || rendererConnection == RendererConnection.ADHOC);
            boolean enablePortInput = (rendererConnection == RendererConnection.DEDICATED);
            // Remote rendering host input
            String hostAndPort = DrawableSession.getPreferRemoteRenderingHost();
            // Prefilled with the stored host preference; edits are written back on every keystroke
            // through the document listener.
            _remoteRendererHost = new JTextField(hostAndPort);
            _remoteRendererHost.setEditable(true);
            _remoteRendererHost.setEnabled(enableHostInput);
            _remoteRendererHost.setPreferredSize(new Dimension(70, _remoteRendererHost.getPreferredSize().height));
            // Remote rendering host label
            _remoteRendererHostLabel = NeoGui.createLabeledComponent(HOST, _remoteRendererHost);
            _remoteRendererHostLabel.setEnabled(enableHostInput);
            // Remote rendering host port

            int remoteRendererPort = DrawableSession.getPreferRemoteRenderingPort();
            // Seeded with just the stored port; a renderer scan replaces the list with the ports
            // it finds.
            _remoteRendererPort = new NeoComboBox<Integer>(new Integer[] {remoteRendererPort});
            _remoteRendererPort.setEditable(true);
            _remoteRendererPort.setEnabled(enablePortInput);
            _remoteRendererPort.setPreferredSize(new Dimension(70, _remoteRendererPort.getPreferredSize().height));
            // Reuses the PORT label text but without a mnemonic, which the main port field already
            // takes.
            _remoteRendererPortLabel = NeoGui.createLabeledComponent(PORT, _remoteRendererPort);
            _remoteRendererPortLabel.setEnabled(enablePortInput);
            // Scan remote rendering host
            _scanRendererButton = new JButton(SCAN_HOST_LABEL);
            // The renderer scan button follows the port rule, so it is usable only in DEDICATED
            // mode.
            _scanRendererButton.setEnabled(enablePortInput);


            // Host + Port + Scan.
            JPanel rhpanel = NeoGui.createHorizontalBoxPanel();
            // Same arrangement as the host row: mode, then host label and field, then port label,
            // field and scan button, with glue letting the gaps absorb extra width.
            rhpanel.add(_renderingMode);
            rhpanel.add(Box.createHorizontalGlue());
            rhpanel.add(NeoGui.unrelatedHorizontalStrut());
            rhpanel.add(_remoteRendererHostLabel);
            rhpanel.add(NeoGui.relatedHorizontalStrut());
            rhpanel.add(_remoteRendererHost);
            rhpanel.add(Box.createHorizontalGlue());
            rhpanel.add(NeoGui.unrelatedHorizontalStrut());
            rhpanel.add(_remoteRendererPortLabel);
            rhpanel.add(NeoGui.relatedHorizontalStrut());
            rhpanel.add(_remoteRendererPort);
            rhpanel.add(NeoGui.relatedHorizontalStrut());
            rhpanel.add(_scanRendererButton);
            // Same minimum-size pinning as the host row.
            rhpanel.setMinimumSize(rhpanel.getPreferredSize());


            // Background panel
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            // Host line
            components.add(Arrays.asList(NeoGui.createLabeledComponent(HOST, HOST.charAt(0), _hostField), hpanel));
            // File path label
            components.add(Arrays.asList(fieldLabel, _filePathField));
            // Application type
            if (_enableAppSelection) {
                // This row exists only when several applications are registered, so the row count
                // of the layout varies.
                components.add(Arrays.asList(appTypeSelLabel, _appTypeSelection));
            }
            // Rendering line
            components.add(Arrays.asList(NeoGui.createLabeledComponent(RENDERING_TYPE, _renderingMode), rhpanel));
            // Status.
            components.add(Arrays.asList(_statusField));
            // Spacer.
            components.add(Arrays.asList(Box.createVerticalStrut(0)));
            // Ssh panel.
            components.add(Arrays.asList(sshPanel()));

            // Create panel.
            JPanel contentPanel = NeoGui.createGroupLayoutPanel(components, 6);

            // Setup listeners.
            _hostField.addActionListener(this);
            // Listeners are attached only after every component exists, including those sshPanel
            // creates, because the handlers read fields from across the dialog and would fail on
            // ones not yet built.
            _portField.addActionListener(this);
            _scanButton.addActionListener(this);
            _scanRendererButton.addActionListener(this);
            _useTunnel.addItemListener(this);
            _remoteShells.addItemListener(this);
            _tunnelOptionsField.addActionListener(this);
            _renderingMode.addActionListener(this);
            _remoteRendererHost.addActionListener(this);
            // The document listener saves the renderer host as it is typed, while the action
            // listener saves it when Enter is pressed.
            _remoteRendererHost.getDocument().addDocumentListener(this);
            _remoteRendererPort.addActionListener(this);
            if (_enableAppSelection) {
                // Guarded because _appTypeSelection is null when only one application is
                // registered.
                _appTypeSelection.addActionListener(this);
            }

            // Init display values.
            updateContents();

            // The caller adds this panel to the dialog; updateContents has already filled the host
            // and port lists by now.
            return contentPanel;
        }

        /**
         * Get application selection names.
         *
         * @return List of <code>String</code>.
         */
        private List<String> getApplicationSelectionNames() {
            // Sorting a new list copied from the registered one leaves the manager's own list in
            // its original order, which the get(0) fallbacks rely on.
            List<ApplicationConfig> configs = new ArrayList<ApplicationConfig>(ApplicationManager.getSingleton().getRegisteredApplications());
            Collections.sort(configs);
            List<String> ret = new ArrayList<String>(configs.size());
            for(ApplicationConfig config:configs) {
                // Root object names are shown rather than application types; the combo is later
                // matched against getLocalizedAppTypeName, so both must produce the same strings.
                ret.add(config.getApplicationRootObjectName());
            }
            return ret;
        }

        /**
         * Ssh panel.
         *
         * @return the j panel
         */
        private JPanel sshPanel() {
            // Setup tunnel checkbox.
            _useTunnel = new JCheckBox(USE_SSH_TUNNEL);
            // The checkbox toggles the whole group through itemStateChanged and enableTunnel.
            _useTunnel.setToolTipText(SSH_TUNNEL_TIP);

            // Setup ssh host field.
            _tunnelHostField = new JTextField(24);
            // Host, user name and options are prefilled from the stored tunnel settings and
            // written back only when doConnect runs with the tunnel selected.
            _tunnelHostField.setText(SshTunnelSettings.getNeoSingleton().getSshTunnelHost());
            _sshHostLabel = NeoGui.createLabeledComponent(SSH_HOST, _tunnelHostField);

            // Setup user name field.
            _tunnelUserNameField = new JTextField(24);
            _tunnelUserNameField.setText(SshTunnelSettings.getNeoSingleton().getSshTunnelUserName());
            // Built directly with right alignment rather than through createLabeledComponent, and
            // tied to its field with setLabelFor so focus moves to the field.
            _sshUserLabel = new JLabel(SSH_USERNAME, SwingConstants.RIGHT);
            _sshUserLabel.setLabelFor(_tunnelUserNameField);

            // Setup remote shell selector.
            String[] remoteShellNames = SshTunnelSettings.getNeoSingleton().getSshTunnelSecureShellSettings().getDisplayNames();
            // Display names come from the secure shell settings and the selection is by index, so
            // the list order must match the index those settings store.
            _remoteShells = new NeoComboBox(remoteShellNames);
            _remoteShells.setSelectedIndex(SshTunnelSettings.getNeoSingleton().getSshTunnelSecureShellSettings().getIndex());
            // Not editable: only the listed shells can be chosen.
            _remoteShells.setEditable(false);
            _remoteShellLabel = new JLabel(REMOTE_SHELL, SwingConstants.RIGHT);
            _remoteShellLabel.setLabelFor(_remoteShells);

            // Setup ssh command options field.
            _tunnelOptionsField = new JTextField(24);
            _tunnelOptionsField.setText(SshTunnelSettings.getNeoSingleton().getSshTunnelOptions());
            _sshOptionsLabel = NeoGui.createLabeledComponent(SSH_OPTIONS, _tunnelOptionsField);

            //  Create panel.
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            // The checkbox sits on its own centred row above a spacer, followed by one label and
            // field pair per row.
            components.add(Arrays.asList(NeoGui.createCenteredHorizontalBoxPanel(_useTunnel)));
            components.add(Arrays.asList(Box.createVerticalStrut(0)));
            components.add(Arrays.asList(_sshHostLabel, _tunnelHostField));
            components.add(Arrays.asList(_sshUserLabel, _tunnelUserNameField));
            components.add(Arrays.asList(_remoteShellLabel, _remoteShells));
            components.add(Arrays.asList(_sshOptionsLabel, _tunnelOptionsField));
            // Rows are laid out with the same group layout helper and gap as the main content
            // panel.
            JPanel sshPanel = NeoGui.createGroupLayoutPanel(components, 6);

            // Add border.
            sshPanel.setBorder(NeoGui.createTitledBorder(SSH_TUNNEL_OPTIONS));

            // Disabled by default.
            enableTunnel(false);

            // The caller places this panel as the last row of the content panel.
            return sshPanel;
        }

        /**
         * Update.
         */
        private void updateContents() {
            // Disable change listener.
            _hostField.removeActionListener(this);

            // Initial call defer reading of defaults until we're displaying.
            if (_hostField.getItemCount() == 0) {
                // Use recent hosts for empty table.
                String recent[] = StarSettings.getSingleton().getRecentHosts().split(",");
                // Runs only while the combo is empty, which is the first call; recent hosts are
                // stored as one comma-separated string, and an empty string splits into a single
                // blank entry.
                for (String h : recent) {
                    _hostField.addItem(h);
                }
            }

            // Add known hosts in addition to recent hosts.
            TreeSet<String> addHosts = new TreeSet<String>();
            // Hosts of every session the locator knows about are gathered into a TreeSet, which
            // sorts them and drops duplicates.
            NeoSessionLocator locator = NeoSessionLocator.getSingleton();
            for (String key : locator.getKeys()) {
                NeoSessionDescriptor session = locator.getSession(key);
                if (session != null) {
                    String hostName = session.getHost();
                    // Sessions with no host name are skipped so no blank entries come from the
                    // locator.
                    if (hostName != null && hostName.length() > 0) {
                        addHosts.add(hostName);
                    }
                }
            }

            // Remove any existing values from be added to the table.
            List<String> currentHosts = new ArrayList<String>();
            // Collects what the combo already shows so only new hosts are appended.
            int nitem = _hostField.getItemCount();
            for (int i = 0; i != nitem; ++i) {
                currentHosts.add(_hostField.getItemAt(i).toString());
            }
            // For example, with recent hosts a,b shown and locator hosts b,c found, only c is
            // appended, keeping the recent hosts first.
            addHosts.removeAll(currentHosts);
            // The host listener is detached while items are added, because adding to an empty
            // combo selects the item and would otherwise fire updatePorts(true).
            for (String h : addHosts) {
                _hostField.addItem(h);
            }

            // Update port field.
            updatePorts(false);

            // Re-enable change listener
            _hostField.addActionListener(this);
        }

        /**
         * Update ports.
         *
         * @param forceUpdate the force update
         */
        private synchronized void updatePorts(boolean forceUpdate) {

            // The port list is not rebuilt while its popup is open, so the items do not change
            // under the user's pointer.
            if (_portField.isPopupVisible()) {
                return;
            }

            // getDialog returns null on the first call from getContent, before the dialog is
            // shown, so the wait cursor is only set once it exists.
            if (getDialog() != null) {
                NeoGui.setWaitCursor(getDialog(), true);
            }

            // Detached so the removeAllItems and setSelectedItem calls below do not re-enter
            // actionPerformed and updateSelectedRoot mid-rebuild.
            _portField.removeActionListener(this);
            HashSet<Integer> currentPorts = new HashSet<Integer>();
            int count = _portField.getItemCount();
            for (int i = 0; i != count; ++i) {
                // Items are assumed to be Integers, as every addItem on this combo adds port
                // numbers.
                currentPorts.add((Integer) _portField.getItemAt(i));
            }

            // Determine if current item is in current port list, in which case
            // we don't need to rebuild it unless told
            boolean doUpdate = true;
            // The editor item is the value as currently shown, which can be a listed Integer,
            // typed text, or null.
            Object portItem = _portField.getEditor().getItem();
            Integer currentPortValue = DEFAULT_PORT;
            // A listed Integer means the shown value came from the list, so rebuilding is allowed;
            // an Integer absent from the list means the user entered it, so the list is left alone
            // unless forced.
            if (portItem instanceof Integer) {
                currentPortValue = Integer.valueOf(portItem.toString());
                if (!currentPorts.contains(currentPortValue)) {
                    doUpdate = false;
                }
            } else if (!currentPorts.isEmpty()) {
                doUpdate = false;
            }

            // Are we forced to rebuild port values.
            if (doUpdate || forceUpdate) {
                // Determine current host.
                String hostName = "localhost";
                // A blank or missing host falls back to localhost, the same rule as in
                // updateSelectedRoot, doScanHost and onOk.
                if (_hostField.getSelectedItem() != null) {
                    String s = _hostField.getSelectedItem().toString().trim();
                    if (s.length() > 0) {
                        hostName = s;
                    }
                }

                // Update port list.
                TreeSet<Integer> sessionPorts = new TreeSet<Integer>();
                // _sessions is replaced with just the sessions on this host, which
                // updateSelectedRoot then searches for the chosen port.
                _sessions = new ArrayList<NeoSessionDescriptor>();
                NeoSessionLocator locator = NeoSessionLocator.getSingleton();
                for (String key : locator.getKeys()) {
                    NeoSessionDescriptor session = locator.getSession(key);
                    if (session != null) {
                        String h = session.getHost();
                        String hostAddress = session.getHostAddress();
                        // A session matches by short host name through hostNameComparator or by an
                        // exact match on its address, so typing an IP address also finds it.
                        if (hostNameComparator(hostName, h) || hostName.equals(hostAddress)) {
                            _sessions.add(session);
                            // A session whose port cannot be read stays in _sessions but adds no
                            // port to the list.
                            try {
                                Integer port = session.getPort();
                                sessionPorts.add(port);
                            }
                            catch(Exception e) {
                                // do nothing port remains undefined
                            }
                        }
                    }
                }

                // Create a default port if empty.
                if (sessionPorts.isEmpty()) {
                    // Guarantees the list has at least one port, so the iterator call below always
                    // has an element.
                    sessionPorts.add(DEFAULT_PORT);
                }

                // Clear status field if number of servers changed.
                if (sessionPorts.size() != _portField.getItemCount()) {
                    // Clears an old scan message only when the number of ports changed, so a
                    // result that still matches stays visible.
                    _statusField.setText("");
                }

                // Update displayed ports.
                _portField.removeAllItems();
                // TreeSet iteration adds ports in ascending order.
                for (Integer port : sessionPorts) {
                    _portField.addItem(port);
                }


                // Retain current port value if possible.
                if (!sessionPorts.contains(currentPortValue)) {
                    // If the previous port is gone, the smallest port is chosen; for example, with
                    // ports 47830 and 47900 and a previous 47827, 47830 is selected.
                    currentPortValue = sessionPorts.iterator().next();
                }
                _portField.setSelectedItem(currentPortValue);

                // Setup display values.
                updateSelectedRoot();
            }

            // Re-attached in every path, including when no rebuild happened, to balance the
            // removal above.
            _portField.addActionListener(this);

            if (getDialog() != null) {
                NeoGui.setWaitCursor(getDialog(), false);
            }
        }

        /**
         * Match using first part of host name, i.e. '^([^.]+)'
         *
         * @param h1 the h1
         * @param h2 the h2
         * @return true, if successful
         */
        private boolean hostNameComparator(String h1, String h2) {
            // A null session host never matches; h1 must not be null, which callers ensure by
            // defaulting to localhost.
            if (h2 == null) {
                return false;
            }
            // Find position of terminating '.', if any.
            int idx1 = h1.indexOf('.');
            int idx2 = h2.indexOf('.');

            // When both names have dots, or neither does, they must be equal in full.
            if ((idx1 == -1 && idx2 == -1) || ((idx1 != -1) && (idx2 != -1))) {
                return h1.equals(h2);
            }

            if (idx1 != -1) {
                // Only h1 has a dot, so its part before the first dot must equal h2; for example
                // h1 "node1.lab" and h2 "node1" match.
                return h2.equals(h1.substring(0, idx1));
            }

            // Only h2 has a dot, so its part before the first dot must equal h1. Comparisons are
            // case-sensitive throughout.
            return h1.equals(h2.substring(0, idx2));
        }

        /**
         * Update selected root.
         */
        private void updateSelectedRoot() {
            // Initialize to empty.
            _filePathField.setText("");

            // Only if we have sessions.
            if (_sessions == null || _portField.getSelectedItem() == null) {
                // Returns with the path cleared; the application chooser keeps whatever enabled
                // state it had.
                return;
            }

            // Find the host name.
            String hostName = "localhost";
            if (_hostField.getSelectedItem() != null) {
                String s = _hostField.getSelectedItem().toString().trim();
                if (s.length() > 0) {
                    hostName = s;
                }
            }

            // Find the port number.
            String portString = _portField.getSelectedItem().toString().trim();
            // Zero stands for an unreadable port, so text that fails to parse and non-positive
            // numbers both end the search below.
            int port = 0;
            if (hostName.length() > 0 && portString.length() > 0) {
                try {
                    port = Integer.parseInt(portString);
                }
                catch (NumberFormatException e) {
                    // Ignore
                }
            }
            if (port <= 0) {
                return;
            }

            // Find the root of the target service.
            for (NeoSessionDescriptor session : _sessions) {
                String name = session.getHost();
                String address = session.getHostAddress();
                int p;
                try {
                    // A session whose port cannot be read is skipped rather than ending the
                    // search.
                    p = session.getPort();
                }
                catch (Exception e) {
                    // port remains undefined
                    continue;
                }
                if (p == port && (hostNameComparator(hostName, name) || hostName.equals(address))) {
                    // An empty path is replaced by a notice so the field never looks blank for a
                    // matched server.
                    String filePath = session.getPath().isEmpty() ? "File name not available" : session.getPath();
                    _filePathField.setText(filePath);
                    // Set even when the session reports no type; onOk then falls back to the first
                    // registered application.
                    _selectedAppType = session.getApplicationType();
                    if (_enableAppSelection && _selectedAppType != null && !_selectedAppType.isEmpty()) {
                        // The listener is detached so this programmatic selection does not run
                        // appSelectionChanged, and the chooser is disabled so the server's own
                        // type cannot be overridden.
                        _appTypeSelection.removeActionListener(this);
                        _appTypeSelection.setSelectedItem(ApplicationManager.getSingleton().getLocalizedAppTypeName(_selectedAppType));
                        _appTypeSelection.setEnabled(false);
                        _appTypeSelection.addActionListener(this);
                    }
                    return;
                }
            }

            // No matching session, let the user choose the application type.
            if (_enableAppSelection) {
                // With no matching session the chooser is re-enabled, undoing a lock left by an
                // earlier match.
                _appTypeSelection.setEnabled(true);
            }
        }

        /**
         * On open.
         */
        @Override
        protected void onOpen() {
            super.onOpen();
            // From now on every locator notification calls update, which re-runs updateContents to
            // add new hosts and refresh ports.
            NeoSessionLocator.getSingleton().addObserver(this);
        }

        /**
         * Process result.
         *
         * @param result the result
         */
        @Override
        protected void processResult(Object result) {
            // A Help result leaves the dialog open, so only other results mark it finished;
            // scanComplete checks this flag before observing the locator again.
            _resultProcessed = !LBL_HELP.equals(result);
            // Observation stops on every result, including Help.
            NeoSessionLocator.getSingleton().deleteObserver(this);
            super.processResult(result);
        }

        /**
         * Update.
         *
         * @param o the o
         * @param arg the arg
         */
        @Override
        public void update(Observable o, Object arg) {
            // Each locator notification re-merges host names and refreshes ports without forcing a
            // rebuild, so a port the user typed is kept.
            updateContents();
        }

        /**
         * Action performed.
         *
         * @param e the e
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Clear status field.
            if (!e.getSource().equals(_portField)) {
                // The port field is excluded so a scan's status message stays visible while the
                // user picks one of the ports it found.
                _statusField.setText("");
            }

            // Scan button.
            if (e.getSource().equals(_scanButton)) {
                doScanHost();
            }
            // Port combo box.
            else if (e.getSource().equals(_portField)) {
                updateSelectedRoot();
            }
            // App type combo box.
            else if (e.getSource().equals(_appTypeSelection)) {
                // Only fires for user selections, as updateSelectedRoot detaches this listener
                // while setting the combo itself.
                appSelectionChanged(_appTypeSelection.getSelectedItem().toString());
            }
            // Host combo box.
            else if (e.getSource().equals(_hostField)) {
                // A host change forces the port list to be rebuilt from the new host's sessions,
                // even if the user had typed a port.
                updatePorts(true);
            }
            // Tunnel option.
            else if (e.getSource().equals(_tunnelOptionsField)) {
                // Pressing Enter in the options field stores its text as the selected shell's
                // command options.
                updateRemoteShellSettings();
            }
            // Remote rendering preference.
            else if (e.getSource().equals(_renderingMode)) {
                // The preference is stored first and then read back, so the enabled states follow
                // what DrawableSession holds.
                DrawableSession.setPreferRemoteRenderingMode((RendererConnection)_renderingMode.getSelectedItem());
                RendererConnection rendererConnection = DrawableSession.getPreferRemoteRenderingMode();
                boolean enableHostInput = (rendererConnection == RendererConnection.DEDICATED || rendererConnection == RendererConnection.ADHOC);
                boolean enablePortInput = (rendererConnection == RendererConnection.DEDICATED);
                _remoteRendererHost.setEnabled(enableHostInput);
                _remoteRendererHostLabel.setEnabled(enableHostInput);
                _remoteRendererPort.setEnabled(enablePortInput);
                _remoteRendererPortLabel.setEnabled(enablePortInput);
                _scanRendererButton.setEnabled(enablePortInput);
            }
            // Remote rendering host input text.
            else if (e.getSource().equals(_remoteRendererHost)) {
                // Saves the trimmed host on Enter; the document listener already saves it on each
                // keystroke.
                DrawableSession.setPreferRemoteRenderingHost(_remoteRendererHost.getText().trim());
            }
            // Remote rendering port input box.
            else if (e.getSource().equals(_remoteRendererPort)) {
                // The null check covers removeAllItems during a renderer scan, which leaves no
                // selection and can fire this event; otherwise the item is parsed as a decimal
                // integer.
                if (_remoteRendererPort.getSelectedItem() != null) {
                    DrawableSession.setPreferRemoteRenderingPort(Integer.parseInt(_remoteRendererPort.getSelectedItem().toString()));
                }
            }
            // Scan rendering server hosts
            else if (e.getSource().equals(_scanRendererButton)) {
                doScanRendererHost();
            }


        }

        /**
         * Item state changed.
         *
         * @param evt the evt
         */
        @Override
        public void itemStateChanged(ItemEvent evt) {
            // Item events fire for both selection and deselection, so the shell update may run
            // twice per change with the same result.
            Object source = evt.getItemSelectable();
            if (source == _useTunnel) {
                // The tunnel fields are enabled or disabled to follow the checkbox state.
                enableTunnel(_useTunnel.isSelected());
            }
            else if (source == _remoteShells) {
                updateSelectedRemoteShell();
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            // Only the renderer host document is listened to; the guard keeps the handler specific
            // to it.
            if(e.getDocument() == _remoteRendererHost.getDocument()) {
                DrawableSession.setPreferRemoteRenderingHost(_remoteRendererHost.getText().trim());
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            // Insertions and removals are routed to the same save, so every keystroke updates the
            // stored host.
            changedUpdate(e);
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }


        /**
         * Update selected remote shell.
         */
        private void updateSelectedRemoteShell() {
            // Stores the chosen shell index and then shows that shell's stored options, so the
            // options field always reflects the selected shell.
            SshTunnelSettings.getNeoSingleton().getSshTunnelSecureShellSettings().setIndex(_remoteShells.getSelectedIndex());
            // The options listener is detached around the programmatic setText.
            _tunnelOptionsField.removeActionListener(this);
            _tunnelOptionsField.setText(SshTunnelSettings.getNeoSingleton().getSshTunnelSecureShellSettings().getOptions());
            _tunnelOptionsField.addActionListener(this);
        }

        /**
         * Update remote shell settings.
         */
        private void updateRemoteShellSettings() {
            // Saved only when Enter is pressed in the options field; doConnect later saves the
            // field text again as the tunnel options.
            SshTunnelSettings.getNeoSingleton().getSshTunnelSecureShellSettings().setCommandOptions(_tunnelOptionsField.getText());
        }

        /**
         * Enable tunnel.
         *
         * @param enable the enable
         */
        private void enableTunnel(boolean enable) {
            // Labels are greyed along with their fields; the checkbox itself stays usable so the
            // group can be re-enabled.
            _tunnelHostField.setEnabled(enable);
            _tunnelUserNameField.setEnabled(enable);
            _remoteShells.setEnabled(enable);
            _tunnelOptionsField.setEnabled(enable);
            _sshHostLabel.setEnabled(enable);
            _sshUserLabel.setEnabled(enable);
            _remoteShellLabel.setEnabled(enable);
            _sshOptionsLabel.setEnabled(enable);
            // Text fields are also made read-only so their contents cannot be changed while
            // disabled.
            _tunnelHostField.setEditable(enable);
            _tunnelUserNameField.setEditable(enable);
            _tunnelOptionsField.setEditable(enable);
        }

        /**
         * Do scan host.
         */
        private void doScanHost() {
            // Determine host.
            Object h = _hostField.getSelectedItem();
            // A null or blank host falls back to localhost, so hostName is never empty.
            String hn = h == null ? "" : h.toString().trim();
            final String hostName = hn.length() > 0 ? hn : "localhost";

            if (hostName.length() > 0) {
                // Deafen to changes in application nodes.
                NeoSessionLocator.getSingleton().deleteObserver(this);

                // Reset define display state.
                _statusField.setText(String.format(SCANNING_FMT, hostName));
                // OK, scan, host and port are disabled until scanComplete runs, so no connection
                // or second scan starts on a half-updated list.
                enableOption(LBL_OK, false);
                _scanButton.setEnabled(false);
                _hostField.setEnabled(false);
                _portField.setEnabled(false);
                // The port listener is detached and the list emptied; scanComplete rebuilds the
                // list and re-attaches the listener.
                _portField.removeActionListener(this);
                _portField.removeAllItems();

                // Signal busy state.
                NeoGui.setWaitCursor(getDialog(), true);

                // Launch the scan.
                new SwingWorker<List<NeoSessionDescriptor>, Void>() {
                    @Override
                    public List<NeoSessionDescriptor> doInBackground() throws Exception {
                        // Runs on a worker thread; the locator is asked once, and asked again with
                        // the larger argument only when the first call returns no sessions.
                        List<NeoSessionDescriptor> sessions = NeoSessionLocator.getSingleton().scanHost(hostName, 1500);
                        if (sessions.isEmpty()) {
                            sessions = NeoSessionLocator.getSingleton().scanHost(hostName, 2000);
                        }
                        return sessions;
                    }

                    // done runs on the event dispatch thread, so scanComplete can update Swing
                    // components directly.
                    @Override
                    public void done() {
                        try {
                            List<NeoSessionDescriptor> sessions = get();
                            scanComplete(sessions, "");
                        }
                        catch (ExecutionException e) {
                            // An unknown host gets its own message; any other failure shows the
                            // exception text through SCAN_ERROR_FMT.
                            if (e.getCause() instanceof UnknownHostException) {
                                scanComplete(null, String.format(UNKNOWN_HOST_FMT, hostName));
                            }
                            else {
                                scanComplete(null, String.format(SCAN_ERROR_FMT, e.toString()));
                            }
                        }
                        catch (InterruptedException e) {
                            // An interrupted wait is reported like any other scan error, and
                            // scanComplete still re-enables the controls.
                            scanComplete(null, String.format(SCAN_ERROR_FMT, e.toString()));
                        }
                    }
                }.execute();

            }
        }

        /**
         * Scans remote rendering server to update port combo box
         */
        private void doScanRendererHost() {
            // Determine host.
            String hn = _remoteRendererHost.getText().trim();
            // A blank renderer host falls back to localhost.
            final String hostName = hn.length() > 0 ? hn : "localhost";

            if (hostName.length() > 0) {
                // Reset define display state.
                _statusField.setText(String.format(SCANNING_FMT, hostName));
                // OK and the renderer controls are disabled until scanRendererComplete runs;
                // unlike the host scan, locator observation and the port listener are left in
                // place.
                enableOption(LBL_OK, false);
                _scanRendererButton.setEnabled(false);
                _remoteRendererHost.setEnabled(false);
                _remoteRendererPort.setEnabled(false);
                // Clearing can fire the port's action event with no selection, which
                // actionPerformed ignores through its null check.
                _remoteRendererPort.removeAllItems();

                // Signal busy state.
                NeoGui.setWaitCursor(getDialog(), true);

                // Launch the scan.
                new SwingWorker<List<NeoSessionDescriptor>, Void>() {
                    @Override
                    public List<NeoSessionDescriptor> doInBackground() throws Exception {
                        // The same two-attempt scan as doScanHost, run on a worker thread.
                        List<NeoSessionDescriptor> sessions = NeoSessionLocator.getSingleton().scanHost(hostName, 1500);
                        if (sessions.isEmpty()) {
                            sessions = NeoSessionLocator.getSingleton().scanHost(hostName, 2000);
                        }
                        return sessions;
                    }

                    // Reports results or errors on the event dispatch thread in the same way as
                    // the host scan.
                    @Override
                    public void done() {
                        try {
                            List<NeoSessionDescriptor> sessions = get();
                            scanRendererComplete(sessions, "");
                        }
                        catch (ExecutionException e) {
                            // Unknown hosts and other failures are told apart exactly as in
                            // doScanHost.
                            if (e.getCause() instanceof UnknownHostException) {
                                scanRendererComplete(null, String.format(UNKNOWN_HOST_FMT, hostName));
                            }
                            else {
                                scanRendererComplete(null, String.format(SCAN_ERROR_FMT, e.toString()));
                            }
                        }
                        catch (InterruptedException e) {
                            // Interruption is also passed on, so the controls are always restored.
                            scanRendererComplete(null, String.format(SCAN_ERROR_FMT, e.toString()));
                        }
                    }
                }.execute();

            }
        }

        /**
         * Scan complete.
         *
         * @param sessions the sessions
         * @param msg the msg
         */
        private synchronized void scanComplete(List<NeoSessionDescriptor> sessions, String msg) {
            // Store sessions.
            _sessions = sessions;

            // Update user interface.
            _portField.removeAllItems();
            // Sessions whose application type is "Rendering" are not offered as ports here; they
            // are listed by scanRendererComplete.
            if (sessions != null) {
                for (NeoSessionDescriptor s : sessions) {
                    // _sessions still holds every scanned session, rendering ones included, for
                    // updateSelectedRoot to search.
                    if(!"Rendering".equals(s.getApplicationType())) {
                        _portField.addItem(s.getPort());
                    }
                }
            }
            // The host name is resolved again only to fill the status message.
            Object h = _hostField.getSelectedItem();
            String hostName = "localhost";
            if (h != null && h.toString().trim().length() > 0) {
                hostName = h.toString().trim();
            }
            // Runs after the list is refilled so the file path matches the first listed port.
            updateSelectedRoot();
            enableOption(LBL_OK, true);
            _scanButton.setEnabled(true);
            _hostField.setEnabled(true);
            _portField.setEnabled(true);
            NeoGui.setWaitCursor(getDialog(), false);

            // Signal completion state.
            String statusText;
            // An error message outranks the server count; otherwise the count picks one of three
            // messages, for example three ports give N_SERVERS_FOUND_FMT with 3 and the host.
            if (!msg.trim().equals("")) {
                statusText = msg.trim();
            }
            else if (_portField.getItemCount() == 0) {
                statusText = String.format(NO_SERVERS_FOUND_MSG, hostName);
            }
            else if (_portField.getItemCount() == 1) {
                statusText = String.format(ONE_SERVER_FOUND_MSG, hostName);
            }
            else {
                statusText = String.format(N_SERVERS_FOUND_FMT, _portField.getItemCount(), hostName);
            }
            // The default port is added after the message is built, so the status still reports no
            // servers.
            if (_portField.getItemCount() == 0) {
                _portField.addItem(DEFAULT_PORT);
            }
            _statusField.setText(statusText);

            // Restore listener.
            _portField.addActionListener(this);

            // Observe changes in application nodes.
            if (!_resultProcessed) {
                // Observation is resumed only while the dialog is still open, so a scan ending
                // after the dialog closed does not re-register it.
                NeoSessionLocator.getSingleton().addObserver(this);
            }
        }

        /**
         * Scan remote rendering host complete
         * @param sessions
         * @param msg
         */
        private void scanRendererComplete(List<NeoSessionDescriptor> sessions, String msg) {
            // Update user interface.
            _remoteRendererPort.removeAllItems();
            // Only sessions of type "Rendering" are kept, the opposite of scanComplete's filter.
            if (sessions != null) {
                for (NeoSessionDescriptor s : sessions) {
                    if("Rendering".equals(s.getApplicationType())) {
                        _remoteRendererPort.addItem(s.getPort());
                    }
                }
            }
            // The host name here is used only in the status message.
            String hostName = _remoteRendererHost.getText().trim();
            if(hostName.isEmpty()) {
                hostName = "localhost";
            }
            // Refreshes the main file path from _sessions, which this scan does not change.
            updateSelectedRoot();
            enableOption(LBL_OK, true);
            _scanRendererButton.setEnabled(true);
            _remoteRendererHost.setEnabled(true);
            // All three renderer controls are re-enabled when the scan ends.
            _remoteRendererPort.setEnabled(true);
            NeoGui.setWaitCursor(getDialog(), false);

            // Signal completion state.
            String statusText;
            // Same message choice as scanComplete: an error first, then zero, one or several
            // servers.
            if (!msg.trim().isEmpty()) {
                statusText = msg.trim();
            }
            else if (_remoteRendererPort.getItemCount() == 0) {
                statusText = String.format(NO_SERVERS_FOUND_MSG, hostName);
            }
            else if (_remoteRendererPort.getItemCount() == 1) {
                statusText = String.format(ONE_SERVER_FOUND_MSG, hostName);
            }
            else {
                statusText = String.format(N_SERVERS_FOUND_FMT, _remoteRendererPort.getItemCount(), hostName);
            }
            // add default rendering port 47927
            if (_remoteRendererPort.getItemCount() == 0) {
                // Added after the message is built, so the status still reports how many servers
                // the scan found.
                _remoteRendererPort.addItem(47927);
            }
            _statusField.setText(statusText);
        }

        /**
         * Handler for application type selection changed.
         * @param selection the selected application root object name
         */
        private void appSelectionChanged(String selection) {
            // Matches the chosen root object name against each registered application; when none
            // matches, _selectedAppType keeps its old value.
            List<ApplicationConfig> configs = ApplicationManager.getSingleton().getRegisteredApplications();
            for(ApplicationConfig config:configs) {
                if(config.getApplicationRootObjectName().equals(selection)) {
                    _selectedAppType = config.getApplicationType();
                    return;
                }
            }
        }

        /**
         * On ok.
         */
        @Override
        protected void onOk() {
            // A blank or missing host falls back to localhost, as elsewhere.
            String hostName = "localhost";
            if (_hostField.getSelectedItem() != null) {
                String s = _hostField.getSelectedItem().toString().trim();
                if (s.length() > 0) {
                    hostName = s;
                }
            }
            // With no port selected, an error is reported and no connection is attempted.
            if (_portField.getSelectedItem() == null) {
                NeoErrorManager.getSingleton().notify(new UserException(INVALID_HOST_PORT));
                return;
            }
            String portString = _portField.getSelectedItem().toString().trim();
            // hostName is never empty after the fallback, so only a blank port string skips the
            // checks and the connection.
            if (hostName.length() > 0 && portString.length() > 0) {
                int port = 0;
                try {
                    port = Integer.parseInt(portString);
                }
                catch (NumberFormatException e) {
                }
                // Text that does not parse leaves port at zero, so it is reported together with
                // non-positive numbers.
                if (port <= 0) {
                    NeoErrorManager.getSingleton().notify(new UserException(INVALID_HOST_PORT));
                    return;
                }

                try {
                    // With no type from a matched session or from the chooser, the first
                    // registered application is used.
                    if(_selectedAppType == null || _selectedAppType.isEmpty()) {
                        // default to the first registered application
                        _selectedAppType = ApplicationManager.getSingleton().getRegisteredApplications().get(0).getApplicationType();
                    }
                    doConnect(hostName, port, _selectedAppType);
                }
                catch (Exception e) {
                    // Any failure while connecting is shown as an invalid host or port, with the
                    // cause attached.
                    NeoErrorManager.getSingleton().notify(new UserException(INVALID_HOST_PORT, e));
                }
            }
        }

        /**
         * Do connect.
         *
         * @param hostName the host name
         * @param port the port
         * @param applicationType the application type
         */
        private void doConnect(String hostName, int port, String applicationType) {
            // An existing root node for the same host and port is brought forward rather than
            // opening a second connection.
            RootProcessNode rootNode = RootProcessNodeManager.getSingleton().getRootProcessNode(hostName, port);
            if (rootNode != null) {
                rootNode.getRootObjectView().requestActive();
            }
            else {
                // The tunnel fields are saved to the settings before connecting, so they prefill
                // the next dialog.
                if (_useTunnel.isSelected()) {
                    String sshHost = _tunnelHostField.getText().trim();
                    String sshUserName = _tunnelUserNameField.getText().trim();
                    String sshOptions = _tunnelOptionsField.getText().trim();
                    SshTunnelSettings.getNeoSingleton().setSshTunnelHost(sshHost);
                    SshTunnelSettings.getNeoSingleton().setSshTunnelUserName(sshUserName);
                    SshTunnelSettings.getNeoSingleton().setSshTunnelOptions(sshOptions);
                    // The server host is normalized before connecting, and the tunnel host and
                    // user name are passed with it.
                    ApplicationManager.getSingleton().getApplication(applicationType).connect(ServerProcess.normalizeHostIdentifier(hostName), port, sshHost, sshUserName);
                    // With a tunnel, the SSH host rather than the server host is the one recorded
                    // as recent.
                    StarSettings.getSingleton().addRecentHost(sshHost);
                }
                else {
                    ApplicationManager.getSingleton().getApplication(applicationType).connect(ServerProcess.normalizeHostIdentifier(hostName), port);
                    // Without a tunnel, the host as typed, before normalizing, is recorded as
                    // recent.
                    StarSettings.getSingleton().addRecentHost(hostName);
                }
                List<String> hosts = new ArrayList<String>();
                // The updated recent-host list is re-read from settings and given to the locator
                // as its known hosts.
                Collections.addAll(hosts, StarSettings.getSingleton().getRecentHosts().split(","));
                NeoSessionLocator.getSingleton().setKnownHosts(hosts);
            }
        }
    }


    /** The Host. */
    
    @StarField("Host")
    private final static String HOST = Localizer.getField("HOST");

    /** The Port. */

    
    @StarField("Port")
    private final static String PORT = Localizer.getField("PORT");

    /** The scene file path label. */
    
    @StarField("File")
    private final static String SIM = Localizer.getField("SIM");

    /** The application type label. */
    
    @StarField("Type")
    private final static String APPLICATION_TYPE = Localizer.getField("APPLICATION_TYPE");

    /** The application type tip. */
    
    @StarField("Choose the file type you want to connect to")
    private final static String APPLICATION_TYPE_TIP = Localizer.getField("APPLICATION_TYPE_TIP");


    /** The Scan host label. */
    
    @StarField("Scan")
    private final static String SCAN_HOST_LABEL = Localizer.getField("SCAN_HOST_LABEL");

    /** The Secure Shell Tunnel Options. */
    
    @StarField("Secure Shell Tunnel Options")
    private final static String SSH_TUNNEL_OPTIONS = Localizer.getField("SSH_TUNNEL_OPTIONS");

    /** The Use Secure Shell Tunnel. */
    
    @StarField("Connect Through SSH Tunnel")
    private final static String USE_SSH_TUNNEL = Localizer.getField("USE_SSH_TUNNEL");

    /** The Secure Shell Tunnel. */
    
    @StarField("Connect to the server by tunneling through a different host")
    private final static String SSH_TUNNEL_TIP = Localizer.getField("SSH_TUNNEL_TIP");

    /** The Secure Shell Tunnel Host. */
    
    @StarField("Secure Shell Tunnel Host")
    private final static String SSH_HOST = Localizer.getField("SSH_HOST");

    /** The Remote shell. */
    
    @StarField("Secure Shell")
    private final static String REMOTE_SHELL = Localizer.getField("REMOTE_SHELL");

    /** The Secure Shell Tunnel Host Username. */
    
    @StarField("Secure Shell Tunnel Host Username")
    private final static String SSH_USERNAME = Localizer.getField("SSH_USERNAME");

    /** The Secure Shell Options. */
    
    @StarField("Secure Shell Options")
    private final static String SSH_OPTIONS = Localizer.getField("SSH_OPTIONS");

    /** The Scan in progress format. */
    
    @StarField("Scanning %s for servers...")
    private final static String SCANNING_FMT = Localizer.getField("SCANNING_FMT");

    /** The Unknown HOST message format. */
    
    @StarField("Unknown host %s")
    private final static String UNKNOWN_HOST_FMT = Localizer.getField("UNKNOWN_HOST_FMT");

    /** The Scan error message format. */
    
    @StarField("%s")
    private final static String SCAN_ERROR_FMT = Localizer.getField("SCAN_ERROR_FMT");

    /** The No server found message. */
    
    @StarField("No servers found running on %s")
    private final static String NO_SERVERS_FOUND_MSG = Localizer.getField("NO_SERVERS_FOUND_MSG");

    /** The One server found message. */
    
    @StarField("One server was found running on %s")
    private final static String ONE_SERVER_FOUND_MSG = Localizer.getField("ONE_SERVER_FOUND_MSG");

    /** The Multiple server found message. */
    
    @StarField("%1$d servers were found running on %2$s")
    private final static String N_SERVERS_FOUND_FMT = Localizer.getField("N_SERVERS_FOUND_FMT");

    /** The Invalid host name or port. */

    
    @StarField("Invalid host name or port number specified")
    private final static String INVALID_HOST_PORT = Localizer.getField("INVALID_HOST_PORT");
    
    /** The render server type label. */

    
    @StarField("Rendering")
    private final static String RENDERING_TYPE = Localizer.getField("RENDERING_TYPE");

    /** The render server host tip. */

    
    @StarField("Choose the host which will perform rendering work")
    private final static String RENDERING_TYPE_TIP = Localizer.getField("RENDERING_TYPE_TIP");
    

}
