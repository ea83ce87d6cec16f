/*
 * Callbacks for space-mouse motion packets and the device's panel and fit buttons.
 */
package star.vis;

import java.util.EventListener;

public interface SpaceMouseListener extends EventListener
{
    void motionDataReceived(long[] motionData);

    void panelButtonPressed();

    void fitButtonPressed();
}
