/*
 * Internal dynamic query group of part curves; its only addition to the base group is reporting
 * PartCurve as the managed type.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

@Internal
public class FeatureCurvePartCurvesDynamicQueryGroup extends DynamicQueryGroup<PartCurve>
{
  
  public FeatureCurvePartCurvesDynamicQueryGroup(ClientServerObjectKey lk)
  {
    super(lk);
  }
  
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return PartCurve.class;
  }
  
}
