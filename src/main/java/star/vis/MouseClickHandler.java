package star.vis;

import java.awt.event.MouseEvent;

/**
 * A single callback for mouse clicks, for code that handles click-driven interaction.
 */
public interface MouseClickHandler {
  
  /**
   * Handles the event when the mouse is clicked.
   * @param evt The mouse event.
   * @return true to indicate the interaction is finished, false otherwise.
   */
  public boolean handleClick(MouseEvent evt) ;
}
