/*
 * Routes cleanup requests by double dispatch. An observed object hands a notifier to each
 * receiver's update, and the notifier then decides what to run on that receiver. Only
 * DoCleanupNotifier goes on to call the receiver's cleanUp hook.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

public abstract class CleanUpNotifier {
    public void execute(CleanUpNotifyReceiver receiver) {}

    public abstract static class CleanUpNotifyReceiver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // The notification argument must be a CleanUpNotifier; any other object makes this
            // cast throw ClassCastException.
            CleanUpNotifier notifier = (CleanUpNotifier) arg;
            notifier.execute(this);
        }

        protected void cleanUp() {}
    }

    public static class DoCleanupNotifier extends CleanUpNotifier {
        @Override
        public void execute(CleanUpNotifier.CleanUpNotifyReceiver receiver) {
            super.execute(receiver);
            receiver.cleanUp();
        }
    }
}
