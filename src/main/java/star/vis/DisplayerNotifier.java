/*
 * Command objects that each carry one displayer and, when executed against a receiver, call that
 * receiver's matching add or remove handler. The receiver is a java.util.Observer whose update()
 * casts the message to a DisplayerNotifier and runs execute(this), so the notifier chooses which
 * handler runs. Subclasses cover adding and removing scalar, vector and part displayers. The
 * receiver's handlers do nothing by default, so a subclass overrides only the events it needs.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

public abstract class DisplayerNotifier
{
    /**
     * Base execute does nothing; each subclass calls it first and then its own handler.
     */
    public void execute(DisplayerNotifyReceiver receiver)
    {
    }

    public static class ScalarDisplayerAddNotifier extends DisplayerNotifier
    {
        /**
         * Passed to the handler unchanged; it stays null if the constructor was given null.
         */
        private ScalarDisplayer displayer = null;

        public ScalarDisplayerAddNotifier(ScalarDisplayer _displayer)
        {
            displayer = _displayer;
        }

        public void execute(DisplayerNotifier.DisplayerNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.scalarDisplayerAddEvent(displayer);
        }
    }

    public static class ScalarDisplayerRemoveNotifier extends DisplayerNotifier
    {
        private ScalarDisplayer displayer = null;

        public ScalarDisplayerRemoveNotifier(ScalarDisplayer _displayer)
        {
            displayer = _displayer;
        }

        public void execute(DisplayerNotifier.DisplayerNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.scalarDisplayerRemoveEvent(displayer);
        }
    }

    public static class VectorDisplayerAddNotifier extends DisplayerNotifier
    {
        private VectorDisplayer displayer = null;

        public VectorDisplayerAddNotifier(VectorDisplayer _displayer)
        {
            displayer = _displayer;
        }

        public void execute(DisplayerNotifier.DisplayerNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.vectorDisplayerAddEvent(displayer);
        }
    }

    public static class VectorDisplayerRemoveNotifier extends DisplayerNotifier
    {
        private VectorDisplayer displayer = null;

        public VectorDisplayerRemoveNotifier(VectorDisplayer _displayer)
        {
            displayer = _displayer;
        }

        public void execute(DisplayerNotifier.DisplayerNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.vectorDisplayerRemoveEvent(displayer);
        }
    }

    public static class PartDisplayerAddNotifier extends DisplayerNotifier
    {
        private PartDisplayer displayer = null;

        public PartDisplayerAddNotifier(PartDisplayer _displayer)
        {
            displayer = _displayer;
        }

        public void execute(DisplayerNotifier.DisplayerNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.partDisplayerAddEvent(displayer);
        }
    }

    public static class PartDisplayerRemoveNotifier extends DisplayerNotifier
    {
        private PartDisplayer displayer = null;

        public PartDisplayerRemoveNotifier(PartDisplayer _displayer)
        {
            displayer = _displayer;
        }

        public void execute(DisplayerNotifier.DisplayerNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.partDisplayerRemoveEvent(displayer);
        }
    }

    public abstract static class DisplayerNotifyReceiver implements Observer
    {
        public void update(Observable o, Object message)
        {
            // Every message must be a DisplayerNotifier: any other object throws
            // ClassCastException, and a null message throws NullPointerException at execute.
            DisplayerNotifier notifier = (DisplayerNotifier)message;

            notifier.execute(this);
        }

        /**
         * Default no-op; override to react when a scalar displayer is added.
         */
        protected void scalarDisplayerAddEvent(ScalarDisplayer displayer)
        {
        }

        protected void scalarDisplayerRemoveEvent(ScalarDisplayer displayer)
        {
        }

        protected void vectorDisplayerAddEvent(VectorDisplayer displayer)
        {
        }

        protected void vectorDisplayerRemoveEvent(VectorDisplayer displayer)
        {
        }

        protected void partDisplayerAddEvent(PartDisplayer displayer)
        {
        }

        /**
         * Default no-op, like the other five handlers.
         */
        protected void partDisplayerRemoveEvent(PartDisplayer displayer)
        {
        }
    }
}
