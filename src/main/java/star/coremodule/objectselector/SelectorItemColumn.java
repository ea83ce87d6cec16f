/*
 * Defines a single table column whose cell value is the row's SelectorItem itself, typed as
 * SelectorItem, under a localized column name.
 */
package star.coremodule.objectselector;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class SelectorItemColumn implements Column<SelectorItem, SelectorItem> {

  @StarField("Results")
  private static final String COLUMN_NAME = Localizer.getField("COLUMN_NAME");

  @Override
  public String getName() {
    return COLUMN_NAME;
  }

  @Override
  public Class<SelectorItem> getType() {
    return SelectorItem.class;
  }

  @Override
  public SelectorItem getValue(SelectorItem key) {
    // The row key is returned unchanged, so the cell holds the whole item rather than a field of
    // it.
    return key;
  }
}
