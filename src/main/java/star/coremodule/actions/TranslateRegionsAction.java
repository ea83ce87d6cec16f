/*
 * Opens a translation dialog for the selected regions, and stays disabled unless at least one
 * region is selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Region;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.TranslateRegionsDialog;
import star.locale.annotation.StarAction;

/**
 * Opens a dialog box for translating the selected Regions.
 * 
 */
@StarAction(display = "Translate...")
public class TranslateRegionsAction extends DialogAction
{

  @Override
  protected BasicDialog createDialog()
  {
    return new TranslateRegionsDialog(lookupObjects(Region.class));
  }

  /**
   * A false flag is passed through; a true flag is kept only when the selection holds one or more
   * regions.
   */
  @Override
  public void setEnabled(boolean v)
  {
    if (!v)
      super.setEnabled(v);
    else {
      Collection c = lookupObjects(Region.class);
      super.setEnabled(c.size() > 0);
    }
  }
}
