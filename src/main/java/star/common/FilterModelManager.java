package star.common;

/**
 * Manages the assignment of objects to a FilterModel.
 *
 * @deprecated Use {@link FilterModel#valueOf(String)} instead
 */
@Deprecated
public class FilterModelManager {
  /**
   * Gets a filter model for a given string.
   *
   * @param key the string key.
   * @param sim the simulation corresponding to the filter model.
   *
   * @return the filter model that corresponds to the string key.
   *
   * @deprecated Use {@link FilterModel#valueOf(String)} instead
   */
  @Deprecated
  public static FilterModel getFilterModel(String key, Simulation sim)
  {
    // The simulation argument is ignored. The result depends only on the key, and
    // FilterModel.valueOf's handling of unknown keys applies.
    return FilterModel.valueOf(key);
  }
}
