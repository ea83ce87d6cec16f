/*
 * Exposes one expert boolean bean property that sets whether prism layer detection uses the
 * mesher-provided Prism Layer Cells field function. The value is stored on the server object under
 * one string key, which the getter and setter share.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Use Meshing Provided Field Function 
 * <br>
 * Use the field function Prism Layer Cells to improve the 
 * prism layer detection. 
 */ 
@StarBean(display = "Prism Layer Detection Control",
 hint = "Use the field function Prism Layer Cells to improve the " +
      "prism layer detection.",
 visualId = "BoundaryConditionNodeIcon")
public class PrismLayerDetectionControl extends ClientServerObject {

  public PrismLayerDetectionControl(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(expert = true, 
      display = "Use Meshing Provided Field Function",
      hint = "Use the field function Prism Layer Cells to " +
      "improve the prism layer detection.")
  public boolean getUsePrismLayerMesherFieldFunction() {
    // Getter and setter must use the same key string, or they read and write different values.
    return this.getBoolean("UsePrismLayerMesherFieldFunction");
  }

  public void setUsePrismLayerMesherFieldFunction(boolean newValue) {
    this.set(("UsePrismLayerMesherFieldFunction"), newValue);
  }
}
