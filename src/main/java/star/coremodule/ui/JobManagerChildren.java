/*
 * Mirrors a job manager's children as NetBeans nodes. The constructor registers a listener, so
 * each added or removed child reloads the whole key list from the manager. addNotify loads the
 * keys when the children are first needed and removeNotify clears them. Children.Keys then calls
 * createNodes once per key, which delegates to the subclass's createNode.
 */
package star.coremodule.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

import star.coremodule.JobManagerTreeSupport;
import star.coremodule.JobManagerTreeSupportListener;

/**
 * Displays the children of a job manager object as nodes, keeping
 * them in step as children are added or removed.
 *
 */
abstract class JobManagerChildren<T, M extends JobManagerTreeSupport<T>> extends Children.Keys<T> {
    private static final Logger logger = Logger.getLogger(JobManagerChildren.class.getName());

    private final M manager;

    public JobManagerChildren(M jm) {
        this.manager = jm;
        manager.addListener(new JobManagerTreeSupportListener<T>() {
            @Override
            public void childAdded(T child) {
                updateKeys();
            }
            @Override
            public void childRemoved(T child) {
                updateKeys();
            }
        });
    }
    private M getManager() {
        return manager;
    }

    private void updateKeys() {
        setKeys(getManager().getChildren());
    }

    @Override
    protected void addNotify() {
        updateKeys();
        super.addNotify();
    }

    @Override
    protected void removeNotify() {
        // Clearing the keys drops the nodes. The manager listener stays registered and reloads the
        // keys on the next add or remove.
        setKeys(Collections.emptyList());
        super.removeNotify();
    }

    @Override
    protected Node[] createNodes(T key) {
        try {
            return new Node[] { createNode(key) };
        } catch (IntrospectionException ex) {
            logger.log(Level.WARNING, "Cannot create node", ex);
            // On an introspection failure the key gets no node, since Children.Keys accepts null
            // as an empty result, and the failure is logged as a warning.
            return null;
        }
    }

    protected abstract Node createNode(T key) throws IntrospectionException;
}
