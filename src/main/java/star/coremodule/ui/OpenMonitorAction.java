/*
 * Node action that opens a URL for the selected nodes in the HTML browser. Both enablement and the
 * URL come from a WebMonitorSupport delegate, which setDelegate can replace. If the delegate
 * throws MalformedURLException, a warning is logged and no page is shown.
 */
package star.coremodule.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.coremodule.services.HtmlBrowser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Action to open the web monitor.
 */
public class OpenMonitorAction extends NodeAction
{
  @StarField("Open in Web Monitor")
  private static final String ACTION_NAME = 
      Localizer.getField("ACTION_NAME");  
  @StarField("Unable to get the URL to the Web Monitor.")
  private static final String CANNOT_GET_URL = 
      Localizer.getField("CANNOT_GET_URL");

  static final String HELP_ID = "JobManager.OpenMonitor";

  private static final Logger logger = Logger.getLogger(OpenMonitorAction.class.getName());

  private WebMonitorSupport delegate = new WebMonitorSupport();

  void setDelegate(WebMonitorSupport support)
  {
    delegate = support;
  }
  
  protected boolean enable(Node[] nodes)
  {
    return delegate.isValid(nodes);
  }

  protected void performAction(Node[] nodes)
  {
    performAction(nodes, HtmlBrowser.getSingleton());
  }

  /**
   * Takes the browser as a parameter, so another browser can be passed in place of the singleton
   * used by the public path.
   */
  void performAction(Node[] nodes, HtmlBrowser browser)
  {
    try
    {
      URL url = delegate.getUrl(nodes);      
      browser.showURL(url);
    }
    catch (MalformedURLException e)
    {
      logger.log(Level.WARNING, CANNOT_GET_URL, e);
    }
  }

  public String getName()
  {
    return ACTION_NAME;
  }

  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(HELP_ID);
  }
}
