package star.base.neo;

import java.awt.datatransfer.DataFlavor;

/**
 * <p>
 * CsoKeyProvider is used to attach object keys as transferable data during
 * drag and drop operations.
 * </p>
 */
public interface CsoKeyProvider {

  /**
   * The representation class is this interface, so a transfer can be queried for the provider.
   */
  public final DataFlavor CSO_KEY_PROVIDER_DATA_FLAVOR = new DataFlavor(CsoKeyProvider.class, "CsoKeyProvider");

  public String getObjectKeyAsString();
}
