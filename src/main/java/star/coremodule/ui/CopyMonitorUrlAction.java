package star.coremodule.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;
import org.openide.util.datatransfer.ExTransferable;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * <p/>
 * An action to retrieve a URL for the STAR-CCM+| web monitoring facility and
 * copy it to the system clipboard.  The monitoring URL will contain a reference
 * to the runtime-selected Simulation, making it easy to place a monitor URL on
 * a web page without having to edit the text in any way.
 *
 * @see WebMonitorSupport
 */
public class CopyMonitorUrlAction extends NodeAction {

  @StarField("Copy Link to Web Monitor")
  private static final String ACTION_NAME = Localizer.getField(
            "ACTION_NAME");
  @StarField("Unable to get the URL to the Web Monitor.")
  private static final String CANNOT_GET_URL = Localizer.getField(
              "CANNOT_GET_URL");

  static final String HELP_ID = "JobManager.CopyMonitorUrl";

  private final static Logger logger = Logger.getLogger(
    CopyMonitorUrlAction.class.getName());

  /**
   * Package-private setDelegate can replace this instance.
   */
  private WebMonitorSupport delegate = new WebMonitorSupport();

  /**
   * Sets the WebMonitorSupport retrieving the job submission Web Monitored URL
   *
   * @param support Support for retieiving a URL for web monitoring
   */
  void setDelegate(WebMonitorSupport support) {

    delegate = support;
  }


  protected boolean enable(Node[] nodes) {

    // The action is enabled only when the delegate accepts the selected nodes.
    return delegate.isValid(nodes);
  }


  protected void performAction(Node[] nodes) {

    performAction(nodes, Toolkit.getDefaultToolkit().getSystemClipboard());
  }


  /**
   * Taking the clipboard as a parameter lets callers pass one other than the system clipboard.
   */
  void performAction(Node[] nodes, Clipboard clipboard) {

    try {
      // The URL is final so the anonymous transferable can capture it. Its text is produced only
      // when the clipboard data is read.
      final URL url = delegate.getUrl(nodes);
      Transferable contents = new ExTransferable.Single(DataFlavor.stringFlavor) {
        protected Object getData() throws IOException, UnsupportedFlavorException
        {
          return url.toString();
        }
      };
      // A null owner means no notice is given when the contents are replaced.
      clipboard.setContents(contents, null);

    }
    catch (MalformedURLException e) {
      // On a malformed URL the clipboard is left untouched and only a warning is logged.
      logger.log(Level.WARNING, CANNOT_GET_URL, e);
    }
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
