/*
 * Enumerated option choosing between no driver and the expert driver. The nested Type enum pairs
 * each choice with a fixed integer and a localized display name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ExpertDriverOption
    extends EnumeratedOption<ExpertDriverOption.Type> {
    /**
     * These integers equal the values carried by the matching Type constants: NO_DRIVER is 0 and
     * EXPERT_DRIVER is 1.
     */
    @Deprecated
    public static final int NO_DRIVER = 0;
    @Deprecated
    public static final int EXPERT_DRIVER = 1;

    public enum Type
        implements Localizable, SerializableEnum {

        @StarField("None")
        NO_DRIVER(0),

        @StarField("Expert driver")
        EXPERT_DRIVER(1),;

        Type(int value) {
            this.value = value;
            // The display name is fetched by the constant's own name, once when each constant is
            // created.
            presentationName = Localizer.getField(this.name());
        }

        public int getValue() {
            return value;
        }

        public String getPresentationName() {
            return presentationName;
        }

        private final int value;
        private final String presentationName;
    }

    public ExpertDriverOption(ClientServerObjectKey key) {
        super(key);
    }

}
