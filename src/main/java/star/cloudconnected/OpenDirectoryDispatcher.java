/*
 * Handles the page's request to show a downloaded file's folder. It turns the reported download
 * path into an existing directory and opens it in the desktop's file manager through
 * java.awt.Desktop. When the platform cannot open folders it shows a localized dialog instead, and
 * I/O failures are only logged.
 */
package star.cloudconnected;

import com.teamdev.jxbrowser.js.JsObject;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class OpenDirectoryDispatcher implements JsMessageDispatcher
{
    private static final Logger logger = Logger.getLogger(OpenDirectoryDispatcher.class.getName());

    @StarField("Action not Supported")
    private static final String TITLE = Localizer.getField("TITLE");

    @StarField("'Open Containing folder' action not supported on this platform")
    private static final String MESSAGE = Localizer.getField("MESSAGE");

    private static final String JS_OPEN_DIRECTORY_PROP_NAME = "fileTransfer/openDirectory";
    private static final String JS_DOWNLOAD_PATH_PROP_NAME = "downloadPath";
    
    public OpenDirectoryDispatcher()
    {
    }

    @Override
    public boolean dispatchMessageEvent(JsMessageEvent event)
    {
        String name = event.getName();

        if (name.equals(JS_OPEN_DIRECTORY_PROP_NAME))
        {
            JsObject value = event.getValue();
            // The message is consumed even when downloadPath is absent or empty, so no later
            // dispatcher in the chain sees it.
            value.property(JS_DOWNLOAD_PATH_PROP_NAME)
                .ifPresent(val -> {
                    String path = (String)val;
                    // An empty path is skipped, as is any path whose folder cannot be found, and
                    // the user gets no feedback in either case.
                    File directory = path.isEmpty() ? null : containingDirectory(path);
                    if (directory != null)
                    {
                        try
                        {
                            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
                            {
                                Desktop.getDesktop().open(directory);
                            }
                            else
                            {
                                NeoGui.showMessageDialog(TITLE, MESSAGE, NeoGui.getTopFrame());
                            }
                            
                        }
                        catch (IOException e)
                        {
                            logger.log(NeoErrorManager.DEBUG, e.getMessage(), e);
                        }
                    }
                });
            
            return true;
        }

        return false;
    }

    /**
     * Resolves the path against the working directory. It returns the path itself if it is a
     * directory, else its parent if that is a directory, else null. For example,
     * /data/run/case.sim yields /data/run whether or not the file exists yet, as long as that
     * folder exists.
     */
    private static File containingDirectory(String path)
    {
        File file = new File(path).getAbsoluteFile();
        if (file.isDirectory())
        {
            return file;
        }

        File parent = file.getParentFile();
        return parent != null && parent.isDirectory() ? parent : null;
    }
}
