package star.vis;

import java.util.Observable;
import java.util.Observer;

import star.common.DataSource;

/**
 *
 * The defintion of a source notifier. The notifier would be fire in the representation and received
 * by observers of that represetnation.
 *
 */
public abstract class SourceNotifier
{

    /**
     * The Constructor.
     */
    public SourceNotifier()
    {

    }

    /**
     * Execute calls back to the notify receiver.
     * @param receiver the receiver of the notifications.
     */
    public void execute(SourceNotifyReceiver receiver)
    {

    }

    /**
     *
     * Source Add
     *
     */
    public static class SourceAddNotifier extends SourceNotifier
    {

        /**
         * The source is kept as given, null included, and handed to the receiver as is.
         */
        private DataSource source = null;

        /**
         * Setup data.
         * @param _source the source to add
         */
        public SourceAddNotifier(DataSource _source)
        {
            source = _source;
        }

        @Override
        public void execute(SourceNotifyReceiver receiver)
        {
            // super.execute is a no-op in the base; the receiver callback runs after it.
            super.execute(receiver);
            receiver.sourceAddEvent(source);
        }
    }

    /**
     *
     * Source Restore
     *
     */
    public static class SourceRestoreNotifier extends SourceNotifier
    {

        private DataSource source = null;

        /**
         * Setup data.
         * @param _source the source to restore
         */
        public SourceRestoreNotifier(DataSource _source)
        {
            source = _source;
        }

        @Override
        public void execute(SourceNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.sourceRestoreEvent(source);
        }
    }

    /**
     *
     * Source Remove
     *
     */
    public static class SourceRemoveNotifier extends SourceNotifier
    {

        private DataSource source = null;

        /**
         * Setup data.
         * @param _source the source to remove
         */
        public SourceRemoveNotifier(DataSource _source)
        {
            source = _source;
        }

        @Override
        public void execute(SourceNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.sourceRemoveEvent(source);
        }
    }

    /**
     *
     * Current Source
     *
     */
    public static class SourceCurrentNotifier extends SourceNotifier
    {

        /**
         * The array reference is stored, not copied, so later changes to the caller's array reach
         * the receiver.
         */
        private DataSource[] source = null;

        /**
         * Setup data.
         * @param _source the source to current
         */
        public SourceCurrentNotifier(DataSource[] _source)
        {
            source = _source;
        }

        @Override
        public void execute(SourceNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.sourceCurrentEvent(source);
        }
    }

    /**
     * The receiver of source notifications.
     *
     */
    public abstract static class SourceNotifyReceiver implements Observer
    {

        @Override
        public void update(Observable o, Object message)
        {
            // The message must be a SourceNotifier. Any other object throws ClassCastException,
            // and a null message fails at execute with NullPointerException. The Observable
            // argument is ignored.
            SourceNotifier notifier = (SourceNotifier) message;
            // Double dispatch: the notifier picks which receiver hook runs.
            notifier.execute(this);
        }

        /**
         * The default hooks do nothing, so subclasses override only the events they handle.
         */
        protected void sourceAddEvent(DataSource source)
        {

        }

        protected void sourceRestoreEvent(DataSource source)
        {

        }

        protected void sourceRemoveEvent(DataSource source)
        {

        }

        protected void sourceCurrentEvent(DataSource[] source)
        {

        }
    }//SourceNotifyReceiver
}//SourceNotifier
