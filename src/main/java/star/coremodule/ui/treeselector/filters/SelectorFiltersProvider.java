package star.coremodule.ui.treeselector.filters;

import java.util.List;
import java.util.Observable;

/**
 * An interface implemented by classes capable of providing TreeSelector
 * filters.
 */

@Deprecated
public interface SelectorFiltersProvider {

  public List<SelectorFilter> getSelectorFilters();
  
  /**
   * Fires when the list from getSelectorFilters may have changed, so callers should fetch it
   * again.
   */
  public Observable getFiltersChangedObservable();

}
