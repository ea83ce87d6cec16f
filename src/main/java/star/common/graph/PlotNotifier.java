/*
 * Delivers chart selection and open or close events over java.util.Observer: an Observable passes
 * a PlotNotifier as the update argument, the receiver's update calls its execute, and each
 * notifier subclass calls exactly one receiver hook.
 */
package star.common.graph;

import java.util.Observable;
import java.util.Observer;

/**
 * Visitor-style notification: each notifier calls the matching method on a PlotNotifyReceiver.
 */
public abstract class PlotNotifier {
    
    /**
     * Does nothing; each subclass calls it first and then the one hook it stands for, so code
     * added here runs for every notification.
     */
    public void execute(PlotNotifyReceiver receiver){
        
    }

    public static class GraphNotifier extends PlotNotifier{
        public void execute(PlotNotifyReceiver receiver){
            super.execute(receiver);
            receiver.plotSelected();
        }
    }
    
    public static class HeaderNotifier extends PlotNotifier{
        public void execute(PlotNotifyReceiver receiver){
            super.execute(receiver);
            receiver.headerSelected();
        }        
    }
    
    public static class XAxisNotifier extends PlotNotifier{
        public void execute(PlotNotifyReceiver receiver){
            super.execute(receiver);
            receiver.xAxisSelected();
        }        
    }

    public static class YAxisNotifier extends PlotNotifier{
        public void execute(PlotNotifyReceiver receiver){
            super.execute(receiver);
            receiver.yAxisSelected();
        }        
    }

    public static class LegendNotifier extends PlotNotifier{
        public void execute(PlotNotifyReceiver receiver){
            super.execute(receiver);
            receiver.legendSelected();
        }        
    }
    
    public static class OpenNotifier extends PlotNotifier{
        public void execute(PlotNotifyReceiver receiver){
            super.execute(receiver);
            receiver.open();
        }        
    }
    
    public static class CloseNotifier extends PlotNotifier{
        public void execute(PlotNotifyReceiver receiver){
            super.execute(receiver);
            receiver.close();
        }        
    }
    
    
    
    public static abstract class PlotNotifyReceiver implements Observer{
        public void update(Observable o, Object message){
            // The argument must be a PlotNotifier; anything else throws ClassCastException, and
            // null fails when execute is called.
            PlotNotifier notifier = (PlotNotifier) message;
            notifier.execute(this);
        }
        
        
        /**
         * Empty defaults, so a concrete receiver overrides only the events it handles and ignores
         * the rest.
         */
        protected void plotSelected() {};
        protected void headerSelected(){};
        protected void xAxisSelected(){};
        protected void yAxisSelected(){};
        protected void legendSelected(){};
        protected void open(){};
        protected void close(){};
        
        
    }
}
