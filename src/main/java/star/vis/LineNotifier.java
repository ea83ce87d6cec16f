package star.vis;

import java.util.Observable;
import java.util.Observer;

/**
 * Helper abstract class for line probe notification mechanism.
 */
public abstract class LineNotifier
{
	/**
     * Executes the notification.
     *
     * @param receiver your receiver object.
     */
    public void execute(LineNotifyReceiver receiver)
    {
    }

    /**
     * A LineNotifier object for a line change notification.
     */
    public static class LineChangedNotifier extends LineNotifier
    {
    	/**
    	 * Constructor.
    	 * @param _p1 The first end of the line.
    	 * @param _p2 The second end of the line.
    	 */
        public LineChangedNotifier(double[] _p1, double[] _p2)
        {
            // The arrays are kept by reference, not copied, so changes the caller makes after
            // construction are seen by the receiver.
            this.p1 = _p1;
            this.p2 = _p2;
        }

        @Override
        public void execute(LineNotifyReceiver receiver)
        {
            // The base execute is empty; the event-specific hook below is what the receiver
            // actually sees.
            super.execute(receiver);
            receiver.changedEvent(this.p1, this.p2);
        }

        private double[] p1;
        private double[] p2;
    }

    /**
     * A LineNotifier object for a line apply notification.
     */
    public static class LineApplyNotifier extends LineNotifier
    {
    	/**
    	 * Constructor.
    	 * @param _p1 The first end of the line.
    	 * @param _p2 The second end of the line.
    	 */
        public LineApplyNotifier(double[] _p1, double[] _p2)
        {
            this.p1 = _p1;
            this.p2 = _p2;
        }

        @Override
        public void execute(LineNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.applyEvent(this.p1, this.p2);
        }

        private double[] p1;
        private double[] p2;
    }

    /**
     * A LineNotifier object for a line close notification.
     */
    public static class LineCloseNotifier extends LineNotifier
    {
       /**
        * Constructor.
        * @param _s The Scene
        */
        public LineCloseNotifier(Scene _s)
        {

            s = _s;
        }

        @Override
        public void execute(LineNotifyReceiver receiver)
        {
            super.execute(receiver);
            receiver.closeEvent(s);
        }

        private Scene s = null;
    }

    /**
     * LineNotifyReceiver listens for line changes.
     * The methods in this abstract class are empty;
     * this class exists as convenience for creating an object with "interesting" notification methods.
     * If you are interested in creating such a class, use this abstract class,
     * then override those "interesting" methods.
     */
    public abstract static class LineNotifyReceiver implements Observer
    {
        @Override
        public void update(Observable o, Object message)
        {
            // Every message from the observed Observable must be a LineNotifier: any other type
            // throws ClassCastException, and a null message fails on the execute call below.
            LineNotifier notifier = (LineNotifier) message;

            // The notifier chooses which receiver hook runs, so a receiver overrides only the
            // events it cares about and the others stay no-ops.
            notifier.execute(this);
        }

        /**
         * Called when the line changes.
         *
         * @param p1 The first end of the line.
         * @param p2 The second end of the line.
         */
        protected void changedEvent(double[] p1, double[] p2)
        {
        }

        /**
         * Called when the line is applied to the scene.
         *
         * @param p1 The first end of the line.
         * @param p2 The second end of the line.
         */
        protected void applyEvent(double[] p1, double[] p2)
        {
        }

        /**
         * Called when the Line closes.
         *
         * @param s The Scene.
         */
        protected void closeEvent(Scene s)
        {
        }
    }
}
