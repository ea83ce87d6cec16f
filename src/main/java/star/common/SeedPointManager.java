package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * SeedPointManager manages common SeedPoint data.
 */
public abstract class SeedPointManager
  extends ClientServerObjectManager
{

  public SeedPointManager( ClientServerObjectKey key ) {
    super( key );
  }
  
  public abstract SeedPoint createSeedPoint() ;

  /**
   * A parent or grandparent that is a Region selects the derived part filter. getParent() must not
   * return null here.
   */
  public FilterModel getFilterModel(){
    // Managers below a region use the derived part filter, others the geometry parts filter.
    ClientServerObject parent = getParent();
    ClientServerObject grandparent = parent.getParent();
    if ( parent instanceof Region || grandparent instanceof Region )
    {
      return ( FilterModel.DerivedPartRegionBoundaryFilterModel );
    }
    else
    {
      return ( FilterModel.GeometryPartsFilterModel );
    }
  }
  
  @Override
  public Class< ? extends ClientServerObject > getManagedType() {
    // Declares ClientServerObject as the managed type, not SeedPoint.
    return( ClientServerObject.class );
  }

}
