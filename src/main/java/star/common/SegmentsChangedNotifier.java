/*
 * Carries a collection of segments to observers. A Receiver, registered as a java.util Observer,
 * gets the notifier itself as the update message and calls execute on it. Changed then hands the
 * segments to updateAfterChange, which Receiver subclasses override.
 */
package star.common;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

/**
 * Notifies receivers that a collection of segments has changed.
 */
public abstract class SegmentsChangedNotifier {
  private Collection _segments;
  
  public static abstract class Receiver implements Observer {
    @Override
    public void update(Observable o, Object message) {
      // The message must be a SegmentsChangedNotifier, or this cast throws ClassCastException.
      SegmentsChangedNotifier notifier = (SegmentsChangedNotifier) message;
      notifier.execute(this);
    }
    protected void updateAfterChange(Collection segments) {};
  }
  
  public static class Changed extends SegmentsChangedNotifier {
    public Changed(Collection segments) {
      super(segments);
    }
    @Override
    public void execute(Receiver receiver) {
      receiver.updateAfterChange(getSegments());
    }
  }
  
  public SegmentsChangedNotifier(Collection segments) {
    _segments = segments;
  }
  
  public abstract void execute(Receiver receiver);
  
  protected Collection getSegments() {
    return(_segments);
  }
}
