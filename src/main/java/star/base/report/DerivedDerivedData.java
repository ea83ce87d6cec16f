package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A data derived from a derived data.
 */
@StarBean(display = "Derived Derived Data",hint = "A data derived from a derived data")
public class DerivedDerivedData extends DerivedData
{
  /**
   * Constructs a DerivedDerivedData with the specified server-client object key.
   *
   * @param key Key uniquely identifying the DerivedDerivedData with a server.
   */
  public DerivedDerivedData(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Stores the source under the "InputData" property; this kind of data takes another derived data
   * as its input.
   */
  public void setInputData(DerivedData derivedData)
  {
    set("InputData", derivedData);
  }
}
