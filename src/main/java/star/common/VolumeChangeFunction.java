/*
 * Field function bean for volume change that adds only the key constructor to
 * PrimitiveFieldFunction.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Volume Change",
        hint = "The maximum increase in volume to any neighbor cell")
public class VolumeChangeFunction extends PrimitiveFieldFunction {

  public VolumeChangeFunction(ClientServerObjectKey key) {
    super(key);
  }
}
