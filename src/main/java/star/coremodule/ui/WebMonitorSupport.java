/*
 * Checks that the selection is a single JobManagerNode and builds the monitoring URL under that
 * job manager's base URL.
 */
package star.coremodule.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import org.openide.nodes.Node;

import star.coremodule.JobManager;

class WebMonitorSupport {
  static final String MONITOR_PATH = "app/monitor";

  private Optional<JobManagerNode> getTargetNode(Node[] nodes) {
    if (nodes.length != 1) {
      return Optional.empty();
    } else {
      return Optional.of(nodes[0])
        .filter(JobManagerNode.class::isInstance)
        .map(JobManagerNode.class::cast);
    }
  }

  public boolean isValid(Node[] nodes) {
    return getTargetNode(nodes).isPresent();
  }

  public URL getUrl(Node[] nodes) throws MalformedURLException {
    // Root at the base URL
    final String base = getTargetNode(nodes)
        .map(JobManagerNode::getJobManager)
        .map(JobManager::getURL).orElse("");
    // With no valid target the base is empty, and this constructor throws MalformedURLException.
    // The monitor path is resolved relative to the base: a base ending in a slash keeps its last
    // segment, while one without a trailing slash has that segment replaced.
    URL baseUrl = new URL(base);

    // Add the monitoring endpoint to the path
    return new URL(baseUrl, MONITOR_PATH);
  }
}
