package star.base.neo;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A {@link ListDataListener} that reports every change of the list, including added and removed
 * intervals, through {@link #contentsChanged}, so subclasses implement only that method.
 */
public abstract class NeoListDataListener implements ListDataListener {

    @Override
    public void intervalAdded(ListDataEvent e) {
        contentsChanged(e);
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        contentsChanged(e);
    }
}
