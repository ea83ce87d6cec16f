/*
 * Represents one physics continuum on the client. It returns itself from getPhysicsContinuum and
 * looks up its initial-condition and reference-value managers as typed children. It also keeps two
 * boolean server properties, active and motion-active, under the string keys below.
 * isChimeraGridEnabled asks the server through a named command instead of reading a property.
 * journalChild turns either manager back into the accessor call that reaches it and leaves every
 * other child to the parent class.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This class holds all the settings that are specific to a physics continuum.
 */
@StarBean(display="Physics Continuum", hint="A Physics Continuum")
public class PhysicsContinuum extends Continuum
{
  /**
   * Property keys shared by the setters and getters below; each pair must use the same key to read
   * back what it wrote.
   */
  public static final String PROP_ISACTIVE = "IsActive";
  public static final String PROP_IS_MOTION_ACTIVE = "IsMotionActive";

  public PhysicsContinuum(ClientServerObjectKey key)
  {
    super(key);
  }


  @Override
  public PhysicsContinuum getPhysicsContinuum()
  {
    return this;
  }

  public InitialConditionManager getInitialConditions()
  {
    return get(InitialConditionManager.class);
  }

  /**
   * @return null if no reference value manager.
   */
  public ReferenceValueManager getReferenceValues()
  {
    return get(ReferenceValueManager.class);
  }


  /**
   * Asks the server whether the Chimera Grid model is activated.
   *
   * @return True if Chimera Grid model is enabled
   */
  public boolean isChimeraGridEnabled()
  {
    NeoProperty args = new NeoProperty();
    args.put("Continuum", this);
    // The server replies with a property set, and the flag is read under the key
    // isChimeraGridEnabled, so the command name and the response key have to match what the server
    // sends.
    NeoProperty response = execute("IsChimeraGridEnabled", args);
    return response.getBoolean("isChimeraGridEnabled");
  }

  public void setIsActive(boolean newValue)
  {
    set(PROP_ISACTIVE, newValue);
  }

  @StarBeanProperty(display="Active", hint="This continuum is active during iteration",expert=true)
  public boolean getIsActive()
  {
    return getBoolean(PROP_ISACTIVE);
  }

  public void setIsMotionActive(boolean newValue)
  {
    set(PROP_IS_MOTION_ACTIVE, newValue);
  }

  @StarBeanProperty(display="Motion Always Active", hint="Motion for this continuum is active even if continuum is inactive",expert=true)
  public boolean getIsMotionActive()
  {
    return getBoolean(PROP_IS_MOTION_ACTIVE);
  }


  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol()+".";

    // Children are matched by identity, so only the exact manager objects returned by the getters
    // are recognised.
    if (child == this.getInitialConditions())
    {
      j += "getInitialConditions()";
    }
    else if (child == this.getReferenceValues())
    {
      j += "getReferenceValues()";
    }
    else
    {
      // An unmatched child discards the prefix built above and uses the inherited journal text
      // instead.
      j = super.journalChild(child);
    }
    return j;
  }
}
