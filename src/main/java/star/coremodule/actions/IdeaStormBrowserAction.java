/*
 * Opens the feedback page in the application's HTML browser. performAction resolves the URL for
 * the Feedback help type and passes it to the shared browser singleton. Because asynchronous
 * returns false, the action is not run in the background.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

// ===========================================================================
/**
 *   The IdeaStorm Browser Action
 * 
 */

@StarAction(display = "${Branding.STAR_CCM_PRODUCT_NAME} &Ideas")
public class IdeaStormBrowserAction
    extends LocalizedCallableSystemAction
{
//============================================================================
    protected boolean asynchronous() 
    {
        return false;
    }

//============================================================================
    public HelpCtx getHelpCtx() 
    {
        return new HelpCtx(getClass());
    }

//============================================================================
    public void performAction() 
    {
          // The URL is resolved on every invocation rather than cached.
          String url = new HelpUrlResolver().getUrl(HelpUrlType.Feedback);

          HtmlBrowser.getSingleton().showURL(url);
    }
}
