/*
 * Defines the two orientation modes as an enumerated option whose Type constants take their
 * integer codes from the deprecated int constants AUTOMATIC and MANUAL. getSelectedInput is
 * overridden only to attach bean display metadata and to narrow the return type to Type.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Orientation",
hint = "Control assignment of contacting part surface portions to particular interface boundaries")
public class InterfaceOrientationOption extends EnumeratedOption<InterfaceOrientationOption.Type> 
{  
  public enum Type implements Localizable, SerializableEnum
    {
      /**
       * AUTOMATIC maps to code 0 and MANUAL to 1, so changing the static ints changes what
       * getValue reports.
       */
      @StarField("Automatic") AUTOMATIC(InterfaceOrientationOption.AUTOMATIC),
      @StarField("Manual")    MANUAL(InterfaceOrientationOption.MANUAL);

      private final int value;
      private final String presentationName;
      Type(int value)
      {
        this.value = value;
        // The display name is resolved once per constant, from its name.
        this.presentationName = Localizer.getField(this.name());
      }
      
      @Override
      public int getValue() {return value;}
      
      @Override
      public String getPresentationName() {return presentationName;}
    }   
  /**
   * AUTOMATIC
   */
  @Deprecated public static final int AUTOMATIC = 0;
  /**
  * MANUAL
  */
  @Deprecated public static final int MANUAL = 1;
  
  /**
   * @param key
   */
  public InterfaceOrientationOption(ClientServerObjectKey key) {super(key);}
  
  /**
  * getSelectedInput
  * @return EnumeratedOptionInput
  */
  @StarBeanProperty(display = "Method", hint = "Action taken before imprinting.")
  @Override public EnumeratedOptionInput<Type> getSelectedInput() {return super.getSelectedInput();} 
}
