/*
 * Opens the support center page in the HTML browser, taking its address from HelpUrlResolver with
 * the Support type. The action runs synchronously, and its help context is keyed by this class.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

@StarAction(display = "&Support Center")
public class StevePortalBrowserAction extends LocalizedCallableSystemAction
{
    @Override
    protected boolean asynchronous()
    {
        // There is no data to load.
        return false;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }

    @Override
    public void performAction()
    {
        HelpUrlResolver resolver = new HelpUrlResolver();
        String url = resolver.getUrl(HelpUrlType.Support);
        HtmlBrowser.getSingleton().showURL(url);
    }
}
