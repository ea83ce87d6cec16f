/*
 * Holds a selection among four limiter choices: On, Off, Zero and Frozen. Each carries the integer
 * 0 to 3 that getValue reports, and the deprecated int constants repeat those numbers for callers
 * that still select by integer.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class LimiterOption extends EnumeratedOption<LimiterOption.Type>
{
    /**
     * @deprecated Use {@link LimiterOption#Type}.
     */
    @Deprecated
    public static final int ON = 0;

    /**
     * @deprecated Use {@link LimiterOption#Type}.
     */
    @Deprecated
    public static final int OFF = 1;

    /**
     * @deprecated Use {@link LimiterOption#Type}.
     */
    @Deprecated
    public static final int ZERO = 2;

    /**
     * @deprecated Use {@link LimiterOption#Type}.
     */
    @Deprecated
    public static final int FROZEN = 3;

    public enum Type implements Localizable, SerializableEnum
    {
        @StarField("On")
        ON(0),

        @StarField("Off")
        OFF(1),

        @StarField("Zero")
        ZERO(2),

        @StarField("Frozen")
        FROZEN(3),
        ;

        private final int value;

        private final String presentationName;

        private Type(int value)
        {
            this.value = value;
            // The localized label is looked up once per constant, keyed by the constant's name,
            // when the enum is initialized; getPresentationName then only returns it.
            this.presentationName = Localizer.getField(this.name());
        }

        @Override
        public int getValue()
        {
            return this.value;
        }

        @Override
        public String getPresentationName()
        {
            return this.presentationName;
        }

    }

    public LimiterOption(ClientServerObjectKey key)
    {
        super(key);
    }
}
