/*
 * A tree node for one job-manager connection under a JobManagerServer. Its key, user name and URL
 * are read from the connection on each call, and save is passed to the parent server.
 */
package star.coremodule;

import java.util.Objects;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.resourceclient.ResourceManagerConnection;

@StarBean(display = "${Branding.RT_JOB_MANAGER}", hint = "A connection to a ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.RT_JOB_MANAGER} server")
public class JobManager extends JobManagerTreeSupport<JobManagerSubmission> {

  private final JobManagerServer parent;
  private ResourceManagerConnection connection;

  public JobManager(final JobManagerServer parent, final ResourceManagerConnection connection) {
    // Both the parent and the connection are required. A null for either throws
    // NullPointerException with the given message.
    this.parent = Objects.requireNonNull(parent, "parent may not be null");
    setConnection(connection);
  }

  public JobManagerServer getParent() {
    return parent;
  }

  /** {@inheritDoc} */
  @Override
  public void save() {
    parent.save();
  }

  public String getKey() {
    return connection.getKey();
  }

  private void setConnection(final ResourceManagerConnection value) {
    connection = Objects.requireNonNull(value, "connection may not be null");
  }

  @StarBeanProperty(display = "Username", hint = "Username to sign into ${Branding.RT_JOB_MANAGER}")
  public String getUser() {
    return connection.getUserName();
  }

  @StarBeanProperty(display = "URL", hint = "The URL to the ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.RT_JOB_MANAGER}")
  public String getURL() {
    return connection.getURL();
  }

  @Override
  public boolean removeChild(JobManagerSubmission child) {
    // The submission is destroyed before the removal is attempted, and stays destroyed even if
    // super.removeChild returns false.
    child.destroy();
    return super.removeChild(child);
  }
}
