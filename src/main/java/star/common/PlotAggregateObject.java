package star.common;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObject;

/**
 * Interface for plots that are multiple data sources to an aggregate plot (like the Bar chart plot). It adds
 * an index value for each distinct subCSO.
 * 
 */
public interface PlotAggregateObject
{
  /**
   * Retrieve the ClientServerObject that is represented by the given plot index value.
   * 
   * @param idx The plot index value for which to find the ClientServerObject. Must be an non-negative value.
   * @return The ClientServerObject that is represented by the given plot index value, or {@code null} if none.
   */
  public default ClientServerObject getSubCSO(int idx)
  {
    // Wraps the single index in a one-element list. If the lookup finds nothing, the result is
    // null instead of an empty collection.
    return this.getSubCSOs(Collections.singletonList(idx)).stream().findFirst().orElse(null);
  }

  /**
   * Retrieve the ClientServerObjects that are represented by the given plot index values.
   * 
   * @param idxs The plot index values for which to find the ClientServerObjects. Must be non-negative values.
   * @return The ClientServerObjects that are represented by the given plot index values.
   */
  public Collection<ClientServerObject> getSubCSOs(Collection<Integer> idxs);
}
