/*
 * A tree node holding job-manager connections. Saving, restoring, the last download reference and
 * update registration are all forwarded to one JobManagerServerSupport created for this server.
 */
package star.coremodule;

import star.annotation.Internal;
import star.locale.annotation.StarBean;
import star.resourceclient.ResourceManagerConnection;
import star.resourceclient.ResourceManagerConnectionManager;

@StarBean(display = "Job Manager Servers", hint = "Connections to ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.RT_JOB_MANAGER} servers")
public class JobManagerServer extends JobManagerTreeSupport<JobManager> {

  private final JobManagerServerSupport support = new JobManagerServerSupport(this);

  /**
   * Set the string representation of the last reference used for downloading files.
   */
  public void setLastDownloadReference(final String last) {
    support.setLastDownloadReference(last);
  }

  public String getLastDownloadReference() {
    return support.getLastDownloadReference();
  }

  @Override
  public boolean removeChild(final JobManager child) {
    // The stored connection is deleted only when the child was actually removed. The deletion is
    // passed a new connection built from just the child's key.
    final boolean removed = super.removeChild(child);
    if (removed) {
      final ResourceManagerConnection connection = new ResourceManagerConnection(child.getKey());
      ResourceManagerConnectionManager.getInstance().deleteConnection(connection);
    }
    return removed;
  }
  @Override
  public void save() {
    support.save();
  }


  public void restore() {
    support.restore();
  }

  @Internal
  public void registerForUpdates() {
    support.registerForUpdates();
  }

  @Internal
  public void unregisterForUpdates() {
    support.unregisterForUpdates();
  }
}
