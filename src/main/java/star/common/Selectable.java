package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

/**
 * An object that can be selected in the views. Selection changes are announced by notifying
 * a selection observable (for example RootObject.getSelectedObservable()) with one of the
 * notifiers below; a Receiver registered there gets the matching event.
 */
public interface Selectable
{
  /**
   * Observer of selection notifiers. The events do nothing by default, so a receiver
   * overrides only those it cares about. Other messages are ignored.
   */
  public static abstract class Receiver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      if (arg instanceof Notifier)
        ((Notifier) arg).execute(this);
    }

    protected void selectedEvent(Selectable selectable) {}
    protected void deselectedEvent(Selectable selectable) {}
    protected void addToSelectedEvent(Selectable selectable) {}
    protected void selectParentEvent(Selectable selectable) {}
    protected void initializeParentEvent(Selectable selectable) {}

    protected void selectedEvent(Collection<Selectable> selectables) {}
    protected void deselectedEvent(Collection<Selectable> selectables) {}
    protected void addToSelectedEvent(Collection<Selectable> selectables) {}
    protected void selectParentEvent(Collection<Selectable> selectables) {}
  }

  /**
   * A selection message: it calls back the receiver's event for it.
   */
  public static abstract class Notifier
  {
    public abstract void execute(Receiver receiver);
  }

  /** The object becomes the selection. */
  public static class SelectedNotifier<T extends Selectable> extends Notifier
  {
    private final T _selectable;

    public SelectedNotifier(T selectable)
    {
      _selectable = selectable;
    }

    @Override
    public void execute(Receiver receiver)
    {
      receiver.selectedEvent(_selectable);
    }
  }

  /** The object leaves the selection. */
  public static class DeselectedNotifier extends Notifier
  {
    private final Selectable _selectable;

    public DeselectedNotifier(Selectable selectable)
    {
      _selectable = selectable;
    }

    @Override
    public void execute(Receiver receiver)
    {
      receiver.deselectedEvent(_selectable);
    }
  }

  /** The object is added to the selection. */
  public static class AddToSelectedNotifier extends Notifier
  {
    private final Selectable _selectable;

    public AddToSelectedNotifier(Selectable selectable)
    {
      _selectable = selectable;
    }

    @Override
    public void execute(Receiver receiver)
    {
      receiver.addToSelectedEvent(_selectable);
    }
  }

  /** The objects become the selection. */
  public static class MultiSelectedNotifier extends Notifier
  {
    private final Collection<Selectable> _selectables;

    public MultiSelectedNotifier(Collection<? extends Selectable> selectables)
    {
      _selectables = Collections.unmodifiableCollection(new ArrayList<Selectable>(selectables));
    }

    @Override
    public void execute(Receiver receiver)
    {
      receiver.selectedEvent(_selectables);
    }
  }

  /** The objects are added to the selection. */
  public static class MultiAddToSelectedNotifier extends Notifier
  {
    private final Collection<Selectable> _selectables;

    public MultiAddToSelectedNotifier(Collection<? extends Selectable> selectables)
    {
      _selectables = Collections.unmodifiableCollection(new ArrayList<Selectable>(selectables));
    }

    @Override
    public void execute(Receiver receiver)
    {
      receiver.addToSelectedEvent(_selectables);
    }
  }
}
