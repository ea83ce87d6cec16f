/*
 * Tells observers that a region changed, using double dispatch. An Observable passes a notifier
 * subclass as the message, the receiver's update hands itself to that notifier, and the notifier
 * calls the matching hook methods. Continuum and model notifiers both call the shared
 * continuum-or-model hook before their own hook.
 */
package star.common;

import java.util.Observable;
import java.util.Observer;

public abstract class RegionChangedNotifier {
    public abstract void execute(NotifierReceiver r);

    public static class ContinuumOrModelNotifier
            extends RegionChangedNotifier
    {
        @Override
        public void execute(NotifierReceiver receiver) {
            receiver.updateAfterContinuumOrModelChanged();
        }
    }

    public static class ContinuumNotifier
            extends ContinuumOrModelNotifier
    {
        @Override
        public void execute(NotifierReceiver receiver) {
            // Calling super first means receivers always get updateAfterContinuumOrModelChanged
            // before updateAfterContinuumChanged; ModelNotifier follows the same order.
            super.execute(receiver);
            receiver.updateAfterContinuumChanged();
        }
    }

    public static class ModelNotifier
            extends ContinuumOrModelNotifier
    {
        @Override
        public void execute(NotifierReceiver receiver) {
            super.execute(receiver);
            receiver.updateAfterModelChanged();
        }
    }

    public static abstract class NotifierReceiver
            implements Observer 
    {
        @Override
        public void update(Observable o, Object message) {
            // The message must be a RegionChangedNotifier. Any other non-null object throws
            // ClassCastException here, and a null message throws NullPointerException on the next
            // line.
            RegionChangedNotifier notifier =
                    (RegionChangedNotifier) message;
            notifier.execute(this);
        }

        /**
         * The hooks do nothing by default, so a receiver overrides only the changes it cares
         * about.
         */
        protected void updateAfterContinuumChanged() {
            // do nothing
        }

        protected void updateAfterModelChanged() {
            // do nothing
        }

        protected void updateAfterContinuumOrModelChanged() {
            // do nothing
        }
    }
}
