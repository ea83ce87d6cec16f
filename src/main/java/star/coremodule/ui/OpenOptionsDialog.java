/*
 * Shows a server options dialog built around a ServerOptionsPanel and, when OK is pressed with
 * valid options, applies them and starts creating the simulation root asynchronously. The dialog
 * listens to the panel's change events and copies the panel's command validity onto the
 * descriptor's valid flag, so createDescriptor must have stored _desc before any event arrives.
 * showDialog restores saved component settings under a prefix chosen by the browse flag, and onOk
 * and onCancel save them, so both need showDialog to have run first. Only Cancel closes the dialog
 * on its own; a successful OK disposes it explicitly.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDescriptor;

import star.base.neo.NeoGui;
import star.base.neo.ServerConnection;
import star.base.neo.ServerProcess;
import star.common.ComponentSettings;
import star.coremodule.ApplicationManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarDialog;
import star.vis.EdtUtils;

@StarDialog(title = "Server Options")
public class OpenOptionsDialog extends OkCancelDialog implements ChangeListener
{
    private static final int BORDER = 12;
    private DialogDescriptor _desc;
    /**
     * Only Cancel is a closing option, so pressing OK leaves the dialog open until onOk has
     * validated the options and disposed it.
     */
    private static final Object[] CLOSE_OPTIONS = new Object[] { LBL_CANCEL };

    /**
     * Settings prefixes: Load when browsing is enabled, New otherwise, so the two dialog variants
     * keep separate saved settings.
     */
    private final String LOAD_PREFIX = "Load";
    private final String NEW_PREFIX = "New";


    private ServerOptionsPanel _component;
    private ComponentSettings dialogSettings;
    /**
     * Whether OK should launch; it is cleared on the first successful OK so the launch path runs
     * at most once.
     */
    private boolean _startServer = false;
    private boolean _enableBrowse = false;


    /**
     * While this is null the panel is built with its short constructor, and the command path,
     * remote flag, host and user below are not passed to it.
     */
    private String _simFile=null;
    private boolean _useRemote = false;
    private String _remoteHost = null;
    private String _remoteUser = null;
    private String _serverCmdPath = null;

    private ApplyActionListener _applyActionListener = new ApplyActionListener();

    @Override
    protected ActionListener getActionListener()
    {
        return _applyActionListener;
    }

    public OpenOptionsDialog() {
    }

    public OpenOptionsDialog(boolean startServer, boolean enableBrowse) {
        _startServer = startServer;
        _enableBrowse = enableBrowse;
    }

    public OpenOptionsDialog(String title, boolean startServer, boolean enableBrowse) {
        _startServer = startServer;
        _enableBrowse = enableBrowse;
        setTitle(title);
    }

    public OpenOptionsDialog(String title, boolean startServer, boolean enableBrowse,
                             String simFile, String serverCmdPath,
                             boolean useRemote, String remoteHost, String remoteUser) {
        this(title,startServer,enableBrowse);
        _simFile = simFile;
        _serverCmdPath = serverCmdPath;
        _useRemote = useRemote;
        _remoteHost = remoteHost;
        _remoteUser = remoteUser;
    }

    @Override
    protected DialogDescriptor createDescriptor(SimulationProcessObject simDataObj)
    {
        DialogDescriptor desc = super.createDescriptor(simDataObj);
        _desc = desc;
        desc.setClosingOptions(CLOSE_OPTIONS);
        return desc;
    }

    protected ServerOptionsPanel createServerOptionsPanel()
    {
        ServerOptionsPanel optionsPanel;
        // A preset sim file selects the constructor that pre-fills the command path and remote
        // connection fields.
        if(_simFile == null) {
            optionsPanel = new ServerOptionsPanel(_enableBrowse,this);
        }
        else {
            optionsPanel = new ServerOptionsPanel(_enableBrowse, _simFile,
                    _serverCmdPath, _useRemote, _remoteHost, _remoteUser, this);
        }
        return optionsPanel;
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj)
    {
        _component = createServerOptionsPanel();
        _component.addChangeListener(this);
        JScrollPane scrollPane = new JScrollPane(_component);
        scrollPane.setBorder(null);
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.setBorder(NeoGui.createDialogContentBorder());

        // Set a minimum constraint on the size of the options panel
        Dimension size = panel.getPreferredSize();
        // Example: a preferred size of 400 by 300 with 15-pixel scroll bars gives a minimum of 430
        // by 330, leaving room for both bars.
        size.height += 2 * scrollPane.getHorizontalScrollBar().getPreferredSize().height;
        size.width += 2 * scrollPane.getVerticalScrollBar().getPreferredSize().width;
        panel.setMinimumSize(size);

        // Force an update now that we've added a listener
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                // The event's source is this Runnable, not the dialog.
                _component.stateChanged(new ChangeEvent(this));
            }
        });

        return panel;
    }

    protected String getDialogSettingsPrefix() {
        return _enableBrowse ? LOAD_PREFIX : NEW_PREFIX;
    }

    @Override
    protected void showDialog()
    {
        // The settings cover both the dialog window and the panel, and they are restored before
        // the super call displays the dialog.
        dialogSettings = new ComponentSettings(getDialog(), _component);
        dialogSettings.setPrefix(getDialogSettingsPrefix());
        dialogSettings.restore();
        super.showDialog();
    }

    @Override
    protected void onOk()
    {
        // With invalid options the method returns without closing, and the change listener stays
        // attached.
        if (_component.optionsValid())
        {
            //stop listeners
            _component.removeChangeListener(this);

            if(_startServer) {
                _startServer = false;
                _component.apply();
                // Root creation runs asynchronously, so saving the settings and disposing the
                // dialog below do not wait for it.
                createRootObject();

                dialogSettings.save();
                _component.onClose();

                getDialog().dispose();
            }
        }
    }

    protected void createRootObject() {
        if (ServerProcess.isWindowsHpcServerSubmission()) {
            // A Windows HPC submission opens a server connection with a null first argument and
            // the sim file from ServerProcess, bypassing the panel's application choice.
            EdtUtils.runAsync(() -> new ServerConnection((String) null, ServerProcess.getSimFile()));
        } else {
            EdtUtils.runAsync( () -> {
                // The application type is refreshed from the selected file before the matching
                // application creates its root.
                _component.updateSelectedApplicationFromFile();
                ApplicationManager.getSingleton().getApplication(
                        _component.getSelectedApplicationConfig().getApplicationType()).createRoot();
            });
        }
    }



    @Override
    protected void onCancel()
    {
        //Save dialog settings
        dialogSettings.save();
        //stop listener
        _component.removeChangeListener(this);
        _component.onClose();
    }

    protected class ApplyActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Only Help and OK are forwarded to processResult; any other source, such as Cancel,
            // is ignored here.
            if (e.getSource().equals(BasicDialog.LBL_HELP) || e.getSource().equals(BasicDialog.LBL_OK)) {
                processResult(e.getSource());
            }
        }
    }


    // ChangeListener
    //---------------------------------------------------------------------------------------------------------------

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Keeps OK disabled whenever the panel reports an invalid command.
        _desc.setValid(_component.isCommandValid());
    }


    protected int getBorder() {
        return BORDER;
    }

    protected boolean getStartServer()
    {
        return _startServer;
    }

    protected void setStartServer(boolean _startServer) {
        this._startServer = _startServer;
    }


    public void setSimFile(String _simFile)
    {
        this._simFile = _simFile;
    }

    protected ServerOptionsPanel getOptionsPanel() {
        return _component;
    }

    protected void setOptionsPanel(ServerOptionsPanel optionsPanel) {
        this._component = optionsPanel;
    }
}
