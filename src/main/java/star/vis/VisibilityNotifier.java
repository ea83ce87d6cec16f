/*
 * Delivers visibility changes by double dispatch: an Observable passes a notifier as the update
 * message, the receiver hands itself to that notifier's execute, and a VisibilityChangedNotifier
 * answers by calling setVisible with its stored flag.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

public abstract class VisibilityNotifier {

  public abstract static class VisibilityNotifyReceiver implements Observer {

    @Override
    public void update(final Observable o, final Object message) {
      // A message that is not a VisibilityNotifier throws ClassCastException here, and a null
      // message fails on the execute call.
      final VisibilityNotifier notifier = (VisibilityNotifier) message;
      notifier.execute(this);
    }

    protected void setVisible(final boolean isVisible) {
    }
  }

  public void execute(final VisibilityNotifyReceiver receiver) {
  }


  public static class VisibilityChangedNotifier extends VisibilityNotifier {


    private boolean isVisible = false;

    public VisibilityChangedNotifier(final boolean _isVisible) {
      isVisible = _isVisible;
    }

    @Override
    public void execute(final VisibilityNotifyReceiver receiver) {
      super.execute(receiver);
      receiver.setVisible(isVisible);
    }
  }
}
