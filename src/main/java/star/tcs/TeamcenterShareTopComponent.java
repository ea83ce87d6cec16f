/*
 * Shows a web application in an embedded browser tab, reading its URL once from
 * config/cloud.properties under the STAR_HOME directory. open() reports a missing URL in a message
 * dialog; otherwise it loads the URL and opens the tab. configureBrowser hands the browser to the
 * same download manager the download tab's model listens to, and injects a cefQuery function into
 * each frame. That function answers an SEM_ISHOSTED request with the host application name. Page
 * console output is sent to the logger.
 */
package star.tcs;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.js.ConsoleMessageLevel;
import com.teamdev.jxbrowser.js.JsFunction;
import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.coremodule.web.ui.BrowserTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@TopComponent.Description(preferredID = TeamcenterShareTopComponent.PREFERRED_ID, persistenceType = TopComponent.PERSISTENCE_NEVER)
public class TeamcenterShareTopComponent extends BrowserTopComponent
{

    // Unique identifier for the TopComponent. Prefer fully qualified names.
    static final String PREFERRED_ID = "tcs-embedded-browser";

    /**
     * The default mode of the topcomponent. Valid values are:
     * <ul>
     *     <li><b>editor</b>: Like a document tab next to the simulation tab</li>
     *     <li><b>output</b>: Like the console tab on the bottom</li>
     * </ul>
     */
    static final String DEFAULT_MODE = "editor";

    private static final Logger logger = Logger.getLogger(TeamcenterShareTopComponent.class.getName());

    @StarField(value = "No URL found")
    private static final String INFOBOX_TITLE = Localizer.getField("INFOBOX_TITLE");

    @StarField(value = "The ${Branding.TEAMCENTER_SHARE_APP_NAME} URL is not configured properly.")
    private static final String NO_URL_FOUND = Localizer.getField("NO_URL_FOUND");

    /**
     * Resolved against STAR_HOME, e.g. STAR_HOME=/opt/star gives
     * /opt/star/config/cloud.properties.
     */
    private static final Path CONFIG_FILE_RELATIVE_PATH = Paths.get("config", "cloud.properties");

    /**
     * The help html page identifier.
     */
    public static final String HELP_ID = "TeamcenterShare";

    /**
     * Level name, then message: a level named X with message m logs "X: m".
     */
    private static final String LOG_FORMAT = "%1$s: %2$s";

    /**
     * Names the page uses: window.cefQuery({request: ..., onSuccess: function}).
     */
    private static final String JS_SHARE_FUNC = "cefQuery";
    private static final String JS_SHARE_ON_SUCCESS_FUNC = "onSuccess";
    private static final String JS_SHARE_REQUEST_PROP = "request";
    private static final String JS_SHARE_SEM_ISHOSTED = "SEM_ISHOSTED";

    /**
     * Reported to the page as appName in the SEM_ISHOSTED answer.
     */
    private static final String STAR_CCM_APP_NAME = "STARCCM.SERVER";


    private URI teamcenterShareUrl;

    private TeamcenterShareTopComponent()
    {
        super(PREFERRED_ID);
        // The display name is set as a literal here, not through Localizer like the dialog texts.
        setDisplayName("Xcelerator Share");
        // Read only once, so later edits to the properties file are not seen by this instance.
        teamcenterShareUrl = getTcsUrl();
    }

    /**
     * Returns the currently opened instance, or a new one if none is open.
     */
    public static TeamcenterShareTopComponent getInstance()
    {
        // As in the download tab, a new instance is not opened here and each call while closed
        // builds another one.
        return TopComponent.getRegistry().getOpened()
                .stream()
                .filter(TeamcenterShareTopComponent.class::isInstance)
                .map(TeamcenterShareTopComponent.class::cast)
                .findFirst()
                .orElseGet(TeamcenterShareTopComponent::new);
    }

    // override the original "open" method
    @Override
    public void open(Workspace workspace)
    {
        if (isOpened())
        {
            return;
        }
        super.open(workspace);
    }

    @Override
    public void open()
    {
        // With no URL the tab is never opened; the dialog is the only result.
        if (teamcenterShareUrl == null)
        {
            NeoGui.showMessageDialog(INFOBOX_TITLE, NO_URL_FOUND, NeoGui.getTopComponent());
            return;
        }
        // The URL is loaded on every call, including when the tab is already open.
        loadUrl(teamcenterShareUrl.toString());

        // Call the API method in the super class, to avoid endless recursion
        if (!isOpened())
        {
            super.open();
        }
    }

    protected String getModeIdKey()
    {
        return getClass().getName() + "_modeId_" + PREFERRED_ID;
    }

    private URI getTcsUrl()
    {
        Properties prop = new Properties();
        Path starHome = Paths.get(System.getenv("STAR_HOME"));
        Path propFilePath = starHome.resolve(CONFIG_FILE_RELATIVE_PATH);
        // Try-with-resources closes the stream whether or not loading succeeds.
        try (InputStream inStream = Files.newInputStream(propFilePath))
        {
            prop.load(inStream);
        }
        catch (IOException e)
        {
            // On a read failure the properties stay empty, the URL becomes null, and open() later
            // shows the dialog.
            logger.log(NeoErrorManager.DEBUG, e.getMessage(), e);
        }
        String url = prop.getProperty("TeamcenterShareUrl");
        return url == null ? null : URI.create(url);
    }

    @Override
    protected void configureBrowser(Browser browser)
    {
        // The superclass setup runs first, before registration and script injection.
        super.configureBrowser(browser);

        // Register the browser with the download manager
        TcsDownloadManager.getInstance().addBrowser(browser);

        // Inject the query func to page for session check
        browser.set(InjectJsCallback.class, params -> {
            // The callback runs for each frame before the page's own scripts, so cefQuery already
            // exists when they call it.
            JsObject window = (JsObject) params.frame().executeJavaScript("window");
            if (window != null)
            {
                window.putProperty(JS_SHARE_FUNC, (JsFunctionCallback) jsArgs -> {
                    // The first argument is taken as the config object holding request and
                    // onSuccess.
                    JsObject config = (JsObject) jsArgs[0];
                    JsFunction onSuccess = (JsFunction) config.property(JS_SHARE_ON_SUCCESS_FUNC)
                            .get();
                    config.property(JS_SHARE_REQUEST_PROP).ifPresent(val -> {
                        // Only the SEM_ISHOSTED request is answered; any other request returns
                        // without calling onSuccess.
                        if (JS_SHARE_SEM_ISHOSTED.equals(val) && onSuccess != null)
                        {
                            // Report the host application name to the page
                            JsonObjectBuilder jbuilder = Json.createObjectBuilder();
                            jbuilder.add("appName", STAR_CCM_APP_NAME);
                            // eventData is the string "{}", so the page receives
                            // {"appName":"STARCCM.SERVER","eventData":"{}"}.
                            jbuilder.add("eventData", "{}");
                            // onSuccess is called with the config object as its this value and the
                            // JSON text as its argument.
                            onSuccess.invoke(config, jbuilder.build().toString());
                        }
                    });
                    // The script sees an empty string as cefQuery's return value.
                    return "";
                });
            }
            // proceed lets the frame continue loading after the function is added.
            return InjectJsCallback.Response.proceed();
        });
    }

    @Override
    protected void logConsoleMessage(ConsoleMessage consoleMessage)
    {
        ConsoleMessageLevel level = consoleMessage.level();
        String message = consoleMessage.message();
        // Every console level, errors included, is logged at INFO.
        logger.log(NeoErrorManager.INFO, String.format(LOG_FORMAT, level.name(), message));
    }
}
