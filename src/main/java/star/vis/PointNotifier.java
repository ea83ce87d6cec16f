/*
 * Carries point-editing events as command objects through java.util.Observer. An Observable passes
 * a PointNotifier as the update message, and PointNotifyReceiver.update calls its execute. Each
 * subclass's execute calls changedEvent, applyEvent or closeEvent on the receiver with its stored
 * point or scene. Receivers override only the callbacks they need, since the default ones do
 * nothing.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

public abstract class PointNotifier
{
    /**
     * The base dispatch does nothing; each subclass calls it first and then invokes its own
     * callback.
     */
    public void execute(PointNotifier.PointNotifyReceiver receiver)
    {
    }

    /**
     * The change event to indicate that the point has been moved
     */
    public static class PointChangedNotifier extends PointNotifier
    {
        /**
         * The array is held by reference and handed to the receiver as is.
         */
        private double[] pt;

        public PointChangedNotifier(double[] _pt)
        {
          this.pt = _pt;
        }

        @Override
        public void execute(PointNotifier.PointNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.changedEvent(pt);
        }
    }

    /**
     * The apply event to indicate that parameter changes should be applied
     */
    public static class PointApplyNotifier extends PointNotifier
    {
        private double[] pt;

        public PointApplyNotifier(double[] _pt)
        {
            this.pt = _pt;
        }

        @Override
        public void execute(PointNotifier.PointNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.applyEvent(pt);
        }
    }

    /**
     * The close event to indicate that the input session has ended
     */
    public static class PointCloseNotifier extends PointNotifier
    {
        private Scene s = null;

        public PointCloseNotifier(Scene _s)
        {
            this.s = _s;
        }

        @Override
        public void execute(PointNotifier.PointNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.closeEvent(this.s);
        }
    }

    /**
     * The abstract point event receiver
      */
    public static abstract class PointNotifyReceiver implements Observer
    {
        public PointNotifyReceiver()
        {
            super();
        }

        @Override
        public void update(Observable o,
            Object message)
        {
            // The cast is unchecked: a message that is not a PointNotifier throws
            // ClassCastException, and a null message throws NullPointerException in execute.
            PointNotifier notifier = (PointNotifier)message;
            notifier.execute(this);
        }

        /**
         * Empty defaults, so a receiver handles only the events it overrides.
         */
        protected void changedEvent(double[] aPt)
        {
        }

        protected void applyEvent(double[] aPt)
        {
        }

        protected void closeEvent(Scene oldScene)
        {
        }
    }
}
