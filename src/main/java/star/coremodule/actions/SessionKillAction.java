package star.coremodule.actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.base.neo.NeoSessionDescriptor;
import star.coremodule.ui.SessionNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class SessionKillAction extends NodeAction
{

    /**
     * Whether this action should run asynchronously ("in the background").
     * @return true if this action should run asynchronously
     */
    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    /**
     * Check whether the action should be enabled currently.
     * @param activatedNodes the nodes to be acted upon
     * @return true if the action is enabled
     */
    @Override
    protected boolean enable(Node[] activatedNodes)
    {
        String user = System.getProperty("user.name");
        for (int i = 0; i < activatedNodes.length; i++)
        {
            if (activatedNodes[i] instanceof SessionNode)
            {
                SessionNode n = (SessionNode) activatedNodes[i];
                NeoSessionDescriptor session = n.getSession();
                if (user == null || session == null || !user.equals(session.getUser()))
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the help context for the action.
     * @return the help context for this action
     */
    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }
    @StarField("&Kill")
    public static final String KILL = Localizer.getField("KILL");

    /**
     * The name of the action. The action must always specify a name which will be presented as its label to users of the
     * action. This name thus has to be localized.
     * <P>
     * By convention, the name should not contain '...' (ellipses character), even for actions that open dialog boxes or other windows.
     * Rather, the menu item generator is supposed to append this ellipses when the action is presented inside a menu, for example.
     * <p>
     * Plus as the name is localized, that means that in different languages, the menu item generator may choose different endings.
     * <P>
     * @return the name of the action
     */
    @Override
    public String getName()
    {
        return KILL;
    }
    @StarField("Kill server?")
    protected final String KILL_SERVER_Q = Localizer.getField("KILL_SERVER_Q");
    @StarField("Kill server")
    protected final String KILL_SERVER = Localizer.getField("KILL_SERVER");

    /**
     * Asks for confirmation once for the whole selection. Each kill is then handed to
     * EdtUtils.runAsync rather than run inline, so this method may return before the kills finish.
     */
    protected void performAction(final Node[] activatedNodes)
    {
        NotifyDescriptor d = new NotifyDescriptor.Confirmation(KILL_SERVER_Q, KILL_SERVER, NotifyDescriptor.YES_NO_OPTION);
        if (DialogDisplayer.getDefault().notify(d) == NotifyDescriptor.YES_OPTION)
        {
            for (int i = 0; i < activatedNodes.length; i++)
            {
                // Nodes that are not sessions are skipped.
                if (activatedNodes[i] instanceof SessionNode)
                {
                    final SessionNode n = (SessionNode) activatedNodes[i];
                    EdtUtils.runAsync(
                            n::kill
                    );
                }
            }
        }
    }
}
