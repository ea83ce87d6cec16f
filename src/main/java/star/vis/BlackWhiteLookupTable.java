/*
 * Grayscale lookup table, told apart from other lookup tables only by the colour map id it
 * returns.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="grayscale", hint="black-white lookup table")
public class BlackWhiteLookupTable extends LookupTable
{
  public BlackWhiteLookupTable(ClientServerObjectKey key)
  {
    super(key);
  }

  public int getColorMapId()
  {
    return 10;
  }
}
