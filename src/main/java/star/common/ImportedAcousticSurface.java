/*
 * Imported surface that carries an acoustic type. That type is read-only here: the property has a
 * getter but no setter, and its value is decoded from the enum code stored under TypeTag.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

public class ImportedAcousticSurface extends ImportedSurface {
   private static final String _typeTag = "TypeTag";

   public ImportedAcousticSurface(ClientServerObjectKey key) {
      super(key);
   }

   @StarBeanProperty(display = "Acoustic Surface Type", hint = "The acoustic surface type", link = "TypeTag")
   public ImportedAcousticSurface.AcousticSurfaceType getAcousticSurfaceType() {
      return this.getEnum("TypeTag", ImportedAcousticSurface.AcousticSurfaceType.class);
   }

   /**
    * Codes 0, 1 and 2 follow declaration order, and each display name is looked up once, by
    * constant name, when the enum loads.
    */
   public static enum AcousticSurfaceType implements Localizable, SerializableEnum {
      @StarField("Impermeable")
      Impermeable(0),
      @StarField("Permeable")
      Permeable(1),
      @StarField("Not Acoustic")
      NonAcoustic(2);

      private final int value;
      private final String presentationName;

      private AcousticSurfaceType(int value) {
         this.value = value;
         this.presentationName = Localizer.getField(this.name());
      }

      public int getValue() {
         return this.value;
      }

      public String getPresentationName() {
         return this.presentationName;
      }
   }
}
