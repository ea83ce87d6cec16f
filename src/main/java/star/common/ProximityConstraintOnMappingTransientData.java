package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Proximity constraint settings used in mapping.
 */
@StarBean(display = "Proximity Constraint", 
          hint = "Proximity Constraint")
public class ProximityConstraintOnMappingTransientData extends ClientServerObject
{
  /**
   * The "IsAbsolute" and "AbsoluteTolerance" keys are written inline further down.
   */
  private static final String PROXIMITY_TOLERANCE = "ProximityTolerance",
                              ENABLED             = "Enabled";

  /**
   * Constructor.
   */
  public ProximityConstraintOnMappingTransientData(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Toggle for enabling the proximity check or not.
   */
  @StarBeanProperty(display = "Enable", 
                    hint = "Enable proximity constraint",
                    index = 1)
  public boolean getEnabled()
  {
    return getBoolean(ENABLED);
  }

  /**
   * Set the enable or not for the proximity check.
   *
   * @param newValue whether the proximity check is enabled.
   */
  public void setEnabled(boolean newValue)
  {
    set(ENABLED, newValue);
  }

  /**
   * The tolerance to use in proximity constraint.
   */
  @StarBeanProperty(display = "Relative Proximity Tolerance", 
                    hint = "Specify the proximity tolerance relative to maximum target mesh size",
                    index = 3)
  public double getProximityTolerance()
  {
    return getDouble(PROXIMITY_TOLERANCE);
  }

  /**
   * Set the tolerance to use in proximity constraint.
   *
   * @param newValue the tolerance to use.
   */
  public void setProximityTolerance(double newValue)
  {
    // The relative tolerance is stored only when the constraint is enabled and absolute mode is
    // off; otherwise the call is silently ignored. Set Enabled and IsAbsolute first.
    if (getEnabled() && !getIsAbsolute())
      set(PROXIMITY_TOLERANCE, newValue);
  }
  
  /**
   * Returns absolute toggle indicator
   */
  @StarBeanProperty(display = "Use Absolute Tolerance", 
                    hint = "Use the absolute tolerance for the proximity check",
                    index = 2)
  public boolean getIsAbsolute()
  {
    return getBoolean("IsAbsolute");
  }

  /**
   * Set the toggle indicator of absolute tolerance or not. 
   *
   * @param newValue whether absolute tolerance is used
   */
  public void setIsAbsolute(boolean newValue)
  {
    set("IsAbsolute", newValue);
  }
  
  /**
   * Get absolute tolerance for the proximity constraint
   */
  @StarBeanProperty(display = "Absolute Proximity Tolerance",
                    hint = "Specify the absolute value of proximity tolerance",
                    index = 4)
  public ScalarPhysicalQuantityInput getAbsoluteToleranceInput()
  {
    // Editing goes through the input of the child quantity rather than a value held on this
    // object.
    return getAbsoluteTolerance().getInput();
  }

  /**
   * Set the absolute tolerance for the proximity constraint
   *
   * @param v the absolute proximity tolerance specified 
   */
  public void setAbsoluteToleranceInput(ScalarPhysicalQuantityInput v)
  {
    // The value is applied only when the constraint is enabled, absolute mode is on and
    // v.isConstantValue() is at least 0.0, or null for a non-constant input, which is applied
    // unchecked; otherwise nothing changes. A null v throws once the first two conditions hold.
    if (getEnabled() && getIsAbsolute() && (v.isConstantValue() == null || v.isConstantValue() >= 0.0))
      getAbsoluteTolerance().setInput(v);
  }
  
  /**
   * Returns Absolute Tolerance
   */
  public ScalarPhysicalQuantity getAbsoluteTolerance()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("AbsoluteTolerance");
  }

  //---------------------------------------
  // Journal Support
  //---------------------------------------
  /**
   * Return the journal string for a child of this object.
   *
   * @param child The child for which we want the journal string.
   *
   * @return The journal string representing the child.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // This prefix is discarded when the child is not the absolute tolerance and super builds the
    // string.
    String j = asJournalSymbol() + ".";

    if (child == getAbsoluteTolerance())
    {
      j += "getAbsoluteTolerance()";
    }
    else
       j = super.journalChild(child);
    return j;
  }
}
