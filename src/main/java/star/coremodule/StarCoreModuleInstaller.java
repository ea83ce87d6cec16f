package star.coremodule;

import java.awt.Color;
import java.awt.Font;
import java.awt.dnd.DropTarget;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.netbeans.beaninfo.editors.StringArrayEditor;
import org.netbeans.beaninfo.editors.StringEditor;
import org.netbeans.core.windows.WindowManagerImpl;
import org.openide.modules.ModuleInstall;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

import star.base.neo.NeoColorEditor;
import star.base.neo.NeoGui;
import star.base.neo.NeoSessionLocator;
import star.common.DoubleEditor;
import star.common.DynamicQuerySelectorInput;
import star.common.IntegerEditor;
import star.common.StarCommandParser;
import star.common.StarSettings;
import star.common.StartupAndFinish;
import star.common.ui.DynamicQueryPropertyEditor;
import star.coremodule.actions.HelpAction;
import star.coremodule.actions.SessionsViewAction;
import star.coremodule.beaninfo.FontEditor;
import star.coremodule.beaninfo.ServerFileEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ObjectSelectorPropertyEditor;
import star.coremodule.ui.ExitDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The start of the desktop client: the NetBeans module installer named by the module manifest.
 * <p>
 * The start options come from system properties, since the platform's launcher passes no
 * arguments to modules: {@code star.file} (a simulation file to open through a new server),
 * {@code star.host} and {@code star.port} (a running server to connect to; port 0 means none),
 * and {@code star.local} (a local start, without the session locator).
 */
public class StarCoreModuleInstaller extends ModuleInstall
{
    static final Logger logger = Logger.getLogger(StarCoreModuleInstaller.class.getName());

    @StarField("An unexpected error occurred.")
    static final String EDT_ERROR = Localizer.getField("EDT_ERROR");

    private final boolean local = Boolean.getBoolean("star.local");
    private final String fileName = System.getProperty("star.file");
    private final int port = Integer.getInteger("star.port", 0);
    private final String hostName = System.getProperty("star.host", "localhost");

    @Override
    public void restored()
    {
        // The error manager and the output (the Output window) that the client's code reports
        // through: NeoErrorManager.getSingleton(), NeoSystemOut.getSingleton().
        new StarCoreErrorManager();
        new StarCoreIO();
        // The client type (for TaskContext), the settings and the journal's macro class, as the
        // batch mains start them.
        new StartupAndFinish().start(getClass().getSimpleName());
        // Property editors and the logging of uncaught exceptions.
        new PropertyEditorRegistration().run();
        HelpAction.WindowActivatedDetector.install();
        if (!local)
        {
            new LocatorStarter().start();
        }
        // The set-up that waits for the main window is registered before the window is shown.
        SwingUtilities.invokeLater(new MainWindowSetup(local, fileName, port, hostName));
        if (Utilities.isWindows())
        {
            WindowManager.getDefault().invokeWhenUIReady(WindowsSnapWorkAround::install);
        }
    }

    /**
     * Asks what to do with modified simulations before the program exits; false cancels the exit.
     */
    @Override
    public boolean closing()
    {
        return ExitDialog.showDialog();
    }

    /**
     * Closes the open simulations as closing their windows does (a server that would exit on
     * closing is shut down), then stops the session locator. The main window is hidden by now, so
     * its tree no longer takes a simulation's nodes out of the selection as they go (as it does
     * when the simulation's window closes): each view's selection is cleared first.
     */
    @Override
    public void close()
    {
        ApplicationManager.getSingleton().getAllRootProcessObjects().forEach(rpo -> {
            if (!rpo.isClosed())
            {
                rpo.getRootProcessNode().getRootObjectView().deselectAll();
            }
            rpo.close();
        });
        try
        {
            NeoSessionLocator.getSingleton().finish();
        }
        catch (IOException e)
        {
            logger.log(Level.FINE, null, e);
        }
    }

    /**
     * Starts looking for servers on the network, when the user has enabled the session locator.
     */
    static void startLocator()
    {
        if (StarSettings.getSingleton().isSessionLocatorEnabled())
        {
            NeoSessionLocator.getSingleton().start();
        }
    }

    /**
     * Registers editors globally with PropertyEditorManager, replacing any earlier editor for the same
     * type. Boxed and primitive double and int each need their own entry, since lookup is by exact
     * class.
     */
    static class PropertyEditorRegistration implements Runnable
    {
        @Override
        public void run()
        {
            PropertyEditorManager.registerEditor(Color.class, NeoColorEditor.class);
            PropertyEditorManager.registerEditor(Font.class, FontEditor.class);
            PropertyEditorManager.registerEditor(Double.class, DoubleEditor.class);
            PropertyEditorManager.registerEditor(double.class, DoubleEditor.class);
            PropertyEditorManager.registerEditor(DynamicQuerySelectorInput.class, DynamicQueryPropertyEditor.class);
            PropertyEditorManager.registerEditor(Integer.class, IntegerEditor.class);
            PropertyEditorManager.registerEditor(int.class, IntegerEditor.class);
            PropertyEditorManager.registerEditor(ObjectSelectorInput.class, ObjectSelectorPropertyEditor.class);
            PropertyEditorManager.registerEditor(String.class, StringEditor.class);
            PropertyEditorManager.registerEditor(String[].class, StringArrayEditor.class);
            // File properties use the server-side file editor.
            PropertyEditorManager.registerEditor(File.class, ServerFileEditor.class);

            // This applies to any thread with no handler of its own. Every such exception is logged
            // with the EDT_ERROR message, whichever thread threw it.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(Thread t, Throwable e)
                {
                    StarCoreModuleInstaller.logger.log(StarCoreErrorManager.EXCEPTION_WITH_DETAILS,
                            StarCoreModuleInstaller.EDT_ERROR, e);
                }
            });
        }
    }

    static class LocatorStarter extends Thread
    {
        @Override
        public void run()
        {
            // Starts the locator on this separate thread instead of the caller's.
            StarCoreModuleInstaller.startLocator();
        }
    }

    static class MainWindowSetup implements Runnable
    {
        /**
         * Start-up options copied in so the listener below can read them later.
         */
        final boolean local;
        final String fileName;
        final int port;
        final String hostName;

        MainWindowSetup(boolean local, String fileName, int port, String hostName)
        {
            this.local = local;
            this.fileName = fileName;
            this.port = port;
            this.hostName = hostName;
        }

        @Override
        public void run()
        {
            // The work waits until the main window is first shown, because it needs the shown window
            // and its editor area.
            WindowManager.getDefault().getMainWindow().addComponentListener(new ComponentAdapter()
            {
                @Override
                public void componentShown(ComponentEvent event)
                {
                    UIManager.getDefaults().putDefaults(StarMetalLookAndFeel.getColorDefaults());

                    // The listener removes itself so the set-up runs only once, even if the window is
                    // shown again.
                    WindowManager.getDefault().getMainWindow().removeComponentListener(this);
                    NeoGui.setTopComponent(WindowManager.getDefault().getMainWindow());
                    NeoGui.getTopComponent().setDropTarget(new DropTarget(NeoGui.getTopComponent(), new SimulationCreationDropSupport()));
                    WindowManagerImpl.getInstance().getEditorAreaComponent()
                    .setDropTarget(new DropTarget(WindowManagerImpl.getInstance().getEditorAreaComponent(), new SimulationCreationDropSupport()));
                    // The session locator is shown only for a non-local start with the setting
                    // enabled.
                    if (!local && StarSettings.getSingleton().isSessionLocatorEnabled())
                    {
                        SessionsViewAction.showSessionLocator();
                    }
                    // A file name takes precedence over a port, and port 0 means no connection.
                    if (fileName != null)
                    {
                        OpenFile.open(fileName);
                    }
                    else if (port != 0)
                    {
                        // Connecting runs on its own thread so componentShown, called on the event
                        // thread, returns without waiting for it.
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                ApplicationManager.getSingleton().getApplicationFromCommandOptions(new StarCommandParser()).connect(hostName, port);
                            }
                        }
                        .start();
                    }
                }
            });
        }
    }
}
