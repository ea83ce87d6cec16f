package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Managed reference to a Table object currently bound to an
 * appropriate filter model.
 */
public class FilteredTableReference
  extends FilteredReference<Table> {
    /** Object key
     * @param key ClientServerObjectKey
     */
    public FilteredTableReference(ClientServerObjectKey key) {
      // A typed reference only; all filtering and caching come from FilteredReference.
      super(key);
  }
}
