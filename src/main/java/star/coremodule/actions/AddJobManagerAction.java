/*
 * Node action on job-manager server nodes that opens a resource manager session and selects the
 * node for that session's connection key. The selection is made in the first activated node.
 */
package star.coremodule.actions;

import java.util.Arrays;
import java.util.Optional;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.coremodule.ui.JobManagerServerNode;
import star.coremodule.ui.JobManagerUtilities;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.ResourceManagerConnection;
import star.resourceclient.ResourceManagerSession;

public class AddJobManagerAction extends NodeAction {

    private static final String ADD_JOB_MANAGER_TO_SERVER_TREE = "AddJobManagerToServerTree";

    @StarField("New")
    public static final String NEW = Localizer.getField("NEW");

    @StarField("Username")
    private static final String USERNAME = Localizer.getField("USERNAME");

    @StarField("URL")
    private static final String URL = Localizer.getField("URL");

    @StarField("Cannot Add Node")
    private static final String CANNOT_ADD_NODE = Localizer.getField("CANNOT_ADD_NODE");

    @Override
    protected void performAction(Node[] activatedNodes) {

        // A null at any step (no session, connection or key), or no activated nodes, means nothing
        // happens.
        Optional.ofNullable(JobManagerUtilities.createResourceManagerSession())
                .map(ResourceManagerSession::getConnection)
                .map(ResourceManagerConnection::getKey)
                .filter(key -> activatedNodes.length > 0)
                .ifPresent(key -> ((JobManagerServerNode)activatedNodes[0]).selectNodeWithKey(key));
    }

    @Override
    protected boolean enable(Node[] activatedNodes) {
        // allMatch is true for an empty array, so an empty selection still enables the action;
        // performAction then does nothing because of the length filter.
        return (Arrays.stream(activatedNodes).allMatch(JobManagerServerNode.class::isInstance));
    }

    @Override
    public String getName() {
        return NEW;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(ADD_JOB_MANAGER_TO_SERVER_TREE);
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }
}
