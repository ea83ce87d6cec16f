/*
 * Exposes an interface's orientation mode as a bean property by delegating to a child
 * InterfaceOrientationOption fetched by key. Reads return that option's selected input, and writes
 * set it and then announce the change. Journal phrases for that child are built here, and any
 * other child falls back to the parent class.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Orientation", hint = "Control assignment of contacting part surface portions to particular interface boundaries.")
public class InterfaceOrientation extends star.base.neo.ClientServerObject 
{    
  /**
   * @param key
   */
  public InterfaceOrientation(ClientServerObjectKey key) { super(key); }
  
  /**
  * getInterfaceOrientationOption
  * @return InterfaceOrientationOption
  */
  public InterfaceOrientationOption getInterfaceOrientationOption() { return ((InterfaceOrientationOption)getClientServerObject("InterfaceOrientationOption")); } 
  
  /**
   * getInterfaceOrientationOptionInput.
   * @return EnumeratedOptionInput
   */
  @StarBeanProperty(display = "Mode", hint = "Mode for determining contact orientation.")
  public EnumeratedOptionInput getInterfaceOrientationOptionInput()
    { return getInterfaceOrientationOption().getSelectedInput(); }

  /**
   * Set InterfaceOrientationOptionInput
   * @param val
   */
  public void setInterfaceOrientationOptionInput(EnumeratedOptionInput val)
    {
      this.getInterfaceOrientationOption().setSelectedInput(val);
      // Property-change listeners are told under the option's key name before generic observers
      // are notified, so both see the new selection.
      firePropertyChange("InterfaceOrientationOption");
      getChangedObservable().notifyObservers();
    }
  
  
  /**
   * Returns journal selection phrase for given child.
   * @return child Selection phrase.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    // The comparison is by identity, so only the exact object the getter returns gets the phrase,
    // e.g. sym.getInterfaceOrientationOption().
    if (child == getInterfaceOrientationOption())
    {
      j += "getInterfaceOrientationOption()";
      return j;
    }

    return super.journalChild(child);
  }
}
