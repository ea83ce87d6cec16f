package star.coremodule;

import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * An extension of <code>ActionListener</code> which gets notified when a customizer is fired.
 *
 */
public interface CustomizerListener extends ActionListener {
  /**
   * This method is invoked when an editor window, which supplies its own Ok and Cancel buttons, has been closed.
   *
   */
  void editorClosed(WindowEvent event);
}
