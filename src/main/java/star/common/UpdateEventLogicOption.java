/*
 * Models the choice of logical combination, And, Or or Xor, as an enumerated option over the
 * nested Type constants; the deprecated int fields carry the same numbers the constants report
 * through getValue.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class UpdateEventLogicOption
        extends EnumeratedOption<UpdateEventLogicOption.Type> {

    @Deprecated
    public static final int AND = 0;

    @Deprecated
    public static final int OR = 1;

    @Deprecated
    public static final int XOR = 2;

    public static enum Type implements Localizable, SerializableEnum {

        @StarField("And")
        AND(0),
        @StarField("Or")
        OR(1),
        @StarField("Xor")
        XOR(2);

        private final int value;
        private final String presentationName;

        /**
         * Each constant stores its integer and looks up its display name once from its constant
         * name, so AND, OR and XOR report 0, 1 and 2, matching the deprecated fields.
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

    public UpdateEventLogicOption(ClientServerObjectKey key) {
        super(key);
    }
}
