package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Managed reference to a ColumnDescriptor object currently bound
 * to an appropriate filter model.
 */
public class FilteredTableColumnReference
  extends FilteredReference<ColumnDescriptor> {
  /** Object key
   * @param key ClientServerObjectKey
   */
  public FilteredTableColumnReference(ClientServerObjectKey key) {
    // A typed reference only; all filtering and caching come from FilteredReference.
    super(key);
  }
}
