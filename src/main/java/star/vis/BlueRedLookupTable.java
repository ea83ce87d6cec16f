/*
 * Plain blue-red lookup table, told apart from the others only by the colour map id 0.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="blue-red", hint="blue-red lookup table")
public class BlueRedLookupTable extends LookupTable
{
  public BlueRedLookupTable(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public int getColorMapId()
  {
    return 0;
  }

}
