/*
 * Enumerated option selecting which memory metric a report uses: virtual or resident size, their
 * high water marks, or GPGPU resident memory. Each constant carries a fixed integer value and a
 * localized presentation name, read once when the enum initializes.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MemoryReportMetricOption extends EnumeratedOption<MemoryReportMetricOption.Type>
{
    @Deprecated
    public static final int VIRTUAL = 0, RESIDENT = 1, VIRTUALHWM = 2, RESIDENTHWM = 3;

    
    public enum Type implements Localizable, SerializableEnum
    {
        @StarField("Virtual")
        VIRTUAL(0),
        @StarField("Resident")
        RESIDENT(1),
        @StarField("Virtual High Water Mark")
        VIRTUALHWM(2),
        @StarField("Resident High Water Mark")
        RESIDENTHWM(3),
        /**
         * Its value is 5, not 4, so the values are not contiguous and cannot serve as ordinal
         * indices. It also has no matching deprecated int constant.
         */
        @StarField("GPGPU Resident")
        GPGPU_RESIDENT(5)
        ;
        private final int value;
        private final String presentationName;

        Type(int value)
        {
            this.value = value;
            // The key is the constant's name, so renaming a constant changes the lookup.
            this.presentationName = Localizer.getField(this.name());
        }

        /**
         * @return the int representing the Enumerated state.
         */

        public int getValue()
        {
            return value;
        }

        public String getPresentationName() {
            return presentationName;
        }    
    }
        
    public MemoryReportMetricOption(ClientServerObjectKey key)
    {
        super(key);
    }
}
