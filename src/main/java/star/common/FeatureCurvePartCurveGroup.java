package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;

public class FeatureCurvePartCurveGroup extends PartCurveGroup
{
  
  public FeatureCurvePartCurveGroup(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
  }
  
  /**
   * The parent must be a FeatureCurve, or this cast throws ClassCastException.
   */
  public FeatureCurve getFeatureCurve()
  {
    return (FeatureCurve)this.getParent();
  }
  
  /**
   * Returns a {@link SourceProvider} for {@link PartCurveGroup}
   * 
   * @return a {@link SourceProvider} for {@link PartCurveGroup}
   */
  public SourceProvider getSourceProvider()
  {
    // Candidate part curves come from every part in the feature curve's region, not only from
    // parts already chosen.
    Collection<GeometryPart> allParts = getFeatureCurve().getRegion().getPartGroup().getObjects();
    return new PartCurvesProvider(allParts);
  }

}
