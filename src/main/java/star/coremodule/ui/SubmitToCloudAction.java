/*
 * Menu action that opens STAGING_URL in the application's HTML browser service and is enabled for
 * any selection. performAction delegates to an overload that takes the browser as a parameter, so
 * a browser other than the singleton can be passed in.
 */
package star.coremodule.ui;

import java.util.logging.Logger;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.coremodule.services.HtmlBrowser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SubmitToCloudAction extends NodeAction {
  @StarField("Submit to Cloud")
  private static final String ACTION_NAME = Localizer.getField("ACTION_NAME");

  static final String HELP_ID = "JobManager.SubmitToCloud";
  static final String STAGING_URL = "https://cloud-portal.example/";
  private static final Logger logger = Logger.getLogger(SubmitToCloudAction.class.getName());


  @Override
  protected boolean enable(Node[] nodes) {
    // The button should always be enabled regardless of what node is selected.
    return true;
  }

  @Override
  protected void performAction(Node[] nodes) {
    performAction(nodes, HtmlBrowser.getSingleton());
  }

  /**
   * Ignores the nodes and always shows the same fixed address.
   */
  void performAction(Node[] nodes, HtmlBrowser browser) {
    browser.showURL(STAGING_URL);
  }

  @Override
  public String getName() {
    return ACTION_NAME;
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(HELP_ID);
  }
}
