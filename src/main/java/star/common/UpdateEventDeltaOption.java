/*
 * Models a two-way choice, accumulated or non-accumulated, as an enumerated option whose
 * selectable values are the nested Type constants; the deprecated int fields hold the same
 * integers the constants report.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class UpdateEventDeltaOption
        extends EnumeratedOption<UpdateEventDeltaOption.Type> {

    @Deprecated
    public static final int ACCUMULATED = 0;

    @Deprecated
    public static final int NONACCUMULATED = 1;

    public static enum Type implements Localizable, SerializableEnum {

        @StarField("Accumulated")
        ACCUMULATED(0),
        @StarField("Non-Accumulated")
        NONACCUMULATED(1);
        private final int value;
        private final String presentationName;

        /**
         * The integer passed in is what getValue returns, and the display name is fetched once
         * from the constant's own name, so ACCUMULATED reports 0 and NONACCUMULATED reports 1.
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

    public UpdateEventDeltaOption(ClientServerObjectKey key) {
        super(key);
    }
}
