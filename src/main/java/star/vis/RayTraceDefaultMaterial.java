package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;

/**
 * This is a DefaultMaterial for Ray Trace. Its material properties cannot be changed and it cannot be renamed.
 */
public class RayTraceDefaultMaterial extends RayTraceSimpleMaterial {
  /**
   * Constructor for Ray Trace specific material - users should not create instances of this directly.
   *
   * @param key
   */
  public RayTraceDefaultMaterial(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Every property setter is an empty override, so edits to this material never take effect.
   */
  @Override
  public void setDiffuseColor(DoubleVector v) {

  }

  @Override
  public void setSpecularColor(DoubleVector v) {

  }

  @Override
  public void setAbsorptionPercent(double v) {

  }

  @Override
  public void setReflectionPercent(double v) {

  }

  @Override
  public void setRefractionPercent(double v) {

  }

  @Override
  public void setIndexOfRefraction(double v) {

  }

  @Override
  public void setReverseSurfaceOrientation(boolean val) {

  }

  /**
   * Loading properties is also ignored, so stored values cannot change this way.
   */
  @Override
  public void setPropertiesSilently(NeoProperty props) {

  }

  @Override
  public boolean canRename() {
    return false;
  }

}
