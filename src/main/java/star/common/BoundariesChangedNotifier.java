package star.common;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

/**
 * A notification that boundaries have changed.
 *
 */
public abstract class
BoundariesChangedNotifier {
  private Collection _boundaries;

  /**
   * Receiver of notifier, when they occur.
   */
  public abstract static class Receiver
    implements Observer {

    /**
     * Called by the observable when changed occurs.
     */
    @Override
    public void update(Observable o, Object message) {
      // The message must be a BoundariesChangedNotifier, otherwise this throws ClassCastException.
      // The Observable argument is not used.
      BoundariesChangedNotifier notifier = (BoundariesChangedNotifier) message;
      // The notifier's subclass decides which receiver method runs, so new notifier kinds need no
      // change here.
      notifier.execute(this);
    }

    /**
     * Called by the notifier.  Not called directly by applications.
     */
    protected void updateAfterChange(Collection boundaries) {
    }

  }

  /**
   * The boundaries changed.
   */
  public static class Changed
    extends BoundariesChangedNotifier {
    public Changed(Collection boundaries) {
      super(boundaries);
    }

    @Override
    public void execute(Receiver receiver) {
      receiver.updateAfterChange(getBoundaries());
    }
  }

  /**
   * Construct a change notifier for specified boundaries.
   */
  public BoundariesChangedNotifier(Collection boundaries) {
    // Stores the given collection as is, without copying; receivers get this same reference.
    _boundaries = boundaries;
  }

  /**
   * Execute operation defined by the notifier with specified receiver.
   */
  public abstract void execute(Receiver receiver);

  /**
   * The collection of boundaries being notified.
   */
  protected Collection getBoundaries() {
    return _boundaries;
  }
}
