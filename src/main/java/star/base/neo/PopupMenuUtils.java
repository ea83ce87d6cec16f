package star.base.neo;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Utility class for various PopupMenu related utility methods
 *
 */
public class PopupMenuUtils {

    private static final String POPUP_TRIGGERED_BY_MOUSE_EVENT = "popupTriggeredByMouseEvent";

    /**
     * <p>
     * Returns the location at which the popup should be shown. This has to be used in conjunction
     * with {@link #isPopupTriggeredByMouseEvent(JComponent)} method.
     * </p>
     *
     * @param invoker
     *        component that invokes the context menu
     * @param event
     *        mouse event that triggered the popup, or null if not triggered by the mouse
     * @return location at which the popup menu should be displayed
     */
    public static Point getPopupLocation(JComponent invoker, MouseEvent event) {
        // Stored on the invoker so that a later isPopupTriggeredByMouseEvent call reports how this
        // popup was opened; call this method first.
        boolean popupTriggeredByMouseEvent = event != null;
        invoker.putClientProperty(POPUP_TRIGGERED_BY_MOUSE_EVENT, popupTriggeredByMouseEvent);
        if(popupTriggeredByMouseEvent){
            return event.getPoint();
        }
        // Keyboard-triggered popups use the pointer position relative to the invoker, which Swing
        // reports as null when the pointer is outside it.
        return invoker.getMousePosition();
    }

    /**
     * <p>
     * Returns whether the action is triggered by mouse event or keyboard event. This has to be used
     * in conjunction with {@link #getPopupLocation(JComponent, MouseEvent)} method.
     * </p>
     *
     * @param invoker
     *        component that invokes the context menu
     * @return {@code true} if action is triggered by mouse; {@code false} otherwise.
     * @see #getPopupLocation(JComponent, MouseEvent)
     *
     */
    public static boolean isPopupTriggeredByMouseEvent(JComponent invoker) {
        // Comparing with Boolean.TRUE treats a never-set property as false.
        return Boolean.TRUE.equals(invoker.getClientProperty(POPUP_TRIGGERED_BY_MOUSE_EVENT));
    }

}
