/*
 * Blue-red lookup table with falling opacity; it differs from the others only by its colour map
 * id.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="blue-red-lowpass", hint="blue-red lookup table with linearly decreasing opacity")
public class BlueRedLowpassLookupTable extends LookupTable
{
  public BlueRedLowpassLookupTable(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public int getColorMapId()
  {
    return 5;
  }

}
