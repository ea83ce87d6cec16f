/*
 * Option object that holds one choice of norm for the overset interpolation quality report. Each
 * Type constant carries a fixed integer, 0 for Maximum, 1 for Euclidean and 2 for Threshold, and a
 * display name localized by the constant's name when the enum is initialized.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class OversetInterpolationQualityReportOption extends EnumeratedOption<OversetInterpolationQualityReportOption.Type>
{
    public OversetInterpolationQualityReportOption(ClientServerObjectKey key)
    {
        super(key);
    }
    
    public static enum Type implements Localizable, SerializableEnum {

        /**
         * Maximum norm
         */
        @StarField("Maximum") MAXIMUM(0),

        /**
         * Euclidean norm
         */
        @StarField("Euclidean") EUCLIDEAN(1),
        
        /**
         * Threshold
         */
        @StarField("Threshold") THRESHOLD(2);
        
        /**
         * Value holder
         */
        private final int value;

        /**
         * Presentation name
         */
        private final String presentationName;

        /**
         * Private constructor for enumerated type
         *
         * @param value
         */
        private Type(int value) {
            // This integer is what getValue returns and what a stored selection is compared
            // against; for example, THRESHOLD compares as 2.
            this.value = value;
            this.presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue() {
            return value;
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }
}
