/*
 * Composes a named object's icon with status badges taken from the coremodule icon set.
 */
package star.automation.ui;

import java.awt.Image;

import org.openide.util.ImageUtilities;

import star.base.neo.NamedObject;

class AutomationUtils {

  private AutomationUtils () {
    throw new IllegalStateException("Utility class");
  }
  public static Image getBadgedIcon(NamedObject named, boolean active, boolean running) {
    int activeBadageOffset = 0;
    Image icon = named.getIcon().getImage();
    // An invalid object gets the out-of-date badge at (8, 8), which pushes the active badge right
    // to x = 16; for example, an invalid, active and running block gets the Running badge at (16,
    // 8).
    if (!SimDriverWorkflowValidationTab.isValid(named)) {
      Image badge = ImageUtilities.loadImage("star/coremodule/icons/OutOfDateBadge.png");
      icon = ImageUtilities.mergeImages(icon, badge, 8, 8);
      activeBadageOffset = 8;
    }
    if (active) {
      String state = running ? "Running" : "Active";
      Image badge = ImageUtilities.loadImage(String.format("star/coremodule/icons/%sBadge.png", state));
      return ImageUtilities.mergeImages(icon, badge, 8 + activeBadageOffset, 8);
    }
    return icon;
  }
}
