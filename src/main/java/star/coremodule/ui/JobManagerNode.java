/*
 * Presents a job manager bean as a tree node whose children are its submissions, and keeps the
 * node in step with the bean through two listeners. Construction chooses leaf or populated
 * children from whether the bean has children, then sets the display name from the bean's key. A
 * property listener renames the node, saves the parent server and refreshes the icon. A tree
 * listener rebuilds the children and expands the node. destroy removes both listeners before
 * detaching the bean from its parent.
 */
package star.coremodule.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;

import star.coremodule.BaseBeanNode;
import star.coremodule.JobManager;
import star.coremodule.JobManagerSubmission;
import star.coremodule.JobManagerTreeSupportListener;

public class JobManagerNode extends BaseBeanNode<JobManager> {
    private PropertyChangeListener nameChangeListener;
    private JobManagerTreeSupportListener<JobManagerSubmission> childrenChangedListener;

    private static final class JmChildren extends JobManagerChildren<JobManagerSubmission, JobManager> {
        public JmChildren(JobManager jm) {
            super(jm);
        }

        /**
         * Returns the shared Children.LEAF marker when the bean has no children, so the tree shows
         * no expand handle; updateChildrenNodes compares against that marker to detect a switch.
         */
        public static Children create(JobManager jm) {
            if (jm.hasChildren()) {
                return new JmChildren(jm);
            } else {
                return Children.LEAF;
            }
        }

        @Override
        protected JobManagerSubmissionNode createNode(JobManagerSubmission key) throws IntrospectionException {
            return new JobManagerSubmissionNode(key);
        }
    }

    public JobManagerNode(JobManager jm) throws IntrospectionException {
        super(jm, JmChildren.create(jm));
        updateDisplayName();
        getBean().addPropertyChangeListener(nameChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent ev) {
                updateDisplayName();
                // The parent node is cast to JobManagerServerNode, and any property change on this
                // bean persists the whole server through it.
                final JobManagerServerNode node = (JobManagerServerNode)getParentNode();
                node.getJobManagerServer().save();
                fireIconChange();
            }
        });

        getBean().addListener(childrenChangedListener = new JobManagerTreeSupportListener<JobManagerSubmission>() {
            @Override
            public void childAdded(JobManagerSubmission child) {
                updateChildrenNodes();
                expandTreeNode();
            }

            @Override
            public void childRemoved(JobManagerSubmission child) {
                updateChildrenNodes();
            }
        });
    }

    void expandTreeNode() {
        SessionLocatorView.getBeanTreeView().expandNode(this);
    }

    /**
     * Replaces the children object only when the node crosses between empty and non-empty. For
     * example, the first submission added to a leaf gives wasLeaf true and isLeaf false, so a
     * JmChildren is installed. Later additions leave the existing object in place, and removing
     * the last child restores the leaf.
     */
    private void updateChildrenNodes() {
        Children children = getChildren();
        boolean wasLeaf = (children == Children.LEAF);
        boolean isLeaf = !getBean().hasChildren();
        if (wasLeaf != isLeaf) {
            super.setChildren(JmChildren.create(getBean()));
        }
    }

    @Override
    public void destroy() throws IOException {
        // Unhooks both listeners registered in the constructor, so the bean keeps no reference to
        // this node once it is destroyed.
        getBean().removePropertyChangeListener(nameChangeListener);
        getBean().removeListener(childrenChangedListener);
        getBean().getParent().removeChild(getBean());
        super.destroy();
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entries become separators in the context menu.
        return new SystemAction[] {
            SystemAction.get(SubmitJobManagerAction.class),
            SystemAction.get(JobManagerSyncAction.class),
            null,
            SystemAction.get(OpenMonitorAction.class),
            SystemAction.get(CopyMonitorUrlAction.class),
            null,
            SystemAction.get(DeleteAction.class)
        };
    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("star/coremodule/icons/JobManagerIcon.png");
    }

    public JobManager getJobManager() {
        return getBean();
    }

    public void updateDisplayName() {
        setDisplayName(getJobManager().getKey());
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        // Deletion is offered only while the job manager holds no submissions.
        return (getBean().getChildren().isEmpty());
    }
}
