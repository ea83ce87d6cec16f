/*
 * Lists verbosity levels with fixed numeric codes from 0 to 4 for serialization. Each constant's
 * display name is looked up through Localizer from the constant's name at construction.
 * IndirectRegionInterface stores these constants and converts ints through their codes.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum IndirectRegionInterfaceVerbosity implements Localizable, SerializableEnum {

   @StarField("None")        NONE(0), 
   @StarField("Low")         LOW(1), 
   @StarField("High")        HIGH(2), 
   @StarField("Diagnostics") DIAGNOSTICS(3),
   @StarField("DumpData")    DUMPDATA(4);

   /**
    * The deprecated int accessors on IndirectRegionInterface exchange this code, so changing one
    * changes how saved int values map.
    */
   private final int value;
   private final String presentationName;

   private IndirectRegionInterfaceVerbosity(int value) {
       this.value = value;
       this.presentationName = Localizer.getField (this.name ());
   }

   @Override
   public int getValue() {
       return this.value;
   }

   @Override
   public String getPresentationName() {
       return this.presentationName;
   }
}
