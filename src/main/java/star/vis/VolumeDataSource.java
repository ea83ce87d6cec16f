package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.Region;

/**
 * This is vis class to represent a region specific volume data source.
 * @internal
 */
public class VolumeDataSource extends VisDataSource{

  public VolumeDataSource(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Red, Green, Blue color values for display of the region.
   * @return color of the region
   */
  public DoubleVector getRegionColor() {
      // The color is looked up per region from the scene manager, not stored on this source.
      return getRegion().getSimulation().getSceneManager().getColorForRegion(getRegion());
  }
  
  
  /**
   * The output piece is ignored, so every piece gets the region's color.
   */
  public DoubleVector getRegionColor(OutputPiece op) {
      return getRegionColor();
  }
  
  /**
   * The region which is the data source of this VolumeDataSource.
   * @return Underlying region.
   */
  @Override
  public Region getRegion() {
    return (Region) getClientServerObject("Region");
  }

  /**
   * Returns the part entity associated with this volume data source.
   *
   * @return The part entity. This should always return the volume region.
   */
  @Override
  public NamedObject getPartEntity() {
    // Returns the same object as getRegion.
    return getRegion();
  }
}
