package star.common.ui;

import java.util.EventListener;

/**
 * Interface for listening for enabling and disabling invalid cell removal.
 */
public interface EnableInvalidCellsRemovalListener extends EventListener
{
  /**
   * Enable invalid cell removal
   * 
   */
  public void enableRemoveInvalidCells();

  /**
   * Disable invalid cell removal
   */
  public void disableRemoveInvalidCells();
}
