/*
 * Manager with a filter model that reports PartCurve as its managed type.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class PartCurveGroup extends ManagerWithFilterModel<PartCurve> {
    
  public PartCurveGroup(final ClientServerObjectKey key){
    super(key);
  }
  
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return PartCurve.class;
  }

}
