/*
 * Opens a translation dialog for the selected geometry parts, and stays disabled unless at least
 * one part is selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.GeometryPart;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.TranslatePartsDialog;
import star.locale.annotation.StarAction;

/**
 * Opens a dialog box for translating the selected Parts.
 * 
 */
@StarAction(display = "Translate...")
public class TranslatePartsAction extends DialogAction
{

  @Override
  protected BasicDialog createDialog()
  {
    return new TranslatePartsDialog(lookupObjects(GeometryPart.class));
  }

  /**
   * A false flag is passed through; a true flag is kept only when the selection holds one or more
   * parts.
   */
  @Override
  public void setEnabled(boolean v)
  {
    if (!v)
      super.setEnabled(v);
    else {
      Collection c = lookupObjects(GeometryPart.class);
      super.setEnabled(c.size() > 0);
    }
  }
}
