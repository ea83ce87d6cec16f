package star.base.query;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.vis.EdtUtils;

/**
 * Client-side representation of a DynamicQuery stored by the server.
 *
 */
@Internal
public class DynamicQuery implements DynamicQueryResult {

  /**
   * Notification order is unspecified, since this is a HashSet.
   */
  private final Set<ResultChangedListener> resultChangedListeners = new HashSet<>();
    
  private DynamicQuerySupport parent;
  private Long uniqueId;
  
  /**
   * Registers itself with the parent under id, replacing any entry with that id; parent must not
   * be null.
   */
  protected DynamicQuery(DynamicQuerySupport parent, long id) {
    this.parent = Objects.requireNonNull(parent);
    this.uniqueId = Long.valueOf(id);
    parent.putDynamicQuery(Long.valueOf(id), this);
  }
  
  /**
   * Tells the server the DynamicQuery can be destroyed.
   * 
   * Once closed, a DynamicQuery cannot be reopened.
   */
  @Override
  public void close() {
    // Clearing first means a notification already queued for the UI thread reaches no listener
    // once closed.
    resultChangedListeners.clear();
    if (parent != null) {
      // deleteDynamicQuery calls close() on this instance again; that inner call finds the entry
      // already removed and returns, so the recursion ends. Closing twice is a no-op.
      parent.deleteDynamicQuery(uniqueId);
    }
    parent = null;
    uniqueId = null;
  }
    
  /**
   * @return the id of the DynamicQuery.
   */
  public Long getId() {
    return uniqueId;
  }
  
  /**
   * @return the {@link DynamicQuerySupport} that owns this DynamicQuery
   */
  public DynamicQuerySupport getParent() {
    return parent;
  }
  
  /**
   * @return the {@link Simulation}, or null if not available
   */
  @Deprecated
  public Simulation getSimulation() {
    Simulation simulation = null;
    if (parent != null) {
      // Any failure locating the simulation gives null rather than an exception.
      try {
        simulation = Simulation.getInstance(parent);
      } catch (Throwable ignored) { }
    }
    return simulation;
  }
  
  /**
   * @return the {@link RootObject}, or null if not available
   */
  public RootObject getRootObject() {
    RootObject root = null;
    if (parent != null) {
      try {
        root = RootObject.getInstance(parent);
      } catch (Throwable ignored) { }
    }
    return root;
  }
  
  /**
   * @return the {@link ModelDescriptor}.
   */
  @Override
  public ModelDescriptor getModelDescriptor() {
    RootObject root = getRootObject();
    // getRootObject is null after close() or on any lookup failure; both are reported as closed.
    if (root == null) {
      throw new IllegalStateException("DynamicQuery has been closed and is no longer usable.");
    }
    NeoProperty contextMap = new NeoProperty();
    // The id in the context map tells the server which dynamic query's results to list.
    contextMap.put(DynamicQuerySupport.DYNAMIC_QUERY_ID_KEY, uniqueId);
    return new SelectorDescriptor.Builder(root, FilterModel.DynamicQueryFilterModel).contextMap(contextMap).build();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void addResultChangedListener(ResultChangedListener listener) {
    if (listener != null) {
      resultChangedListeners.add(listener);
    }
  }

  /**
   * Removes a listener. 
   * <p/>
   * This should always be removed if the UI listening for the changes goes away.
   * 
   * @param listener removes a listener
   */
  @Override
  public void removeResultChangedListener(ResultChangedListener listener) {
    if (listener != null) {
      resultChangedListeners.remove(listener);
    }
  }

  /**
   * Sets the query on the server.
   * <p/>
   * {@code query} takes no meaning on the client, so can be safely disposed after 
   * this method returns.
   *  
   * @param query a query 
   * @param domainProvider domain the server uses for the query
   */
  @Override
  public void setQuery(Query query, DomainProvider domainProvider) {
    // Must not be called after close(), which clears parent.
    parent.updateDynamicQuery(uniqueId, query, domainProvider);
  }
  
  private void fireResultChanged() {
    ResultChangedEvent event = new ResultChangedEvent(this);
    for (ResultChangedListener listener : resultChangedListeners) {
      listener.resultChanged(event);
    }
  }
  
  protected boolean hasResultChangedListeners() {
    return !resultChangedListeners.isEmpty();
  }

  /**
   * Called from DynamicQuerySupport.notifyDynamicQueryResultIsDirty; fires the listeners on the UI thread.
   */
  void onResultIsDirty() {
    // Server notifications can arrive off the UI thread; listeners always run later on the event
    // dispatch thread.
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        fireResultChanged();
      }
    });
  } 
}
