/*
 * Declares access to a VolumeShapeGroup for objects that supply one.
 */
package star.common;

public interface VolumeShapeGroupProvider {
  public VolumeShapeGroup getVolumeShapeGroup();
}
