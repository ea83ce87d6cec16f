package star.common.actions;

import star.common.VolumeShape;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.TranslateVolumeShapeDialog;
import star.locale.annotation.StarAction;

/**
 * Translate the selected volume shapes.
 */
@StarAction(display = "Translate...")
public class VolumeShapeTranslateAction extends DialogAction {

  @Override
  protected BasicDialog createDialog() {
    return new TranslateVolumeShapeDialog(lookupObjects(VolumeShape.class));
  }

  /**
   * Enabled only when at least one volume shape is selected.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled && !lookupObjects(VolumeShape.class).isEmpty());
  }
}
