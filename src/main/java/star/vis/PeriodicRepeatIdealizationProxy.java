/*
 * Exposes a Displayer's periodic-repeat display settings as bean properties for a property sheet.
 * Every getter and setter forwards to the wrapped Displayer, so the proxy holds no state of its
 * own. The mode enum decides how the repetitions are bounded: by a repeat count, by an angular
 * extent, or by the full circle.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Exposes the periodic repeat settings of a Displayer as bean properties.
 */
@StarBean(
    display = "Periodic Repeat Control",
    hint    = "Control the Visualization of the Periodic Repetitions"
)
public class PeriodicRepeatIdealizationProxy
{
  /**
   * Set once in the constructor. Every property read and write goes through this instance.
   */
  private final Displayer displayer;

  public PeriodicRepeatIdealizationProxy(Displayer instance) 
  {
    displayer = instance;
  }
  
  @StarBeanProperty(
    display = "Repeat Mode",
    hint = "Select Repeat Mode",
    link = "IdealizationModeEnum"
  )
  public PeriodicIdealizationMode getIdealizationModeEnum() 
  {
    // Reads the mode stored under "IdealizationModeEnum" as a typed enum constant. The setter
    // writes back under the same key.
    return displayer.<PeriodicIdealizationMode>getEnum("IdealizationModeEnum", PeriodicIdealizationMode.class);
  }

  
  public void setIdealizationModeEnum(PeriodicRepeatIdealizationProxy.PeriodicIdealizationMode v) 
  {
    displayer.<PeriodicRepeatIdealizationProxy.PeriodicIdealizationMode>set("IdealizationModeEnum", v);
  }

  /**
   * Each constant carries a fixed integer, 0 to 2, returned by getValue for serialization.
   * Reordering the constants does not change the stored values, but changing the integers does.
   */
  public static enum PeriodicIdealizationMode implements Localizable, SerializableEnum 
  {
    @StarField("Number of Repeats") NUMREPEATS(0),
    
     @StarField("Angular Extend") MAXANGLE(1),
     
     @StarField("Full Extend") THREESIXTY(2);
     
    private final int value;
    private final String presentationName;    
    
    private PeriodicIdealizationMode(int value) 
    {
      this.value = value;
      // The display text is looked up once per constant, when the enum is initialized, using the
      // constant's name as the Localizer key.
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() 
    {
      return value;
    }

    @Override
    public String getPresentationName() 
    {
      return presentationName;
    }
  }
  
  @StarBeanProperty(
    display= "Number of Repeats",
    hint = "Number of Repeats",
    link = "PeriodicIdealizationRepeatCount"
  )
  @StarBeanBounded(min = 0.0, includeMin = true)
  public int getRepeatValue() 
  {
    // The lower bound of zero on this property is inclusive, so zero repeats is a valid value.
    return displayer.getPeriodicIdealizationRepeatCount();
  }

  
  public void setRepeatValue(int value) 
  {
    displayer.setPeriodicIdealizationRepeatCount(value);
  }
  
  @StarBeanProperty(
    display= "Angular Extend",
    hint = "Angular Extend",
    link = "PeriodicIdealizationMaxAngle"
  )
  @StarBeanBounded(min = 0.0, includeMin = true)
  public ScalarPhysicalQuantityInput getPeriodicIdealizationMaxAngle() 
  {
    return displayer.getPeriodicIdealizationMaxAngle();
  }

  
  public void setPeriodicIdealizationMaxAngle(ScalarPhysicalQuantityInput value) 
  {
    displayer.setPeriodicIdealizationMaxAngle(value);
  }  
  
  /**
   * @return the current Displayer associated with this object
   */
  public Displayer getInstance()
  {
    return displayer;
  }
       
}
