/*
 * Handles the explorer delete gesture for job submission nodes. delete groups the selected
 * submission nodes by job server key and lets the utilities decide, per key, which nodes may go.
 * It then asks once for confirmation and passes the result to a freshly supplied StarDelete. It
 * reports the gesture as handled whenever at least one submission node was selected, even if
 * nothing ends up deleted, and as unhandled when the selection holds no submission nodes.
 */
package star.coremodule.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.openide.explorer.ExtendedDelete;
import org.openide.nodes.Node;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public final class JobManagerSubmissionNodeDelete implements ExtendedDelete {
    @StarField("Delete")
    static final String DELETE = Localizer.getField("DELETE");

    private final Supplier<StarDelete> deleteSupplier;
    private final JobManagerSubmissionNodeDeleteUtils deleteUtils;

    public JobManagerSubmissionNodeDelete() {
        this(StarDelete::new, new JobManagerSubmissionNodeDeleteUtils());
    }

    /**
     * Accepts the delete supplier and the utilities from the caller; the public constructor uses
     * StarDelete::new and default utilities.
     */
    JobManagerSubmissionNodeDelete(Supplier<StarDelete> deleteSupplier, JobManagerSubmissionNodeDeleteUtils deleteUtils) {
        this.deleteSupplier = deleteSupplier;
        this.deleteUtils = deleteUtils;
    }

    @Override
    public boolean delete(Node[] activatedNodes) throws IOException {
        final Map<String, List<JobManagerSubmissionNode>> keyToNodesMap = groupNodesByKey(activatedNodes);

        // Fixed before any dialog runs, so declining a prompt still returns true when submissions
        // were selected.
        final boolean nodeDeleteOperationHandled = !keyToNodesMap.isEmpty();

        final JobManagerSubmissionNode[] nodesToDelete = findDeletableNodes(keyToNodesMap);

        if (nodesToDelete.length > 0) {
            // Declining the confirmation skips the StarDelete call but still reports the gesture
            // as handled.
            if (!deleteUtils.confirmDelete(nodesToDelete)) {
                return nodeDeleteOperationHandled;
            }

            deleteSupplier.get().delete(nodesToDelete);
        }

        return nodeDeleteOperationHandled;
    }

    /**
     * Nodes that are not submission nodes are skipped. A null job server key is a valid HashMap
     * key, so submissions without one are grouped together.
     */
    private Map<String, List<JobManagerSubmissionNode>> groupNodesByKey(Node[] activatedNodes) {
        final Map<String, List<JobManagerSubmissionNode>> keyToNodesMap = new HashMap<>();

        for(Node node : activatedNodes) {
            if(node instanceof JobManagerSubmissionNode) {
                final String key = ((JobManagerSubmissionNode)node).getSubmission().getJobServerKey();
                final List<JobManagerSubmissionNode> list;
                if(keyToNodesMap.get(key) == null) {
                    keyToNodesMap.put(key, (list = new ArrayList<>()));
                }
                else {
                    list = keyToNodesMap.get(key);
                }
                list.add((JobManagerSubmissionNode)node);
            }
        }
        return keyToNodesMap;
    }

    private JobManagerSubmissionNode[] findDeletableNodes(Map<String, List<JobManagerSubmissionNode>> keyToNodesMap) {
        List<JobManagerSubmissionNode> nodesToDelete = new ArrayList<>();

        if(keyToNodesMap.isEmpty())
            return new JobManagerSubmissionNode[0];

        // One call per server key, so each server is checked, and possibly prompted for, once,
        // however many of its jobs are selected.
        for(String key : keyToNodesMap.keySet()) {
            final List<JobManagerSubmissionNode> nodes = keyToNodesMap.get(key);

            deleteUtils.collectNodes(nodesToDelete, key, nodes);
        }

        return nodesToDelete.toArray(new JobManagerSubmissionNode[0]);
    }
}
