package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Data derived from imported data.
 *
 * @see DerivedData
 */
@StarBean(display = "Imported Derived Data",
        hint = "A data derived from a imported data")
public class ImportedDerivedData extends DerivedData {
  /**
   * Creates a new instance of this class.
   *
   * @param key Object key.
   */
  public ImportedDerivedData(final ClientServerObjectKey key) {
    // This adds no state; the class type is what ImportedDerivedDataGroup reports as its managed
    // type.
    super(key);
  }
}
