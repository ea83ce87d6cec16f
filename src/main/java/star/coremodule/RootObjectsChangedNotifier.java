package star.coremodule;

import java.util.Observable;
import java.util.Observer;

import star.common.RootObject;

/**
 * Command object used to notify observers about changes to the set of RootObjects that
 * a simulation has open.
 *
 * This is implemented as a Command pattern, in which this notifier defines a particular
 * command, and executes that command on the receiver: the notifier that is listening to
 * changes in the RootObject set.
 */

public abstract class RootObjectsChangedNotifier {

    /**
     * Every command fires rootObjectsChanged.
     */
    public void execute(NotifierReceiver receiver) {
        receiver.rootObjectsChanged();
    }

    /**
     * The command used to notify observers that a RootObject has been added to the set
     * of RootObjects in the simulation.
     */
    public static class RootObjectAdded extends RootObjectsChangedNotifier {
        private RootObject _rootObject;

        public RootObjectAdded(RootObject rootObject) {
            _rootObject = rootObject;
        }

        @Override
        public void execute(star.coremodule.RootObjectsChangedNotifier.NotifierReceiver receiver) {
            // The general callback runs before the specific one, which matches the receiver's
            // documented contract.
            super.execute(receiver);
            receiver.rootObjectAdded(_rootObject);
        }
    }

    /**
     * The command used to notify observers that a RootObject has been removed from the set
     * of RootObjects in the simulation.
     */
    public static class RootObjectRemoved extends RootObjectsChangedNotifier {
        private RootObject _rootObject;

        public RootObjectRemoved(RootObject rootObject) {
            _rootObject = rootObject;
        }

        @Override
        public void execute(star.coremodule.RootObjectsChangedNotifier.NotifierReceiver receiver) {
            // As with adds, rootObjectsChanged runs first.
            super.execute(receiver);
            receiver.rootObjectRemoved(_rootObject);
        }
    }


    /**
     * A receiver of notifications of changes in the set of RootObjects in a simulation.
     * Register an instance of this class with a given star.base.neo.netbeans simulation.
     * Observer in order to receive the set of updates made to that particular simulation.
     *
     * Note that as this is an inner class, that you should override just the methods you
     * need, and leave the others to their default no-op implementations.
     */
    public abstract static class NotifierReceiver implements Observer {
        @Override
        public void update(Observable o, Object message) {
            // Null messages are ignored. Any non-null message must be a
            // RootObjectsChangedNotifier, or the cast throws.
            if (message != null) {
                final RootObjectsChangedNotifier notifier = (RootObjectsChangedNotifier) message;
                notifier.execute(this);
            }
        }

        /**
         * Called when a root object is added to a simulation.
         *
         * @param rootObject the root object that was added to the simulation.
         */
        protected void rootObjectAdded(RootObject rootObject) {
            // do nothing
        }

        /**
         * Called when a root object is removed from a simulation.
         *
         * @param rootObject the root object that was removed from the simulation.
         */
        protected void rootObjectRemoved(RootObject rootObject) {
            // do nothing
        }

        /**
         * Called whenever the set of root objects has changed in any way. This method is
         * called in addition to rootObjectAdded or rootObjectRemoved.
         */
        protected void rootObjectsChanged() {
            // do nothing
        }
    }
}
