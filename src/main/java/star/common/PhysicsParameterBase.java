package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Base of physics parameters: holds the by-part flags, the method object
 * and the model part value.
 */
@StarBean(display="PhysicsParameterBase", hint="PhysicsParameter")
public class PhysicsParameterBase extends ClientServerObject
{
  /*
   * Property that indicates if the values should be specified
   * in a part by part basis
   */
  public static final String SPECIFIED_BY_PART = "SpecifiedByPart";

  /*
   * Property that indicates if the Specified By part property should
   * be visible or not ( at the GUI level ).
   */
  public static final String ENABLE_SPECIFIED_BY_PART = "EnableSpecifiedByPart";

  /*
   * Property for the model part value.
   */
  public static final String MODELPART_VALUE = "ModelPartValue";


  public PhysicsParameterBase(ClientServerObjectKey key)
  {
    super(key);
  }

  //
  // Key-Value related methods
  //

  /**
   * Tells if this parameter is specified by part or not.
   *
   * @return  SpecifiedByPart
   */
  @StarBeanProperty(display="Specify by Part Subgroup",
                    hint="Specify values on a per-Part-Subgroup basis.  (Access requires \"Allow Per-Part/Part Surface/Contact Values\" to " +
                         "be enabled on the associated region, boundary, or interface. This property will be read-only otherwise.)",
                    expert=false)
  public boolean getSpecifiedByPart()
  {
    // Per the hint, this is read-only unless per-part values are allowed on the associated region,
    // boundary or interface.
    return getBoolean(SPECIFIED_BY_PART);
  }

  /**
   * Set the SpecifiedByPart flag.
   *
   * @param flag new SpecifiedByPart flag value
   */
  public void setSpecifiedByPart(boolean flag)
  {
    set(SPECIFIED_BY_PART, flag);
  }

  /**
   * Gets the Enable SpecifiedByPart flag value
   *
   * This property indicates if the Specified By part property should
   * be visible or not ( at the GUI level )
   *
   * @return  Enable SpecifiedByPart flag value
   */
  @Internal
  public boolean getEnableSpecifiedByPart()
  {
    // This only controls whether the by-part flag is shown in the GUI, and this class gives it no
    // setter.
    return getBoolean(ENABLE_SPECIFIED_BY_PART);
  }

  /**
   * Retrieves the method property object which is a descendant
   * of ClientServerObject.
   *
   * @return method object
   */
  public ClientServerObject getMethod()
  {
    return getClientServerObject("Method");
  }


  /**
   * Retrieves the MODELPART_VALUE property object which is a descendant
   * of ClientServerObject.
   *
   * @return model part value object
   */
  public ClientServerObject getModelPartValueObject()
  {
    return getClientServerObject(MODELPART_VALUE);
  }



  //
  // Override methods
  //



  /**
   * Tells if this object has anything in it or not.
   *
   * @return tells if this object has anything in it or not
   */
  @Override
  public boolean isEmpty()
  {
    // This never reports empty, so the node always shows even though it lists only the method
    // child.
    return false;
  }

  /**
   * Gets the list of children to be displayed.
   *
   * @return  list of children to be displayed
   */
  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> objects = new Vector<Object>();
    // Only the method is listed as a displayed child; the model part value is not shown in the
    // tree.
    objects.add(getMethod());
    return objects;
  }

  @Override
  protected void firePropertyChange(String property)
  {
    // The base notifies property listeners first, then the changed observable fires for every
    // property, not just selected ones.
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol()+".";
    if (child == getMethod())
    {
      // The method's class is journaled as the argument, so replay asks getMethod for that
      // specific method type.
      j += "getMethod(" + new NeoClassArgument(child.getClass()).asJournal(child.getJournal()) + ")";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
