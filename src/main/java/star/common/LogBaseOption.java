/*
 * Enumerated option that selects a logarithm base, either e or 10. Each choice has a fixed integer
 * code and a localized display name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class LogBaseOption
    extends EnumeratedOption<LogBaseOption.Type>
{
    /**
     * Legacy integer codes that match the enum values: E is 0 and TEN is 1.
     */
    @Deprecated public static final int E = 0;
    @Deprecated public static final int TEN = 1;

    public enum Type implements Localizable, SerializableEnum {
        @StarField("e") E(0),
        @StarField("10") TEN(1);

        private final int value;
        private final String presentationName;

        Type(int value) {
            this.value = value;
            // The display name is looked up by constant name ("E" or "TEN") when the enum is
            // initialized.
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

    public LogBaseOption(ClientServerObjectKey key) {
        super(key);
    }

}
