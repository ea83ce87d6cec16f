package star.coremodule.ui.treeselector.filters;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.ui.treeselector.SelectorUtils;

/**
 * Filters objects based on their presence in a ClientServerObjectManager. This
 * filter has a single parameter: the manager. An object passes the filter if it is in
 * the manager.
 *
 * @param <T> the type of objects filtered
 */
@Deprecated
public class ObjectsInManagerFilter<T extends ClientServerObject>
   extends AbstractTypedFilter<T> {

  // The manager which this filter uses to determine whether an object
  // passes or fails the filter.
  private ClientServerObjectManager<T> _manager;

  // Whether or not to invert the filter. If the filter is not
  // inverted, the object must be IN the manager to pass the filter. If
  // the filter is inverted, an object passes the filter if it is NOT
  // in the manager.
  private boolean _invert;
  
  /**
   * Constructs an uninverted ObjectsInManagerFilter.
   *
   * @param manager
   */
  public ObjectsInManagerFilter(ClientServerObjectManager<T> manager) {
    // Defaults to not inverted, so an object passes only if the manager has it.
    this(false, manager);
  }

  /**
   * Constructs a ObjectsInManagerFilter.
   *
   * @param invert - whether or not the filter is inverted.
   * @param manager - the manager to check.
   */
  public ObjectsInManagerFilter(boolean invert, ClientServerObjectManager<T> manager) {
    super("Must be in: "+manager.getPresentationName(), true);

    _manager = manager;
    _invert = invert;
    
    // The following code makes sure that when this filter's manager's
    // changed observable fires, any cached filter results for this
    // filter are invalidated and the filter's changed observable is
    // fired.
    _manager.getChangedObservable().addObserver(new ManagerChangeObserver());
  }

  @Override
  protected boolean doTypedFilterImpl(T object) {
    // When inverted, an object passes only if the manager does not have it.
    return _invert ? !_manager.has(object) : _manager.has(object);
  }

  /**
   * Cached results are invalidated before listeners are told, so a listener that re-filters on the
   * change sees the manager's current contents.
   */
  private class ManagerChangeObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      SelectorUtils.CacheDebug.println("FIRE CHANGED (" +
        _manager.getPresentationName() + " - " + _manager.getObjectKey() + 
        "): " + "filtered objects cache invalidated" );
      invalidateCachedResults();
      fireFilterChanged();
    }
  }
}
