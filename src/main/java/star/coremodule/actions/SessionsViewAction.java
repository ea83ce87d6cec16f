package star.coremodule.actions;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.coremodule.SessionLocator;
import star.coremodule.ui.SessionLocatorView;
import star.locale.annotation.StarAction;

@StarAction(display = "Servers", hint = "Open the Servers view window in the Explorer window")
public class SessionsViewAction extends LocalizedCallableSystemAction
{

    /**
     * Runs synchronously.
     *
     * @return false
     */
    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    /**
     * Static, so it can open the view without an action instance.
     */
    public static void showSessionLocator()
    {
        SessionLocatorView v = null;
        try
        {
            v = SessionLocator.getSingleton().getSessionLocatorNode().getSessionLocatorView();
        }
        catch (IntrospectionException ie)
        {
            NeoErrorManager.getSingleton().notify(ie);
        }

        if (v != null)
        {
            // Restores the view, then makes it active.
            v.restoreView();
            v.requestActive();
        }
    }

    /**
     * Performs the actual work. This method executes synchronously and should not be long-running or make request to the AWT or
     * any other UI thread; see {@link #asynchronous} and {@link #performAction} for methods to delegate to.
     */
    @Override
    public void performAction()
    {
        showSessionLocator();
    }

    /**
     * Get a resource path.
     *
     * @return the icon resource path
     */
    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/view.gif"; // No i18n
    }

    /**
     * Returns the help context for the action.
     *
     * @return the help context for this action
     */
    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }
}
