package star.coremodule;

import java.awt.dnd.DropTarget;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.UIManager;

import org.netbeans.core.windows.WindowManagerImpl;
import org.openide.windows.WindowManager;

import star.base.neo.NeoGui;
import star.common.StarCommandParser;
import star.common.StarSettings;
import star.coremodule.actions.SessionsViewAction;

class StarCoreModuleInstaller$3 implements Runnable
{
    /**
     * Start-up options copied in so the listener below can read them later.
     */
    final boolean local;
    final String fileName;
    final int port;
    final String hostName;

    StarCoreModuleInstaller$3(boolean local, String fileName, int port, String hostName)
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
