package star.vis.scenegraph;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.function.Consumer;

/**
 * Receives AWT mouse, wheel and key events. Each callback gets the event plus a Consumer<Boolean>
 * continuation instead of returning a result, so an implementation reports its outcome by
 * accepting a Boolean on that continuation.
 */
public interface InputEventListener {
    void mouseClicked(MouseEvent event, Consumer<Boolean> continuation);
    void mousePressed(MouseEvent event, Consumer<Boolean> continuation);
    void mouseReleased(MouseEvent event, Consumer<Boolean> continuation);
    void mouseEntered(MouseEvent event, Consumer<Boolean> continuation);
    void mouseExited(MouseEvent event, Consumer<Boolean> continuation);
    void mouseDragged(MouseEvent event, Consumer<Boolean> continuation);
    void mouseMoved(MouseEvent event, Consumer<Boolean> continuation);
    void mouseWheelMoved(MouseWheelEvent event, Consumer<Boolean> continuation);
    void keyDown(KeyEvent event, Consumer<Boolean> continuation);
    void keyUp(KeyEvent event, Consumer<Boolean> continuation);
    void keyPressed(KeyEvent event, Consumer<Boolean> continuation);
}
