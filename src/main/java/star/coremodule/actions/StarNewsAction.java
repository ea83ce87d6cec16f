/*
 * A synchronous menu action that opens the shared news window. performAction delegates to the
 * static showNews, so other code can open the window without going through the action.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.coremodule.ui.StarNews;
import star.locale.annotation.StarAction;

/**
 * Call Steve News Action.
 */
@Deprecated
@StarAction(display = "${Branding.STAR_CCM_PRODUCT_NAME} News", hint = "Latest news from ${Branding.STAR_CCM_PRODUCT_NAME}")
public class StarNewsAction extends LocalizedCallableSystemAction
{
    protected boolean asynchronous()
    {
        return false;
    }

    public static void showNews()
    {
        StarNews.getSingleton().open();
    }

    /**
     * Perform action.
     */
    public void performAction()
    {
        showNews();
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        // No help context is supplied for this action.
        return null;
    }
}
