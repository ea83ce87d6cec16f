package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 *  <b>Deprecated.</b> Represents a manager for all StarFilter objects in a Simulation object.
 */
@Deprecated
@StarBean(
  display = "Filters",
  hint = "Manager")
public class StarFilterManager extends ClientServerObjectManager<StarFilter>
{

  public StarFilterManager(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   *  <b>Deprecated.</b> Deletes a StarFilter object from the simulation object.
   */
  public void deleteQueryFilter(StarFilter filter)
  {
    // Both object overloads send only the object key string, so all deletes go through a single
    // command form.
    deleteQueryFilter(filter.getObjectKeyAsString());
  }

  /**
   *  <b>Deprecated.</b> Deletes an ObjectInfo object from the simulation object.
   */
  public void deleteQueryFilter(ObjectInfo filter)
  {
    deleteQueryFilter(filter.getObjectKeyAsString());
  }

  /**
   *  <b>Deprecated.</b> Deletes a filter given its filter key.
   */
  public void deleteQueryFilter(String filterKey)
  {
    NeoProperty args = new NeoProperty();
    args.put("Filter", filterKey);
    execute("DeleteQueryFilter", args);
  }

  /**
   *  <b>Deprecated.</b> Creates a new filter using the input filter query string.
   */
  public StarFilter createQueryFilter(String query)
  {
    NeoProperty args = new NeoProperty();
    args.put("FilterString", query);
    NeoProperty response = execute("CreateQueryFilter", args);
    // Null is returned when the server's response has no "Filter" entry.
    if (!response.containsKey("Filter"))
      return null;
    return (StarFilter)response.getObject("Filter", getObjectRegistry());
  }

  /**
   *  <b>Deprecated.</b> Creates a new filter using the input filter query string.
   */
  public static StarFilter createQueryFilter(Simulation sim, String query)
  {
    NeoProperty args = new NeoProperty();
    args.put("FilterString", query);
    // Unlike the instance method, this runs the command on the simulation itself and resolves the
    // result through the simulation's registry.
    NeoProperty response = sim.execute("CreateQueryFilter", args);
    if (!response.containsKey("Filter"))
      return null;
    return (StarFilter)response.getObject("Filter", sim.getObjectRegistry());
  }

  /**
   * Returns the type of objects held by this manager.
   */
  public Class<? extends ClientServerObject> getManagedType()
  {
    return StarFilter.class;
  }

}
