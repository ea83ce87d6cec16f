/*
 * Hosts the cloud web application in a single embedded browser tab and bridges it with the desktop
 * client. The page calls a JavaScript function injected into every frame, which wraps each call in
 * a JsMessageEvent and passes it down an ordered chain of dispatchers until one claims it. The
 * chain starts with this class's own initialize/unload handling, then folder opening, form
 * filling, monitor tabs and upload tracking, plus a download manager once the page sends a
 * publisher. The publisher function captured on initialize lets open() redirect an already loaded
 * page instead of reloading it. Native file choosers, seeded from the current simulation, replace
 * the browser's own.
 */
package star.cloudconnected;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFilesCallback;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.js.ConsoleMessageLevel;
import com.teamdev.jxbrowser.js.JsFunction;
import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

import star.base.neo.ClientVersion;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournalFile;
import star.common.Simulation;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationManager;
import star.coremodule.ui.CallOnExit;
import star.coremodule.ui.StarFileOpenChooser;
import star.coremodule.web.BrowserUtils;
import star.coremodule.web.ui.BrowserTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@TopComponent.Description(
        preferredID = PowerOnCloudTopComponent.PREFERRED_ID,
        persistenceType = TopComponent.PERSISTENCE_NEVER)

public class PowerOnCloudTopComponent extends BrowserTopComponent
{
    /**
     * Passed to the base class and used in the mode key; getInstance() finds an existing tab by
     * its type, not by this ID.
     */
    static final String PREFERRED_ID = "cc-embedded-browser"; //$NON-NLS-1$
    static final String DEFAULT_MODE = "editor"; //$NON-NLS-1$

    private static final Logger logger = Logger.getLogger(PowerOnCloudTopComponent.class.getName());
    private static final String LOG_FORMAT = "%1$s: %2$s";
    private static final String POWER_ON_CLOUD_ENABLED = "true";

    @StarField("No URL found")
    private static final String INFOBOX_TITLE = Localizer.getField("INFOBOX_TITLE");

    @StarField("The ${Branding.POWER_ON_CLOUD_APP_NAME} URL is not configured properly.")
    private static final String NO_URL_FOUND = Localizer.getField("NO_URL_FOUND");

    /**
     * Resolved against the STAR_HOME directory in getCloudUrl().
     */
    private static final Path CONFIG_FILE_RELATIVE_PATH = Paths.get("config", "cloud.properties");
    public static final String HELP_ID = "PowerOnCloud";

    private static final String JS_FUNCTION_NAME = "sendEmbeddedMessage";

    /**
     * Both flags are placed on window as true for the page to read alongside the injected
     * messaging function.
     */
    private static final String JS_DOWNLOAD_STATUS_ENABLED = "downloadStatusEnabled";
    private static final String JS_OPEN_WMC_ENABLED = "openWmcEnabled";

    private static final String JS_INITIALIZE_PROP_NAME = "initialize";
    private static final String JS_UNLOAD_PROP_NAME = "unload";
    private static final String JS_PUBLISHER_PROP_NAME = "publisher";
    /**
     * Message name used to make an already loaded page navigate; it is sent through the page's
     * publisher callback.
     */
    private static final String JS_REDIRECT_TO_PROP_NAME = "redirectTo";

    private URI powerOnCloudUrl;
    /**
     * Ordered chain: dispatchJsMessageEvent stops at the first dispatcher that returns true, so
     * registration order sets precedence.
     */
    private LinkedList<JsMessageDispatcher> jsMessageDispatcher = new LinkedList<>();
    private Simulation simulation;
    /**
     * The page's publisher function from the latest initialize message. It is null before that,
     * after an unload, or after a failed invoke, and open() then reloads the URL instead of
     * redirecting.
     */
    private JsFunction jsCallbackFunction;
    /**
     * Created on the first initialize that carries a publisher and registered once; it reads the
     * simulation through a supplier, so later setSimulation calls reach it.
     */
    private DownloadManager downloadManager;
    /**
     * Held as a field so canClose() can read its upload state; the constructor also registers it
     * as a dispatcher.
     */
    private MonitorUploadDispatcher uploadMonitor = new MonitorUploadDispatcher();

    /**
     * Handlers for the page lifecycle messages, looked up by message name in dispatchMessage;
     * Map.of makes the table immutable.
     */
    private Map<String, Consumer<JsObject>> DISPATCH_TARGETS = Map.of(
        JS_INITIALIZE_PROP_NAME, this::onInitializeMessage,
        JS_UNLOAD_PROP_NAME, this::onUnloadMessage);

    private PowerOnCloudTopComponent()
    {
        super(PREFERRED_ID);
        this.setDisplayName("Simcenter Cloud HPC");
        // The URL is read once per instance, so edits to the properties file only affect a newly
        // created component; a malformed URL makes this constructor throw.
        this.powerOnCloudUrl = getCloudUrl();

        // Registered first so the initialize and unload messages are handled here before any other
        // dispatcher sees them.
        this.addJsMessageDispatcher(this::dispatchMessage);
        this.addJsMessageDispatcher(new OpenDirectoryDispatcher());
        this.addJsMessageDispatcher(new PopulateSimFieldDispatcher(this::getSimulationPath));
        this.addJsMessageDispatcher(new OpenWebMonitorDispatcher());
        this.addJsMessageDispatcher(this.uploadMonitor);
    }

    public static PowerOnCloudTopComponent getInstance()
    {
        return getInstance(null);
    }

    /**
     * Reuses the first opened instance in the window registry, or creates a new one, and
     * overwrites its simulation in both cases, so getInstance() without an argument clears a
     * previously set simulation.
     */
    public static PowerOnCloudTopComponent getInstance(Simulation rootObject)
    {
        PowerOnCloudTopComponent tc = TopComponent.getRegistry().getOpened().stream()
            .filter(PowerOnCloudTopComponent.class::isInstance)
            .map(PowerOnCloudTopComponent.class::cast)
            .findFirst()
            .orElseGet(PowerOnCloudTopComponent::new);

        tc.setSimulation(rootObject);
        return tc;
    }

    /**
     * Supplies PopulateSimFieldDispatcher; returns null when no simulation is set.
     */
    private String getSimulationPath()
    {
        return this.simulation != null ? this.simulation.getSessionPath() : null;
    }

    private boolean dispatchMessage(JsMessageEvent event)
    {
        Consumer<JsObject> target = this.DISPATCH_TARGETS.get(event.getName());
        if (target != null)
        {
            target.accept(event.getValue());
            return true;
        }

        return false;
    }

    /**
     * An initialize without a publisher is ignored, leaving any earlier callback in place. With
     * one, the callback is replaced on every initialize, such as after a page reload, but the
     * download manager is built and registered only on the first.
     */
    private void onInitializeMessage(JsObject value)
    {
        if (!value.hasProperty(JS_PUBLISHER_PROP_NAME))
        {
            return;
        }

        value.property(JS_PUBLISHER_PROP_NAME).ifPresent(val -> {
            this.jsCallbackFunction = (JsFunction)val;

            if (this.downloadManager == null)
            {
                this.downloadManager = new DownloadManager(() -> this.simulation);
                this.addJsMessageDispatcher(this.downloadManager);
            }
        });
    }

    /**
     * Clears the callback so a later open() reloads the page rather than invoking a function of
     * the unloaded page.
     */
    private void onUnloadMessage(JsObject value)
    {
        this.jsCallbackFunction = null;
    }

    private void setSimulation(Simulation sim)
    {
        this.simulation = sim;
    }

    @Override
    public void open(Workspace workspace)
    {
        // Repeated opens are ignored, so an already shown tab is not opened a second time.
        if (isOpened())
        {
            return;
        }

        super.open(workspace);
    }
    
    @Override
    public void open()
    {
        this.open(Endpoint.DEFAULT);
    }
    
    /**
     * On first open, loads the base URL joined with the endpoint path. If the tab is already open,
     * it asks the page to navigate through the publisher callback and falls back to reloading the
     * full URL.
     */
    public void open(Endpoint endpoint)
    {
        if (this.powerOnCloudUrl == null)
        {
            // Without a configured URL only this dialog appears, and the tab stays closed.
            NeoGui.showMessageDialog(INFOBOX_TITLE, NO_URL_FOUND, NeoGui.getTopComponent());
            return;
        }

        URI url = this.powerOnCloudUrl;

        if (endpoint != null)
        {
            try
            {
                String pocPath = this.powerOnCloudUrl.getPath();
                
                // The trailing slash makes the endpoint a child segment: base path /app with
                // NEW_JOB gives /app/jobmanager/newjob, whereas without the slash it would become
                // /appjobmanager/newjob; DEFAULT gives /app/.
                if (pocPath != null && !pocPath.endsWith("/"))
                {
                    pocPath += "/";
                }
    
                // normalize() removes . and .. segments. The URI is then rebuilt so the scheme,
                // user info, host, port, query and fragment of the base URL are kept; on a syntax
                // error the base URL is used unchanged.
                String path = URI.create(pocPath + endpoint.getPath()).normalize().toString();
                url = new URI(this.powerOnCloudUrl.getScheme(),
                    this.powerOnCloudUrl.getUserInfo(),
                    this.powerOnCloudUrl.getHost(),
                    this.powerOnCloudUrl.getPort(),
                    path,
                    this.powerOnCloudUrl.getQuery(),
                    this.powerOnCloudUrl.getFragment());
            }
            catch (URISyntaxException e)
            {
                logger.log(NeoErrorManager.DEBUG, e.getMessage(), e);
            }
        }

        if (!isOpened())
        {
            this.loadUrl(url.toString());
            super.open();
        }
        else
        {
            if (this.jsCallbackFunction != null)
            {
                try
                {
                    JsonObjectBuilder jbuilder = Json.createObjectBuilder();
                    // Sends the endpoint's navigate tag as a JSON string, for example
                    // {"path":"newjob"} for NEW_JOB, or home when no endpoint is given.
                    jbuilder.add("path", (endpoint != null ? endpoint : Endpoint.DEFAULT).getNavigateTag());
                    this.jsCallbackFunction.invoke(null, JS_REDIRECT_TO_PROP_NAME, jbuilder.build().toString());                    
                }
                catch (IllegalStateException e)
                {
                    logger.log(NeoErrorManager.INFO, "Callback function was non-null but not invokable", e);
                    // Dropping the callback makes the check below reload the URL instead.
                    this.jsCallbackFunction = null;
                }
            }


            // Reached when no callback was captured or invoking it failed; reloading the composed
            // URL then performs the navigation.
            if (this.jsCallbackFunction == null)
            {
                this.loadUrl(url.toString());
            }
        }
    }

    @Override
    protected void configureBrowser(Browser browser)
    {
        super.configureBrowser(browser);

        // Runs for each frame as its JavaScript context is created, so every page, including a
        // reloaded one, gets window.sendEmbeddedMessage(name, value).
        browser.set(InjectJsCallback.class, params -> {
            JsObject window = (JsObject)params.frame().executeJavaScript("window");

            if (window != null)
            {
                window.putProperty(JS_FUNCTION_NAME, (JsFunctionCallback)args -> {
                    // The page must pass a string name and a JavaScript object; other argument
                    // types throw ClassCastException here.
                    String propName = (String)args[0];                    
                    JsObject value  = (JsObject)args[1];
                    
                    if (!dispatchJsMessageEvent(propName, value))
                    {
                        logger.log(NeoErrorManager.DEBUG, "Could not handle JsMessage event " + propName);
                    }
                    
                    // The page always receives an empty string back; an unhandled message is only
                    // logged.
                    return "";
                });

                window.putProperty(JS_DOWNLOAD_STATUS_ENABLED, true);
                window.putProperty(JS_OPEN_WMC_ENABLED, true);
            }

            // Lets loading continue after the injection.
            return InjectJsCallback.Response.proceed();
        });

        // Replaces the browser's file dialog. The chooser runs later on the Swing event thread,
        // and the page's request is answered asynchronously through action.open or action.cancel.
        browser.set(OpenFileCallback.class, (params, action) -> {
            EdtUtils.invokeLater(() -> {
                File file = null;
                String[] extensions = null;
                String[] descriptions = null;
                File simFile = null;
                File dirFile = null;
                // With a simulation, its file and folder seed the chooser; otherwise both stay
                // null.
                if (this.simulation != null)
                {
                    simFile = new File(this.simulation.getSessionPath());
                    dirFile = simFile.getParentFile();
                }
                
                // A page accepting sim files gets the simulation's default and backup extensions,
                // with the current file preselected. A page accepting java gets journal files, and
                // any other request leaves the filter null.
                if (params.acceptableExtensions().contains("sim"))
                {
                    ApplicationConfig config = ApplicationManager.getSingleton().getRegisteredApplication("Simulation");
                    extensions = new String[]{config.getDefaultFileExtension(), config.getBackupFileExtension()};
                    descriptions = new String[]{config.getFileDescription(), config.getBackupFileDescription()};
                    file = simFile;
                }
                else if (params.acceptableExtensions().contains("java"))
                {
                    extensions = new String[]{"java"};
                    descriptions = new String[]{NeoJournalFile.FILE_DESCRIPTION};
                }
                
                StarFileOpenChooser fc = new StarFileOpenChooser(extensions, descriptions, file, this.simulation, true);
                fc.setCurrentDirectory(dirFile);                
                
                if (fc.fileIsSelected())
                {
                    File selectedFile = fc.getSelectedFile();
                    action.open(Paths.get(selectedFile.getAbsolutePath()));
                }
                else
                {
                    action.cancel();
                }
            });
        });
        
        // Multi-file variant with no filter or preselection; only the simulation's folder is used
        // as a starting point, and each chosen file is returned as an absolute path.
        browser.set(OpenFilesCallback.class, (params, action) -> {
            EdtUtils.invokeLater(() -> {
                
                File simFile = null;
                File dirFile = null;
                if (this.simulation != null)
                {
                    simFile = new File(this.simulation.getSessionPath());
                    dirFile = simFile.getParentFile();
                }
                                
                StarFileOpenChooser fc = new StarFileOpenChooser(null, null, null, simulation, true);
                fc.setMultiSelectionEnabled(true);
                fc.setCurrentDirectory(dirFile);

                if (fc.fileIsSelected())
                {
                    File[] selectedFiles = fc.getSelectedFiles();

                    Path[] selectedPaths = Arrays.stream(selectedFiles)
                        .map(File::getAbsolutePath)
                        .map(filePath -> Paths.get(filePath))
                        .toArray(Path[]::new);

                    action.open(selectedPaths);
                }
                else
                {
                    action.cancel();
                }
            });
        });
    }

    @Override
    @CallOnExit
    public boolean canClose()
    {
        // Asks about active downloads first; if the user keeps them, closing is refused before
        // uploads are considered.
        if (this.downloadManager != null)
        {
            boolean cancelDownloads = BrowserUtils.maybeCancelDownloads(this.downloadManager.getDownloads(), "Simcenter Cloud HPC");
            if (!cancelDownloads)
            {
                return false;
            }
        }
        
        if (this.uploadMonitor != null)
        {
            // The answer to the upload prompt decides whether the tab may close.
            return BrowserUtils.maybeCancelUploads(this.uploadMonitor.inProgress(), "Simcenter Cloud HPC");
        }

        return super.canClose();
    }

    @Override
    protected void componentClosed()
    {
        super.componentClosed();
        // Drops every registered dispatcher, including those added in the constructor, so page
        // messages arriving after close find no handler.
        this.jsMessageDispatcher.clear();
    }

    protected String getModeIdKey()
    {
        // For example: star.cloudconnected.PowerOnCloudTopComponent_modeId_cc-embedded-browser.
        return getClass().getName() + "_modeId_" + PREFERRED_ID;
    }

    /**
     * Null is ignored; a dispatcher added twice is consulted twice, and removeJsMessageDispatcher
     * drops only its first occurrence.
     */
    public void addJsMessageDispatcher(JsMessageDispatcher dispatcher)
    {
        if (dispatcher != null)
        {
            this.jsMessageDispatcher.add(dispatcher);
        }
    }

    public void removeJsMessageDispatcher(JsMessageDispatcher dispatcher)
    {
        if (dispatcher != null)
        {
            this.jsMessageDispatcher.remove(dispatcher);
        }
    }

    public boolean dispatchJsMessageEvent(String name, JsObject value)
    {
        try
        {
            // getBrowser() yields a future whose get() blocks until the browser exists; an
            // interrupted or failed wait is logged and reported as unhandled. The event carries
            // the callback that is current at dispatch time.
            JsMessageEvent event = new JsMessageEvent(getBrowser().get(), name, value, jsCallbackFunction);
            
            for (JsMessageDispatcher dispatcher : this.jsMessageDispatcher)
            {
                if (dispatcher.dispatchMessageEvent(event))
                {
                    return true;
                }
            }
        }
        catch (InterruptedException | ExecutionException e)
        {
            logger.log(NeoErrorManager.DEBUG, e.getMessage(), e);
        }

        return false;
    }

    private URI getCloudUrl()
    {
        Properties prop = new Properties();
        // Reads config/cloud.properties under STAR_HOME; a missing or unreadable file is only
        // logged and leaves the properties empty, so the method returns null.
        Path starHome = Paths.get(System.getenv("STAR_HOME"));
        Path propFilePath = starHome.resolve(CONFIG_FILE_RELATIVE_PATH);

        try (InputStream inStream = Files.newInputStream(propFilePath))
        {
            prop.load(inStream);
        }
        catch (IOException e)
        {
            logger.log(NeoErrorManager.DEBUG, e.getMessage(), e);
        }

        String urlFormat = prop.getProperty("PowerOnCloudUrl");
        if (urlFormat == null)
        {
            // no URL configured; open() reports this to the user
            return null;
        }

        // The property is a format string that receives the client version as its first argument;
        // URI.create throws IllegalArgumentException when the result is malformed.
        String url = String.format(urlFormat, ClientVersion.getVersion());

        return URI.create(url);
    }

    public static boolean isPOCEnabled()
    {
        return POWER_ON_CLOUD_ENABLED != null;
    }

    @Override
    protected void logConsoleMessage(ConsoleMessage consoleMessage) {
        // Page console output is logged at INFO whatever its own level, formatted as the level's
        // enum name, a colon and the message.
        ConsoleMessageLevel level = consoleMessage.level();
        String message = consoleMessage.message();
        logger.log(NeoErrorManager.INFO, String.format(LOG_FORMAT, level.name(), message));
    }
    
    /**
     * Each constant carries a path appended to the base URL when the tab is first loaded, and a
     * tag sent with redirectTo when the page is already loaded and its callback is available.
     */
    public enum Endpoint
    {
        DEFAULT("", "home"),
        NEW_JOB("jobmanager/newjob", "newjob");

        private String path;
        private String navigateTag;

        Endpoint(String path, String navigateTag)
        {
            this.path = path;
            this.navigateTag = navigateTag;
        }

        private String getPath()
        {
            return this.path;
        }

        private String getNavigateTag()
        {
            return this.navigateTag;
        }
    }
}
