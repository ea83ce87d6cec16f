/*
 * Declares the banded cool-warm lookup table. It differs from its LookupTable base only in the
 * fixed color map id it reports.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "cool-warm-band", hint = "cool-warm lookup table with increasing opacity towards min and max")
public class CoolWarmBandLookupTable extends LookupTable {

  public CoolWarmBandLookupTable(ClientServerObjectKey objKey) {
    super(objKey);
  }

  @Override
  public int getColorMapId() {
    // This id differs from the plain cool-warm table's 7.
    return 8;
  }
}
