/*
 * Flexible enumerated option for the side on which preconditioning is applied, left or right; each
 * constant carries a fixed integer code and a display name localized from the constant's name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * PreconditionerOption.
 * Specify the side on which preconditioning is applied.
 */
public class PreconditionerOption extends FlexibleEnumeratedOption<PreconditionerOption.Type> {
    
    public enum Type implements Localizable, SerializableEnum {
        /** Left preconditioning type */
        @StarField("Left Preconditioning")
        LEFT_PRECONDITIONING(0),
        /** Right preconditioning type */
        @StarField("Right Preconditioning")
        RIGHT_PRECONDITIONING(1);
        
        private final int value;
        private final String presentationName;
        
        /**
         * The display name is looked up by the constant's name, such as LEFT_PRECONDITIONING, once
         * for each constant when the enum class loads.
         */
        private Type(int value) {
            this.value = value;
            this.presentationName = Localizer.getField(name());
        }
        
        /**
         * Returns the code given in the constant's declaration: 0 for left, 1 for right.
         */
        @Override
        public int getValue() {
            return value;
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

    public PreconditionerOption(ClientServerObjectKey key) {
        super(key);
    }
    
}
