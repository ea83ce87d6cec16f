/*
 * Maps a repair query filter's state to one of four status icons, which are loaded once when the
 * class initializes.
 */
package star.meshing.ui;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.meshing.RepairQueryFilter;

class FilterStatusIconUtil {

  private final static ImageIcon YELLOW_WARNING_ICON;
  private final static ImageIcon RED_ERROR_ICON;
  private final static ImageIcon TICK_MARK_ICON;
  private final static ImageIcon HOUR_GLASS_ICON;

  static {

    // The false argument asks ImageUtilities for the resource without a localized variant.
    YELLOW_WARNING_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/yellowWarningIcon.png", false);
    RED_ERROR_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/redWarningIcon.png", false);
    TICK_MARK_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/greenTickMarkIcon.png", false);
    HOUR_GLASS_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/hourGlassIcon.png", false);

  }

  /**
   * Checks run in priority order: executing shows the hourglass, an undefined predicate shows red,
   * up to date shows a tick, and anything else shows the yellow warning.
   */
  static final ImageIcon getIcon(RepairQueryFilter filter) {
    
    if(filter.getIsExecuting()) {
      
      return HOUR_GLASS_ICON;
    
    } else if(!filter.isPredicateDefined()) {
      
      return RED_ERROR_ICON;
    
    } else if(filter.getIsUpToDate()) {
      
      return TICK_MARK_ICON;
    
    }
    return YELLOW_WARNING_ICON;
  }
}
