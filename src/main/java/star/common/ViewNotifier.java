/*
 * Delivers view-change data to Observer receivers by double dispatch. The observed object passes a
 * notifier as the message, and the notifier calls the receiver's matching handler.
 * ViewChangedNotifier carries the direction, distance and view angle into changeEvent.
 */
package star.common;

import java.util.Observable;
import java.util.Observer;

public abstract class ViewNotifier {
   
   public static abstract class ViewNotifyReceiver implements Observer {
      /**
       * The cast requires the message to be a ViewNotifier.
       */
      public void update(Observable o, Object message) {
         ViewNotifier notifier = (ViewNotifier)message;
         
         // the observed object passes the notifier as the message; let it dispatch to this receiver
         notifier.execute(this);
         
      }
      
      /**
       * The default handler does nothing, so receivers override only the events they need.
       */
      protected void changeEvent(double[] _dop, double _dist, double _va) { }
   }
   
   public void execute(ViewNotifyReceiver receiver) {
   }
   
   // notifier carrying the view change data
   public static class ViewChangedNotifier extends ViewNotifier {
      
      private double[] dop;
      private double distance;
      private double viewAngle;

      
      public ViewChangedNotifier(double[] _dop, double _dist, double _va) {
         dop = _dop;
         distance = _dist;
         viewAngle = _va;
      }
      
      public void execute(ViewNotifier.ViewNotifyReceiver receiver) {
         super.execute(receiver);
         
         // The stored values, including the same dop array reference, are handed to the receiver.
         receiver.changeEvent(dop, distance, viewAngle);
      }
   }
   
   
   
}
