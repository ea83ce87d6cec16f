/*
 * Opens a URL in an external web browser and shows progress in the status line. showURL first
 * rewrites UNC-style file URLs. It then either runs the browser command from the global settings
 * with the URL as the last argument, or, when that command is blank, tries the Windows default
 * browser, then a known installed browser, then the Java Desktop browser, stopping at the first
 * that starts. Each launcher catches its own exceptions and returns false, so a failure falls
 * through to the next one. Only showURL reports an error, in a dialog. One shared instance is
 * created lazily and dropped by finish.
 */
package star.coremodule.services;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.util.OS;
import org.openide.awt.StatusDisplayer;
import org.openide.util.RequestProcessor;

import star.base.neo.CommandTokenizer;
import star.base.neo.NeoGui;
import star.base.neo.Platform;
import star.common.StarSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class HtmlBrowser {
    // Matches file URLs with UNC notation using two or four slashes
    private static final Pattern UNC_FILE_PATTERN = Pattern.compile("^file:(\\/\\/){1,2}(?!\\/)");
    private static final String MOZILLA_COMPATIBLE_UNC_URL = "file://///";
    private static HtmlBrowser _singleton = null;
    /**
     * Any value of the BROWSER_DEBUG system property, even an empty one, turns on console tracing.
     * The property is read once, when the class loads.
     */
    private static boolean _debug = (System.getProperty("BROWSER_DEBUG") != null);

    @StarField("Loading URL... %1$s")
    private static final String LOADING = Localizer.getField("LOADING");

    /**
     * Probed in this order by launchAnyBrowser outside Windows; the first one found is launched.
     */
    static final String[] _browsers = {
            "google-chrome", "firefox", "opera",
            "epiphany", "konqueror", "conkeror", "midori", "kazehakase",
            "mozilla"
    };

    /**
     * Records itself as the shared instance. Only getSingleton can reach this private constructor.
     */
    private HtmlBrowser() {
        _singleton = this;
    }

    /**
     * Clears the shared reference, so the next getSingleton call builds a new instance.
     */
    public void finish() {
        _singleton = null;
    }

    public static HtmlBrowser getSingleton() {
        if (_singleton == null)
            _singleton = new HtmlBrowser();
        return _singleton;
    }

    public void showURL(URL url) {
        showURL(url.toString());
    }

    public void showURL(String url) {

        // Parse URLs with UNC notation to handle them in Firefox
        url = UNC_FILE_PATTERN.matcher(url).replaceFirst(MOZILLA_COMPATIBLE_UNC_URL);

        // Status line: "Loading url..."
        String msg = String.format(LOADING, url);
        StatusDisplayer.getDefault().setStatusText(msg);

        if (_debug)
            System.out.println("HtmlBrowser.showURL(" + url + ")");

        // A blank or whitespace-only command selects the fallback chain below.
        String browser = StarSettings.getSingleton().getHtmlBrowserCommand().trim();
        try {
            if (browser.isEmpty()) {
                // User hasn't specified a preferred browser; try each approach in turn
                // until one of them succeeds.
                boolean launched = false;
                if (OS.isWindows()) {
                    // On Windows, attempts to look up the default browser
                    launched = launchDefaultBrowserWindows(url);
                }
                if (!launched) {
                    // Attempt to launch any installed browser
                    launched = launchAnyBrowser(url);
                }
                // On Windows, launchAnyBrowser returns true as soon as rundll32 starts, so this
                // Desktop attempt runs there only if that exec throws.
                if (!launched) {
                    // Try launching the browser for the current desktop
                    launched = launchDesktopBrowser(url);
                }
                if (!launched) {
                    throw new Exception("No valid HTML browser could be started. Please specify a browser in Tools > Options.");
                }
            } else {
                if (_debug)
                    System.out.println("Attempting to launch specified browser " + browser);
                CommandTokenizer tokenizer = new CommandTokenizer(browser);

                // One extra slot makes the URL the final argument after the command tokens; for
                // example, "firefox -new-tab" gives {firefox, -new-tab, url}.
                String[] cmdArray = new String[tokenizer.countTokens() + 1];
                tokenizer.getCommand(cmdArray);
                cmdArray[tokenizer.countTokens()] = url;

                Runtime.getRuntime().exec(cmdArray);
            }
            // Clear the status line after 25 seconds
            RequestProcessor.getDefault().post(new Runnable() {
                @Override
                public void run() {
                    StatusDisplayer.getDefault().setStatusText("");
                }
            }, 25000);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(NeoGui.getTopComponent(),
                    "Error attempting to launch web browser\n" + e.toString());
        }
    }

    private boolean launchDefaultBrowserWindows(String url) {
        String defaultCommand = null;
        try {
            defaultCommand = Platform.getDefaultBrowser();
        } catch (Throwable t) {
            if (_debug)
                System.out.println("Error getting default browser command: " + t);
        }
        if (defaultCommand != null) {
            try {
                // Substitute the URL for the %1 placeholder, or append it if there is none
                String cmd = defaultCommand.replaceFirst("%1", Matcher.quoteReplacement(url));
                if (cmd.equals(defaultCommand)) {
                    cmd = defaultCommand + " " + url;
                }
                if (_debug)
                    System.out.println("Default browser command: " + cmd);
                CommandTokenizer tokenizer = new CommandTokenizer(cmd);

                // Sized exactly to the tokens, because the URL is already inside the command
                // string.
                String[] cmdArray = new String[tokenizer.countTokens()];
                tokenizer.getCommand(cmdArray);

                // Success means only that the process started; the browser's exit status is not
                // checked.
                Runtime.getRuntime().exec(cmdArray);
                return true;
            } catch (Throwable ignore) {
                if (_debug)
                    System.out.println("Error executing default browser command: " + ignore);
            }
        }
        return false;
    }

    private boolean launchDesktopBrowser(String url) {
        try {
            if (_debug) System.out.println("Attempting to launch Desktop browser");
            Desktop.getDesktop().browse(URI.create(url));
            return true;
        } catch (Exception ignore) {
            if (_debug)
                System.out.println("Error executing Desktop browser: " + ignore);
        }
        return false;
    }

    private boolean launchAnyBrowser(String url) {
        try {
            // On Windows, hand the URL to the shell's URL handler
            if (OS.isWindows()) {
                // The single-string exec splits on whitespace, so the URL stays one argument only
                // if it contains no spaces.
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
                return true;
            }
            // Elsewhere, launch the first known browser that is on the path
            for (String browser : _browsers) {
                // which prints a path when the browser is found, so any first byte of output,
                // meaning read does not return -1, counts as installed.
                if (Runtime.getRuntime().exec(new String[]{"which", browser}).getInputStream().read() != -1) {
                    if (_debug) System.out.println("Attempting to launch " + browser);
                    Runtime.getRuntime().exec(new String[]{browser, url});
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }


}
