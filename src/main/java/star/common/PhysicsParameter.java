package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A reference to a ByPartParameterMethod.
 * A ByPartParameterMethod specifies different settings of a parameter for a set of model part subgroups.
 *
 * This class also gives the specification of the model part value.
 */
@StarBean(display="PhysicsParameter", hint="Physics Parameter",visualId="defaultFolder")
public abstract class PhysicsParameter<T extends ClientServerObject>
  extends PhysicsParameterBase
{
  protected PhysicsParameter(ClientServerObjectKey key)
  {
    super(key);
  }

  //
  // Key-Value methods
  //

  /**
   * Gets the model part value.
   *
   * @return  modelPartValue of this parameter
   */
  public T getModelPartValue()
  {
    // This reads the same key as getModelPartValueObject in the base, but typed as T, so T must
    // match the stored object.
    return getClientServerObject(PhysicsParameterBase.MODELPART_VALUE);
  }

  /**
   * Gets the by part parameter method object.
   *
   * @return  by part parameter method object
   */
  public ByPartParameterMethod getPartSubgroupValues()
  {
    return (ByPartParameterMethod)getClientServerObject("SubgroupValues");
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol()+".";
    // Only the subgroup values and model part value are named here; getMethod and other children
    // are journaled by the base class.
    if (child == getPartSubgroupValues())
    {
      j += "getPartSubgroupValues()";
    }
    else if (child == getModelPartValue())
    {
      j += "getModelPartValue()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
