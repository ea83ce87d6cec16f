/*
 * Describes a tensor profile by one isotropic scalar profile, a child fetched by name from the
 * object store. That child is the only child listed, the only one this class journals itself, and
 * the only object given a localized component label.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Isotropic Tensor", hint = "Tensor profile defined using isotropic components")
public class IsotropicTensorProfileMethod
  extends ProfileMethod
  implements ComponentNameProvider
{
  @StarField("Isotropic Component")
  private static final String COMPONENT_LABEL = Localizer.getField("COMPONENT_LABEL");
  
  public IsotropicTensorProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public ScalarProfile getIsotropicProfile()
  {
    return (ScalarProfile)getClientServerObject("IsotropicProfile");
  }
  
  /**
   * Always false: the isotropic profile child makes this method non-empty.
   */
  public boolean isEmpty()
  {
    return false;
  }
  
  public Collection<Object> getChildren()
  {
    Vector<Object> objects = new Vector();
    objects.add(getIsotropicProfile());
    return objects;
  }
  
  /**
   * The base change event fires first, then the changed observable is notified, so observers of
   * either kind see every property change.
   */
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }
  
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only the exact child instance gets the specific journal text, and any
    // other child is left to the base class.
    if (child == getIsotropicProfile())
    {
      j = j + "getIsotropicProfile()";
      return j;
    }
    return super.journalChild(child);
  }
  
  public String getNameForComponent(Object obj)
  {
    if (obj == getIsotropicProfile()) {
      return COMPONENT_LABEL;
    }
    // Any other object, including null, gets an empty label, not an exception.
    return "";
  }
}
