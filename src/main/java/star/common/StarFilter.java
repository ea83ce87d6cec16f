/*
 * Client-side handle for a named query filter. Deleting it sends a DeleteQueryFilter command with
 * the filter itself as the argument. The description is read and written through the "Description"
 * property.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 *  <b>Deprecated.</b> Represents a filter by which sets of objects can be filtered for an operation. 
 */
@Deprecated
@StarBean(
  display = "Query Filter",
  hint = "Set of rules for object query",
  visualId = "filterIcon")
public class StarFilter extends NamedObject
{

  public StarFilter(ClientServerObjectKey key)
  {
    super(key);
  }

  public void delete()
  {
    NeoProperty args = new NeoProperty();
    // The filter passes itself under the "Filter" key that the delete command expects.
    args.put("Filter", this);
    execute("DeleteQueryFilter", args);
  }

  @StarBeanProperty(
      display = "Description",
      hint = "Filter Description" )
  public String getDescription() { return getString("Description"); }
  public void setDescription(String description) { set("Description", description); }

}
