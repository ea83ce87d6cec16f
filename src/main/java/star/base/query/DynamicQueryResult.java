package star.base.query;

import star.annotation.Internal;
import star.coremodule.objectselector.ModelDescriptor;

/**
 * Client handle for a server-side query whose result can change; closing releases it, and dirty
 * notifications reach the listeners added here.
 */
@Internal
public interface DynamicQueryResult extends AutoCloseable {
  
  /**
   * Tells the server the DynamicQuery can be destroyed.
   * 
   * Once closed, a DynamicQuery cannot be reopened.
   */
  @Override
  void close();
  
  /**
   * Sets the query on the server.
   * <p/>
   * {@code query} takes no meaning on the client, so can be disposed after 
   * this method returns.
   *  
   * @param query a query 
   * @param domainProvider domain the server uses for the query
   */
  void setQuery(Query query, DomainProvider domainProvider);
  
  /**
   * @return the {@link ModelDescriptor}.
   */
  ModelDescriptor getModelDescriptor();
  
  /**
   * Adds a listener to be notified when the query result is dirty.
   * 
   * @param listener
   */
  void addResultChangedListener(ResultChangedListener listener);
  
  /**
   * Removes a result changed listener.
   */
  void removeResultChangedListener(ResultChangedListener listener);
}
