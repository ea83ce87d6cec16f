package star.coremodule.actions;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.coremodule.ui.SessionNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Connects to the servers of the selected sessions of the "Servers" view, or activates the window
 * of a session that is already open.
 */
public class SessionConnectAction extends NodeAction
{
    @StarField("&Connect")
    public static final String CONNECT = Localizer.getField("CONNECT");

    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    /**
     * Enabled when every selected node is a session that the locator still knows.
     */
    @Override
    protected boolean enable(Node[] activatedNodes)
    {
        if (activatedNodes.length == 0)
        {
            return false;
        }
        for (Node node : activatedNodes)
        {
            if (!(node instanceof SessionNode) || ((SessionNode) node).getSession() == null)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }

    @Override
    public String getName()
    {
        return CONNECT;
    }

    /**
     * Each connection is handed to EdtUtils.runAsync, so this returns before the connections are
     * made.
     */
    @Override
    protected void performAction(final Node[] activatedNodes)
    {
        for (Node node : activatedNodes)
        {
            if (node instanceof SessionNode)
            {
                EdtUtils.runAsync(((SessionNode) node)::connect);
            }
        }
    }
}
