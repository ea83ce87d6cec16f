package star.common;

import java.util.Collection;

/**
 * A source of grid data objects. The collection is raw-typed.
 */
public interface GridDataProvider 
{
  /**
   * Returns the grid data objects of this provider.
   */
  public Collection getGridDatas() ;
}
