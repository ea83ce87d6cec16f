/*
 * A parameter method labelled "By Part", whose tree children and object list are both the children
 * of its "ValueManager" object.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * <code>ByPartParameterMethod</code> defines a by-part parameter method.
 */
@StarBean(
  display="By Part",
  hint="By part grouping")
public class ByPartParameterMethod extends PartSubgroupCorrelatedObject
{
  public ByPartParameterMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the value manager.
   */ 
  public ParameterLeafManager getValueManager()
  {
    return (ParameterLeafManager) getClientServerObject("ValueManager");
  }
  
  @Override
  public Collection<Object> getChildren()
  {
    // Hands back the value manager's children rather than the manager itself, so they appear
    // directly under this node.
    return getValueManager().getChildren();
  }

  public synchronized Collection<Object> getObjects()
  {
    return getValueManager().getChildren();
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // Only the value manager gets a local journal form; any other child uses the superclass form.
    if (child == getValueManager())
      j += "getValueManager()";
    else
      j = super.journalChild(child);
    return j;
  }
}
