/*
 * Switches the shared toolbar configuration to match the application type of the given root
 * process object, falling back to the standard configuration when there is none.
 */
package star.common.ui;

import org.openide.awt.ToolbarPool;

import star.coremodule.RootProcessObject;

public class ToolbarManager
{
  private static final String STANDARD_TOOLBAR_NAME = "Standard";

  private String _currentAppType = null;

  public void setToolbar(RootProcessObject rpo)
  {
    String appType = (rpo == null) ? null : rpo.getApplication().getApplicationType();

    // A reference comparison, so equal strings that are different objects still cause a
    // reconfiguration.
    if (appType == _currentAppType)
    {
      return;
    }

    if (appType == null)
    {
      ToolbarPool.getDefault().setConfiguration(STANDARD_TOOLBAR_NAME);
    }
    else
    {
      ToolbarPool.getDefault().setConfiguration(appType);
    }

    _currentAppType = appType;
  }
}
