/*
 * Callback notified with a ValueChangedEvent when a value changes.
 */
package star.base.query;

import java.util.EventListener;

interface ValueChangedListener extends EventListener {
    void valueChanged(ValueChangedEvent event);
}
