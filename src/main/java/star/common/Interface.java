package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An Interface
 */
@StarBean(display = "Interface",
          hint = "An Interface")
public abstract class Interface
  extends PartGroupableModelPart
{

  public Interface(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the interface type
   */
  @StarBeanProperty(display = "Type",
                    hint = "Interface type",
                    editor = ConditionTypeEditor.class,
                    index = 5)
  public InterfaceType getInterfaceType()
  {
    // Same child name the setter writes; the cast assumes it holds an InterfaceType.
    return (InterfaceType)getClientServerObject("InterfaceType");
  }

  /**
   * @param type The new interface type
   */
  public void setInterfaceType(InterfaceType type)
  {
    set("InterfaceType", type);
  }

  /**
   * @param interfaceTypeClass a class representing an interface type (e.g. WallInterfaceType.class)
   */
  public <T extends InterfaceType> void setInterfaceType(Class<T> interfaceTypeClass)
  {
    // Uses the type instance held by the simulation's ConditionTypeManager rather than
    // constructing one.
    ConditionTypeManager typeManager =
      getSimulation().get(ConditionTypeManager.class);
    setInterfaceType(typeManager.get(interfaceTypeClass));
  }

  /**
   * @return the icon symbol
   */
  public String getIconSymbol()
  {
    return getString("IconSymbol");
  }

  /** Deprecated; use setInterfaceType() instead
   * @param interfaceTypeClass
   * @deprecated
   * @see #setInterfaceType(Class)
   */
  public <T extends InterfaceType> void setConditionType(Class<T> interfaceTypeClass)
  {
    // Identical to setInterfaceType(Class).
    ConditionTypeManager typeManager =
      getSimulation().get(ConditionTypeManager.class);
    setInterfaceType(typeManager.get(interfaceTypeClass));
  }

  /**
   * @return null
   * @deprecated
   */
  @Deprecated
  public Region getRegion0()
  {
    // Always null, so callers must handle a missing region.
    return null;
  }

  /**
   * @return null
   * @deprecated
   */
  @Deprecated
  public Region getRegion1()
  {
    return null;
  }

  /**
   * Always false whatever is stored; the property is hidden from the sheet.
   */
  @Override
  @StarBeanProperty(display = "Allow Per-Part Values",
      hint = "Allow assignment of per-part values",
      expert = true,
      hidden = true)
  public boolean getAllowPerPartValues()
  {
    // interfaces never allow per-part values
    return false;
  }
}
