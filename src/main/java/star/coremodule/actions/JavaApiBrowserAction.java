/*
 * Opens the client Java API index page in the built-in HTML browser, using the installation's
 * "lib" location to find the documentation folder.
 */
package star.coremodule.actions;

import java.io.File;

import org.openide.modules.InstalledFileLocator;
import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

/**
 * Action which shows the Java API documentation in the HTML browser.
 *
 */
@StarAction(display="&Java API")
public class JavaApiBrowserAction extends LocalizedCallableSystemAction {

    public JavaApiBrowserAction() {
        super();
    }

    protected boolean asynchronous() {
        return false;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(this.getClass());
    }

    public void performAction() {
        try {
            // The located "lib" entry is walked up three parent levels; from there the search
            // tries devHome/doc/client, then starHome/doc/client, then lib/doc/client.
            File lib = InstalledFileLocator.getDefault().locate("lib", null, false).getParentFile().getParentFile().getParentFile();
            File starHome = lib.getParentFile();
            File devHome = starHome.getParentFile();
            File docClient = new File (new File(devHome, "doc"), "client");
            if (!docClient.exists()) {
                File starDocClient = new File (new File(starHome, "doc"), "client");
                if (starDocClient.exists()) {
                    docClient = starDocClient;
                }
            }
            // If none of the three folders exists, the devHome path is kept and its index page is
            // requested anyway.
            if (!docClient.exists()) {
                File libDocClient = new File (new File(lib, "doc"), "client");
                if (libDocClient.exists()) {
                    docClient = libDocClient;
                }
            }

            File index = new File (new File(docClient, "html"), "index.html");
            HtmlBrowser.getSingleton().showURL(index.toURI().toURL());

        } catch (Throwable t) {
            NeoErrorManager.getSingleton().notify(t);
        }
    }
}
