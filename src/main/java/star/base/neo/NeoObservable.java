package star.base.neo;

import java.util.Observable;

/**
 * An {@link Observable} that notifies its observers on every call, without a separate
 * {@code setChanged()}, and that can be finished when its owner shuts down.
 */
public class NeoObservable extends Observable {

    @Override
    public void notifyObservers(Object arg) {
        // Observable ignores notifyObservers unless it is marked changed, so every call notifies.
        setChanged();
        super.notifyObservers(arg);
    }

    /**
     * Drops every observer; called when the owner of this observable is closed.
     */
    public void finish() {
        deleteObservers();
    }
}
