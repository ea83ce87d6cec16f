/*
 * Lookup table that differs from its base only in its bean label and in the fixed color-map id it
 * reports.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "high-contrast", hint = "high contrast lookup table")
public class HighContrastLookupTable extends LookupTable {

  public HighContrastLookupTable(final ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public int getColorMapId() {
    return 12;
  }

}
