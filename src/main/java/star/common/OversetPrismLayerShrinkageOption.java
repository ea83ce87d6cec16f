package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Shrinkage Option 
 * <br>
 * Prism layers are no further shrinked, if the target or the 
 * specified stopping criteria are reached. 
 * 
 * See Also: 
 * <br>
 * * FlexibleEnumeratedOption 
 * * MinimumGapDistance
 * * NumAdaptivePrismLayers
 * 
 */ 
@StarBean(display = "Prism Layer Shrinkage",
 hint = "Prism layers are no further shrinked, if " +
      "the target or the specified stopping criteria " +
      "are reached.",
 visualId = "BoundaryConditionNodeIcon")
public class OversetPrismLayerShrinkageOption  extends FlexibleEnumeratedOption<OversetPrismLayerShrinkageOption.Type>{

  /**
   * Selectable shrinkage criteria. The ints returned by getValue equal the deprecated int
   * constants below (0 and 1), so the two sets must stay in step.
   */
  public static enum Type implements Localizable, SerializableEnum {
    
    @StarField(value = "Maximum Stretch Factor")
    MAXIMUM_STRECH_FACTOR(0),
    
    @StarField(value = "Minimum Gap Distance")
    MINIMUM_GAP_DISTANCE(1);
    
    private final int value;
    private final String presentationName;
    
    /**
     * The display name is looked up by the constant's own name, for example MINIMUM_GAP_DISTANCE,
     * when the constant is created.
     */
    Type(int value){
      this.value = value;
      this.presentationName = Localizer.getField(this.name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }
  
  /**
   * Maximum Stretch Factor 
   * <br>
   * Depends on a specified maximum stretch factor.
   */
  @Deprecated
  public static final int MAXIMUM_STRETCH_FACTOR = 0;
  
  /**
   * Minimum Gap Distance 
   * <br>
   * Depends on a specified minimum gap distance.
   */
  @Deprecated
  public static final int MINIMUM_GAP_DISTANCE = 1;
    

  public OversetPrismLayerShrinkageOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Overridden only to attach this class's display text and hint; the value comes unchanged from
   * the superclass.
   */
  @StarBeanProperty(display = "Shrinkage Option",
            hint = "Prism layers are no further shrinked, if " +
            "the target or the specified stopping criteria " +
            "are reached.")
  @Override
  public EnumeratedOptionInput<OversetPrismLayerShrinkageOption.Type> getSelectedInput() {
    return super.getSelectedInput();
  }

}
