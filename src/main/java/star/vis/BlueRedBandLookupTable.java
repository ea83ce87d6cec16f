/*
 * Blue-red lookup table with banded opacity; its only own behaviour is the colour map id it
 * returns.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="blue-red-band", hint="blue-red lookup table with opacity linearly decreasing to min and max")
public class BlueRedBandLookupTable extends LookupTable
{
  public BlueRedBandLookupTable(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public int getColorMapId()
  {
    return 3;
  }

}
