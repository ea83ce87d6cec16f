package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Vertical Alignment Option
 */
public class VerticalAlignmentOption extends EnumeratedOption<VerticalAlignmentOption.Type> {
   
   /**      
    * Class representing the vertical alignment type  
    */     
   public enum Type 
      implements Localizable, SerializableEnum
    {
     /**
      * These integers match the deprecated TOP, CENTER and BOTTOM constants below, so the two sets
      * must stay in step.
      */
     @StarField("Top") TOP(0),
     @StarField("Center") CENTER(1),
     @StarField("Bottom") BOTTOM(2);
        
     private final int value;
        
     private final String presentationName;
        
     private Type(int value) {
        
       this.value = value;
        
       // The name is looked up by the constant's name, so renaming a constant changes the lookup
       // key.
       presentationName = Localizer.getField(this.name());
     }
        
     public int getValue() {
       return value;
     }
        
     /**   
      * Returns the presentation name.
      * @return the presentation name  
      */      
     public String getPresentationName() {
       return presentationName;
     }
   }

   /**
    * @deprecated
    * @see VerticalAlignmentOption.Type#TOP
    */
    @Deprecated
    public static final int TOP = 0;

   /**
    * @deprecated
    * @see VerticalAlignmentOption.Type#CENTER
    */
    @Deprecated
    public static final int CENTER = 1;

    /**
     * @deprecated
     * @see VerticalAlignmentOption.Type#BOTTOM
     */
    @Deprecated
    public static final int BOTTOM = 2;

    /**
     * Public constructor.
     * @param key The key with which the object is created.
     */ 
    public VerticalAlignmentOption(ClientServerObjectKey key) {
       super(key);
    }
}
