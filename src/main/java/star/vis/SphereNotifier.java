package star.vis;

import java.util.Observable;
import java.util.Observer;

/**
 * Base Notification class used to notify observers of sphere events. Consists of a helper SphereNotifyReceiver
 * class, which implements the Observer interface.
 */

public abstract class SphereNotifier {

    /**
     * Execution for the notifier. Subclasses call the matching event method of the given receiver.
     * 
     * @param receiver the receiver to notify
     */
    public void execute(SphereNotifyReceiver receiver) {

    }

    /**
     * Changed Event Notifier class for the sphere. The arguments are the sphere origin and radius.
     */
    static public class SphereChangedNotifier extends SphereNotifier {
        private double _origin[];
        private double _radius;


        /**
         * Keeps the caller's origin array itself, not a copy, so later changes to that array show
         * up in the event.
         */
        public SphereChangedNotifier(double[] origin, double radius) {
            _origin = origin;
            _radius = radius;

        }

        @Override
        public void execute(SphereNotifyReceiver receiver) {
            super.execute(receiver);
            receiver.changedEvent(_origin, _radius);
        }
    }

    /**
     * Apply Event Notifier for the sphere. The arguments are the sphere origin and radius.
     */
    static public class SphereApplyNotifier extends SphereNotifier {
        private double _origin[];
        private double _radius;

        /**
         * Keeps the caller's origin array itself, not a copy.
         */
        public SphereApplyNotifier(double[] origin, double radius) {
            _origin = origin;
            _radius = radius;

        }

        @Override
        public void execute(SphereNotifyReceiver receiver) {
            super.execute(receiver);
            receiver.applyEvent(_origin, _radius);
        }
    }

    /**
     * Close Event Notifier for the sphere. The only argument is the Scene object.
     */
    static public class SphereCloseNotifier extends SphereNotifier {
        private Scene _scene = null;

        public SphereCloseNotifier(Scene scene) {
            _scene = scene;
        }

        @Override
        public void execute(SphereNotifyReceiver receiver) {
            super.execute(receiver);
            receiver.closeEvent(_scene);
        }

    }

    /**
     * Helper abstract class to get notifications for the sphere.
     */
    public static abstract class SphereNotifyReceiver implements Observer {

        /**
         * The notification argument must be a SphereNotifier, or the cast fails. The notifier then
         * calls back the matching event method, and any method not overridden does nothing.
         */
        @Override
        public void update(Observable o, Object abs) {
            SphereNotifier notifier = (SphereNotifier) abs;
            notifier.execute(this);
        }

        /**
         * On Changed Event.
         */
        protected void changedEvent(double origin[], double radius) {

        }

        /**
         * On Apply Event.
         */
        protected void applyEvent(double origin[], double radius) {

        }

        /**
         * On Close Event.
         */
        protected void closeEvent(Scene scene) {

        }
    }

}
