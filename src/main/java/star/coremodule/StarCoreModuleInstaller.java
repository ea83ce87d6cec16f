package star.coremodule;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openide.modules.ModuleInstall;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

import star.base.neo.NeoSessionLocator;
import star.common.StarSettings;
import star.common.StartupAndFinish;
import star.coremodule.actions.HelpAction;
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
        new StarCoreModuleInstaller$1().run();
        HelpAction.WindowActivatedDetector.install();
        if (!local)
        {
            new StarCoreModuleInstaller$2().start();
        }
        // The set-up that waits for the main window is registered before the window is shown.
        SwingUtilities.invokeLater(new StarCoreModuleInstaller$3(local, fileName, port, hostName));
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
}
