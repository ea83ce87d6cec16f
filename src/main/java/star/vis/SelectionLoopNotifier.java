/*
 * Message objects that carry selection-loop events from the interactor to its observers. A
 * SelectionLoopNotifyReceiver registered as a java.util.Observer gets the notifier in update and
 * calls execute on it. execute then calls the matching action method back on the receiver; the
 * base execute does nothing. Only actionComplete must be implemented, the other actions default to
 * no-ops, and actionPointAdded defaults to accepting the point.
 */
package star.vis;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.common.Vector3;

public abstract class SelectionLoopNotifier
{
    public void execute(SelectionLoopNotifyReceiver receiver) {}

    /**
     * Passes the array of points comprising the closed
     * polygon of a zone select to the receiver.
     */
    public static class SelectionLoopCompleteNotifier extends SelectionLoopNotifier
    {
        private Collection<Vector3> points = null;
        private double[] matrix;
        private int modifiers;

        public SelectionLoopCompleteNotifier(Collection<Vector3> pts, double[] mat, int mods)
        {
            points = pts;
            matrix = mat;
            modifiers = mods;
        }

        @Override
        public void execute(SelectionLoopNotifyReceiver receiver)
        {
            super.execute(receiver);

            // Points are flattened into x, y, z triples in iteration order, so two points give a
            // vector of six values.
            int numPoints = points.size();
            DoubleVector ptsVec = new DoubleVector(3*numPoints);

            for(Vector3 curPoint : points)
            {
                ptsVec.add(Double.valueOf(curPoint.x));
                ptsVec.add(Double.valueOf(curPoint.y));
                ptsVec.add(Double.valueOf(curPoint.z));
            }

            receiver.actionComplete(ptsVec, matrix, modifiers);
        }
    }

    /**
     * Notifies the receiver that the loop selection has finished.
     */
    public static class SelectionLoopFinishedNotifier extends SelectionLoopNotifier
    {
        @Override
        public void execute(SelectionLoopNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.actionFinished();
        }
    }

    /**
     * Notifies the receiver that the selection loop was reset.
     */
    public static class SelectionLoopResetNotifier extends SelectionLoopNotifier
    {
        @Override
        public void execute(SelectionLoopNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.actionReset();
        }
    }

    /**
     * Notifies an object of the next coordinate of a loop polygon and
     * if this coordinate was valid.
     */
    public static class SelectionLoopPointAddedNotifier extends SelectionLoopNotifier
    {
        private double _x;
        private double _y;
        private boolean _pointValid;

        public SelectionLoopPointAddedNotifier(double x, double y)
        {
            _x = x;
            _y = y;
        }

        @Override
        public void execute(SelectionLoopNotifyReceiver receiver)
        {
            super.execute(receiver);

            // Each receiver that runs this overwrites the flag, so when several receive the same
            // notifier the last one decides; if none runs it stays false.
            _pointValid = receiver.actionPointAdded(_x,_y);
        }

        public boolean wasPointValid()
        {
            return _pointValid;
        }
    }

    /**
     * Notifies the receiver that the last added point of the loop was removed.
     */
    public static class SelectionLoopLastPointDeletedNotifier extends SelectionLoopNotifier
    {
        @Override
        public void execute(SelectionLoopNotifyReceiver receiver)
        {
            super.execute(receiver);

            receiver.actionLastPointDeleted();
        }
    }

    public static abstract class SelectionLoopNotifyReceiver implements Observer
    {
        @Override
        public void update(Observable o, Object message)
        {
            // Any message that is not a SelectionLoopNotifier makes this cast throw
            // ClassCastException.
            SelectionLoopNotifier notifier = (SelectionLoopNotifier)message;
            notifier.execute(this);
        }

        protected abstract void actionComplete(DoubleVector points, double[] matrix, int modifiers);
        protected void actionLastPointDeleted() {}
        protected void actionFinished(){}
        protected void actionReset() {}
        /**
         * The default accepts every point.
         */
        protected boolean actionPointAdded(double _x, double _y)
        {
            return true;
        }
    }
}
