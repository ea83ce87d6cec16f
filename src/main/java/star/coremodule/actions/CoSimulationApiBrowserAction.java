/*
 * Opens the index page of the installed API documentation in the application's HTML browser
 * service. The page is looked for under doc/api/html, first three levels above the located lib
 * directory and then two levels higher still. Any failure is passed to the error manager instead
 * of being thrown.
 */
package star.coremodule.actions;

import java.io.File;

import org.openide.modules.InstalledFileLocator;
import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

/**
 * An action for opening the Co-Simulation API in a web browser.
 */
@StarAction(display = "&Co-Simulation API")
public class CoSimulationApiBrowserAction extends LocalizedCallableSystemAction
{

    //-----------------------------------------------------------------------
    protected boolean asynchronous()
    {
        return false;
    }

    //-----------------------------------------------------------------------
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }

    public void performAction() {
        try {
            // First we try from the install location.
            File libdir = InstalledFileLocator.getDefault().locate("lib", null, false).getParentFile().getParentFile().getParentFile();
            File index = new File(new File(new File(new File(libdir, "doc"), "api"), "html"), "index.html");
            // The second location is used without its own existence check; the browser is handed
            // that URL either way.
            if(!index.exists())
            {
                File STARdir = libdir.getParentFile().getParentFile();
                index = new File(new File(new File(new File(STARdir, "doc"), "api"), "html"), "index.html");
            }

            HtmlBrowser.getSingleton().showURL(index.toURI().toURL());
        }
        catch(Throwable e)
        {
            // Catching Throwable also covers a null result from locate or a failed URL conversion;
            // either is reported rather than thrown.
            NeoErrorManager.getSingleton().notify(e);
        }
    }
}
