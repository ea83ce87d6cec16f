/*
 * Binning resolution held as one int property on a client-server object, read back as an int and
 * clamped to at least 1 on write.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Resolution", hint = "Binning Resolution")
public class AverageProfilePartResolution extends ClientServerObject
{
  public static final String _resolutionTag = "Resolution";

  public AverageProfilePartResolution(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Resolution", hint = "[Averaging direction resolution]")
  public int getResolution()
  {
    return getInt(_resolutionTag);
  }

  /**
   * Clamping example: 0 or -5 stores 1, while 20 stores 20.
   */
  public void setResolution(int resolution)
  {
    set(_resolutionTag, Math.max(resolution, 1));
  }

}
