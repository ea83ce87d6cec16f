/*
 * Enumerated option choosing which overset states a boundary face may take, from three Type
 * values. Each Type carries a fixed integer used as its serialized value and a display name that
 * Localizer looks up from the constant name when the enum is initialised. setOptionEnabled picks
 * by position in the option's element list.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Dynamic Overset Behaviour", hint="Switch to Overset Mesh Boundary on individual faces depending on face position", visualId="BoundaryConditionNodeIcon")
public class DynamicOversetBehaviour
  extends EnumeratedOption<DynamicOversetBehaviour.Type>
{
  public static enum Type
    implements Localizable, SerializableEnum
  {
    @StarField("Active, Inactive")
    AUTOMATIC_ACTIVE(0),
    @StarField("Active, Acceptor")
    ACCEPTOR_WALL(1),
    @StarField("Active")
    ALWAYS_ACTIVE(2);
    
    private final int value;
    private final String presentationName;
    
    private Type(int value)
    {
      this.value = value;
      this.presentationName = Localizer.getField(name());
    }
    
    @Override
    public int getValue()
    {
      return this.value;
    }
    
    @Override
    public String getPresentationName()
    {
      return this.presentationName;
    }
  }
  
  public DynamicOversetBehaviour(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * True selects element 1 and false element 0; element 2 cannot be reached through this method.
   */
  public void setOptionEnabled(boolean newValue)
  {
    if (newValue) {
      setSelected(getElement(1));
    } else {
      setSelected(getElement(0));
    }
  }
  
  @Override
  @StarBeanProperty(display="Allowable Overset Face States", hint="Allowable Overset Face States at Boundary")
  
  public EnumeratedOptionInput<Type> getSelectedInput()
  {
    return super.getSelectedInput();
  }
}
