/*
 * Enumerated option that chooses whether a report is periodic; the codes 0 and 1 are kept both as
 * deprecated int constants and as values of the nested Type enum.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PeriodicReportOption extends EnumeratedOption<PeriodicReportOption.Type> {
    @Deprecated
    public static final int NON_PERIODIC = 0;

    @Deprecated
    public static final int PERIODIC = 1;

    public enum Type implements Localizable, SerializableEnum {
        @StarField("Non-periodic")
        NON_PERIODIC(0),
        @StarField("Periodic")
        PERIODIC(1);

        private final int value;
        private final String presentationName;

        Type(final int value) {
            this.value = value;
            // The presentation name is resolved once, when each enum constant is created, from the
            // localizer entry keyed by the constant's name; getPresentationName then returns that
            // stored string.
            this.presentationName = Localizer.getField(name());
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

    public PeriodicReportOption(final ClientServerObjectKey key) {
        super(key);
    }
}
