/*
 * Shows one web monitor page in its own browser tab; OpenWebMonitorDispatcher creates one for each
 * openWMC message. The page's console output is forwarded to this class's logger.
 */
package star.cloudconnected;

import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.js.ConsoleMessageLevel;

import java.util.logging.Logger;

import org.openide.windows.TopComponent;

import star.base.neo.NeoErrorManager;
import star.coremodule.web.ui.BrowserTopComponent;

@TopComponent.Description(preferredID = WebMonitorTopComponent.PREFERRED_ID,
persistenceType = TopComponent.PERSISTENCE_NEVER)

public class WebMonitorTopComponent extends BrowserTopComponent
{
    static final String PREFERRED_ID = "wmc-embedded-browser";
    static final String DEFAULT_MODE = "editor";
    private static final Logger logger = Logger.getLogger(WebMonitorTopComponent.class.getName());
    private static final String LOG_FORMAT = "%1$s: %2$s";

    public WebMonitorTopComponent()
    {
        super(PowerOnCloudTopComponent.PREFERRED_ID);
        this.setDisplayName("Simcenter Cloud HPC");
    }

    @Override
    protected void logConsoleMessage(ConsoleMessage consoleMessage) {
        ConsoleMessageLevel level = consoleMessage.level();
        String message = consoleMessage.message();
        logger.log(NeoErrorManager.INFO, String.format(LOG_FORMAT, level.name(), message));
    }
}
