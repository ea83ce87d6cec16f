/*
 * Describes a visualization transform that is always periodic, with its settings kept as named
 * properties of the client-server object. The interface and repeat count are read from those
 * properties. The other transform inputs come unchanged from VisTransform and are re-declared only
 * to mark them read-only in the property sheet. The interface is shown as text through
 * getInterfaceAsString, which builds on getInterface.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.BoundaryInterface;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 *   A periodic repeat transform.
 */
@StarBean(
   display = "PeriodicRepeat", 
   hint    = "A periodic repeat transform"
) 
public class PeriodicRepeat extends VisTransform
{
  public PeriodicRepeat(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @Override
  public boolean isPeriodic() { return true; }
  
  public BoundaryInterface getInterface() 
  {
    // The interface is stored as a reference string. When it reads "0L" the method returns null
    // instead of resolving it, so callers must handle a missing interface.
    if(getString("Interface").equals("0L"))
      return null;
    else
      return (BoundaryInterface) getClientServerObject("Interface");
  }
  
  @StarBeanProperty(
     readOnly   = true,
     display    = "Interface",
     hint       = "Associated Interface",
     booleanValues = {@StarBeanProperty.BooleanValue(key="suppressCustomEditor", value=true)}
  ) 
  public String getInterfaceAsString() 
  {
    // Falls back to an empty string so the read-only property never shows null when no interface
    // is linked.
    BoundaryInterface iface = getInterface();
    if(iface!=null)
      return iface.toString();
    else
      return "";
  }
  
  @StarBeanProperty(
    display = "Number Of Repeats",
    hint    = "Number Of Repeats"
  )
  @StarBeanBounded(min = 0)
  public int getNumberOfRepeats()
  {
    // StarBeanBounded gives the property editor a lower bound of zero. setNumberOfRepeats passes
    // its argument to the property as given.
    return getInt("NumberOfRepeats");
  }
  
  public void setNumberOfRepeats(int num)
  {
    set("NumberOfRepeats", num);
  }
  
  /**
   * This and the overrides below return the inherited value unchanged. They exist only to attach
   * read-only property metadata.
   */
  @Override
  @StarBeanProperty(
     readOnly  = true,
     display   = "Coordinate System",
     hint      = "Coordinate system properties are specified in"
  )
  public CoordinateSystem getCoordinateSystem() {
    return super.getCoordinateSystem();
  }
  
  @Override
  @StarBeanProperty(
     readOnly  = true,
     display   = "Rotation Axis",
     hint      = "Axis of Rotation",
     editor    = CoordinateInputEditor.class
  )
  public CoordinateInput getRotationAxisInput() {
    return super.getRotationAxisInput();
  }

  @Override
  @StarBeanProperty(
     readOnly  = true,
     display   = "Rotation Angle",
     hint      = "Angle of rotation about rotation axis",
     editor    = CoordinateInputEditor.class
  )
  public ScalarPhysicalQuantityInput getRotationAngleInput() {
    return super.getRotationAngleInput();
  }

  @Override
  @StarBeanProperty(
     readOnly  = true,
     display   = "Rotation Origin",
     hint      = "Axis of Rotation Origin",
     editor    = CoordinateInputEditor.class
  )
  public CoordinateInput getRotationOriginInput() {
    return super.getRotationOriginInput();
  }

  @Override
  @StarBeanProperty(
      readOnly = true,
      display  = "Translation",
      hint     = "Translation Vector",
      editor   = CoordinateInputEditor.class
  )
  public CoordinateInput getTranslationInput() {
    return super.getTranslationInput();
  }

  /**
   * Scale is shown read-only with the custom editor suppressed, unlike the coordinate inputs
   * above.
   */
  @Override
  @StarBeanProperty(
      readOnly = true,
      display  = "Scale",
      hint     = "Scaling Vector",
      booleanValues = {@StarBeanProperty.BooleanValue(key="suppressCustomEditor", value=true)}
  )
  public DoubleVector getScale() {
    return super.getScale();
  }
}
