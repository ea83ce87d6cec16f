/*
 * Blue-red lookup table with rising opacity; its only own behaviour is the colour map id it
 * returns.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="blue-red-highpass", hint="blue-red lookup table with linearly increasing opacity")
public class BlueRedHighpassLookupTable extends LookupTable
{
  public BlueRedHighpassLookupTable(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public int getColorMapId()
  {
    return 4;
  }

}
