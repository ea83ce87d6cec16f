/*
 * Declares the plain cool-warm lookup table, a LookupTable subclass that only reports its own
 * fixed color map id.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "cool-warm", hint = "cool-warm lookup table")
public class CoolWarmLookupTable extends LookupTable {

  public CoolWarmLookupTable(ClientServerObjectKey objKey) {
    super(objKey);
  }

  @Override
  public int getColorMapId() {
    return 7;
  }
}
