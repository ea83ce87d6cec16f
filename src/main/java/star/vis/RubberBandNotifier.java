/*
 * Notices passed from the rubber-band interactor to its observers as command objects. A receiver's
 * update casts the message to a notifier and calls execute with itself, and each notifier subclass
 * then calls the one receiver hook it stands for. Receivers override only the hooks they need, and
 * the others do nothing.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

import star.vis.scenegraph.DrawableScene;

public abstract class RubberBandNotifier {
    public void execute(RubberBandNotifyReceiver receiver) 
    { 
        
    }


    public static class RubberBandCompleteNotifier extends RubberBandNotifier  {
        private DrawableScene ds= null;
        private double xmin, xmax, ymin, ymax;
        private int modifiers;
        public RubberBandCompleteNotifier(DrawableScene ds, 
            double x1, double x2, double y1, double y2, int modifiers)
            {
            this.ds = ds;
            // Values are stored as given and not sorted, so xmin may exceed xmax.
            xmin = x1;
            xmax = x2;
            ymin = y1;
            ymax = y2;
            this.modifiers = modifiers;
            }
        public void execute(RubberBandNotifyReceiver receiver) {
            super.execute(receiver);
            receiver.actionComplete(ds, xmin, xmax, ymin, ymax, modifiers);
        }
    }
    
    public static class RubberBandFinishedNotifier extends RubberBandNotifier  {
        private DrawableScene ds= null;
        public RubberBandFinishedNotifier(DrawableScene ds) 
        {
        this.ds = ds;
        }
        public void execute(RubberBandNotifyReceiver receiver) {
            super.execute(receiver);
            receiver.actionFinished(ds);
        }
    }

    public static abstract class RubberBandNotifyReceiver implements Observer {
        public void update(Observable o, Object message) {
            // Any other message type throws ClassCastException here, and a null message fails on
            // the execute call.
            RubberBandNotifier notifier = (RubberBandNotifier)message;
            notifier.execute(this);
        }               
        protected void actionComplete(
                DrawableScene ds, double xmin, double xmax, double ymin, double ymax, int modifiers) {};                
        protected void actionFinished(DrawableScene ds) {};
    }
}
