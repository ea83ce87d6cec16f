/*
 * Models a comparison direction, greater-than-or-equal or less-than-or-equal, as an enumerated
 * option over the nested Type constants, whose integers match the deprecated int fields.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class UpdateEventRangeOption
        extends EnumeratedOption<UpdateEventRangeOption.Type> {

    @Deprecated
    public static final int GREATER_THAN_OR_EQUALS = 0;

    @Deprecated
    public static final int LESS_THAN_OR_EQUALS = 1;

    public static enum Type implements Localizable, SerializableEnum {

        @StarField(">=")
        GREATER_THAN_OR_EQUALS(0),
        @StarField("<=")
        LESS_THAN_OR_EQUALS(1);
        private final int value;
        private final String presentationName;

        /**
         * The display name is resolved once here from the constant's name, so
         * GREATER_THAN_OR_EQUALS reports 0 and LESS_THAN_OR_EQUALS reports 1 through getValue.
         */
        Type(int value) {
            this.value = value;
            presentationName = Localizer.getField(name());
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

    public UpdateEventRangeOption(ClientServerObjectKey key) {
        super(key);
    }
}
