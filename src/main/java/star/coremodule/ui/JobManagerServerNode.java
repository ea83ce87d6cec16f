/*
 * Shows a job manager server as the parent node of its job managers, building one JobManagerNode
 * per job manager through the nested children factory. Its menu offers adding a job manager, plus
 * a cloud submission action when the system property star.cloudConnected was true at class load.
 * selectNodeWithKey finds a child by key on the event thread and asks the session locator view to
 * select it. start and pause register and unregister the server for updates.
 */
package star.coremodule.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Optional;

import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoErrorManager;
import star.coremodule.BaseBeanNode;
import star.coremodule.JobManager;
import star.coremodule.JobManagerServer;
import star.coremodule.SessionLocator;
import star.coremodule.actions.AddJobManagerAction;
import star.vis.EdtUtils;

public class JobManagerServerNode extends BaseBeanNode<JobManagerServer> implements Activatable {
    /**
     * Read once by Boolean.getBoolean, so the property must be the string "true" before this class
     * loads; later changes have no effect.
     */
    private static final boolean ENABLE_SUBMIT_TO_CLOUD = Boolean.getBoolean("star.cloudConnected");

    private static final class Children extends JobManagerChildren<JobManager, JobManagerServer> {
        public Children(JobManagerServer jobManagerServer) {
            super(jobManagerServer);
        }

        @Override
        protected JobManagerNode createNode(JobManager key) throws IntrospectionException {
            return new JobManagerNode(key);
        }
    }

    public JobManagerServerNode(JobManagerServer jobManagerServer) throws IntrospectionException {
        super(jobManagerServer, new Children(jobManagerServer));
    }

    @Override
    protected SystemAction[] createActions() {
        if(ENABLE_SUBMIT_TO_CLOUD) {
            return new SystemAction[]{
                    SystemAction.get(AddJobManagerAction.class), SystemAction.get(SubmitToCloudAction.class)
            };
        } else {
            return new SystemAction[]{
                    SystemAction.get(AddJobManagerAction.class)
            };
        }

    }

    public JobManagerServer getJobManagerServer() {
        return getBean();
    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("star/coremodule/icons/JobManagersIcon.png");
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    public boolean canDestroy() {
        return false;
    }

    /**
     * The lookup is deferred to the event thread and runs only then, so it sees the children as
     * they are at that moment. A null key or no matching child leaves the selection unchanged.
     */
    public void selectNodeWithKey(String key) {
        EdtUtils.invokeLater(() -> getNodeWithKey(key).ifPresent(this::selectNode));
    }

    private Optional<JobManagerNode> getNodeWithKey(String key) {
        if (key == null) {
            return Optional.empty();
        }

        // Every child is cast to JobManagerNode, and the first whose job manager key equals the
        // given key is returned.
        return Arrays.stream(getChildren().getNodes())
                .map(JobManagerNode.class::cast)
                .filter(n -> n.getJobManager().getKey().equals(key))
                .findFirst();
    }

    private void selectNode(Node node) {
        try{
            // An IntrospectionException from reaching the view is reported through the error
            // manager instead of being thrown to the caller.
            SessionLocator.getSingleton().getSessionLocatorNode().getSessionLocatorView().selectNode(node);
        } catch (IntrospectionException e) {
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    @Override
    public void start() {
        // start and pause tie the server's update registration to this node's activation.
        getJobManagerServer().registerForUpdates();
    }

    @Override
    public void pause() {
        getJobManagerServer().unregisterForUpdates();
    }
}
