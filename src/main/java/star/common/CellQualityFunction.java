package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class represents the Cell Quality Function.
 * 
 */
@StarBean(display = "Cell Quality", hint = "Polyhedral quality of each cell")
public class CellQualityFunction extends PrimitiveFieldFunction
{

  /**
   * Constructs a CellQualityFunction
   * @param key The key
   */
  public CellQualityFunction(ClientServerObjectKey key)
  {
    // Built from its key alone; all behavior comes from PrimitiveFieldFunction.
    super(key);
  }
}
