package star.vis;

import java.util.Observable;
import java.util.Observer;

/**
 * Class to send events
 */
public abstract class BlockNotifier
{
    /**
     * class to notify block/blockPreview is changed
     */
    public static class BlockChangedNotifier extends BlockNotifier{

        /**
         * The constructor stores the caller's arrays by reference, so later changes to them show
         * in the event.
         */
        private double[] _location;
        private double[] _dimension;
        private double[] _rotateAxis;
        private double _rotateAngle;
        /**
         * constructor
         */
        public BlockChangedNotifier(double[] loctn, double[] dmnsn, double[] axis,double angle){
            _location = loctn;
            _dimension = dmnsn;
            _rotateAxis = axis;
            _rotateAngle = angle;
        }
        @Override
        public void execute (BlockNotifyReceiver receiver){
            // The base execute is empty; the receiver callback carries the event.
            super.execute(receiver);
            receiver.changedEvent( _location, _dimension, _rotateAxis, _rotateAngle);
        }
    }

    /**
     * class to notify when this object is applied
     */
    public static class BlockApplyNotifier extends BlockNotifier {

        /**
         * The constructor stores the caller's arrays by reference, so later changes to them show
         * in the event.
         */
        private double[] _location;
        private double[] _dimension;
        private double[] _rotateAxis;
        private double _rotateAngle;

        /**
         * constructor
         */
        public BlockApplyNotifier(double[] loctn,double[] dmnsn, double[] axis, double angle){
            _location = loctn;
            _dimension = dmnsn;
            _rotateAxis = axis;
            _rotateAngle = angle;
        }

        @Override
        public void execute (BlockNotifyReceiver receiver){
            super.execute(receiver);
            receiver.applyEvent(_location, _dimension, _rotateAxis, _rotateAngle);
        }
    }

    /**
     * class to notify when this object is closed
     */
    public static class BlockCloseNotifier extends BlockNotifier{

        /**
         * Set by the constructor and passed unchanged to closeEvent.
         */
        private Scene _scene=null;

        /**
         * constructor
         */
        public BlockCloseNotifier(Scene s){
            _scene = s;
        }
        @Override
        public void execute(BlockNotifier.BlockNotifyReceiver receiver) {
            super.execute( receiver);
            receiver.closeEvent(_scene);
        }
    }

    /**
     * method to execute on the receiver
     */
    public void execute(BlockNotifyReceiver receiver){}

    /**
     * Base class for block notify receivers
     */
    public static abstract class BlockNotifyReceiver implements Observer{

        @Override
        public void update (Observable caller, Object message){

            // The message must be a BlockNotifier. Any other type throws ClassCastException, and
            // null throws NullPointerException.
            BlockNotifier notifier = (BlockNotifier)message;

            // Double dispatch: the notifier's subclass decides which receiver callback runs.
            notifier.execute(this);
        }

        /**
         * notified when the block or the blockPreview is changed
         */
        protected void changedEvent(double[] loctn, double[] dmnsn, double[] axis, double angle){}

        /**
         * notified when the object is applied
         */
        protected void applyEvent(double[] loctn, double[] dmnsn, double[] axis, double angle){}

        /**
         * notified when the object is closed
         */
        protected void closeEvent(Scene s){}

    }
}
