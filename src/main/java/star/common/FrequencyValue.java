package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Frequency value for the FFT.
 */
@StarBean(display = "Frequency value", hint = "Frequency value for Fft")
public class FrequencyValue extends ScalarPhysicalQuantity
{

  /**
   * Construct a new FrequencyValue with the given key.
   *
   * @param key the client server object key used to register this instance
   *            to the Neo object registry
   */
  public FrequencyValue(ClientServerObjectKey key)
  {
    // Adds no behaviour to ScalarPhysicalQuantity; only the StarBean display name and hint set it
    // apart.
    super(key);
  }

}
