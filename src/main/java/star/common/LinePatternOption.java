/*
 * Holds a selection among six line patterns, each with an integer from 0 to 5. The deprecated int
 * constants carry the same numbers, which LineStyle's deprecated getStyle and setStyle map to and
 * from. LineStyle exposes the selected Type, and LinePatternOptionRenderer draws it.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The <code>LinePatternOption</code> class provides "line pattern" choices.
 */
public class LinePatternOption extends EnumeratedOption<LinePatternOption.Type>
{
    /**
     * @deprecated Use {@link LinePatternOption.Type}.
     */
    @Deprecated
    public static final int NONE = 0;

    /**
     * @deprecated Use {@link LinePatternOption.Type}.
     */
    @Deprecated
    public static final int SOLID = 1;

    /**
     * @deprecated Use {@link LinePatternOption.Type}.
     */
    @Deprecated
    public static final int DASH = 2;

    /**
     * @deprecated Use {@link LinePatternOption.Type}.
     */
    @Deprecated
    public static final int DOT = 3;

    /**
     * @deprecated Use {@link LinePatternOption.Type}.
     */
    @Deprecated
    public static final int DASH_DOT = 4;

    /**
     * @deprecated Use {@link LinePatternOption.Type}.
     */
    @Deprecated
    public static final int DASH_DOT_DOT = 5;

    public enum Type implements Localizable, SerializableEnum
    {
        /**
         * NONE has no stroke in LinePatternOptionRenderer's table, so the renderer shows it as its
         * presentation name text instead of a drawn line.
         */
        @StarField("None")
        NONE(0),

        @StarField("Solid")
        SOLID(1),

        @StarField("Dash")
        DASH(2),

        @StarField("Dot")
        DOT(3),

        @StarField("Dash-Dot-Dash")
        DASH_DOT(4),

        @StarField("Dash-Dash-Dot")
        DASH_DOT_DOT(5),
        ;

        private final int value;

        private final String presentationName;

        private Type(int value)
        {
            this.value = value;
            // Labels are resolved once at enum initialization from the constant name, so
            // getPresentationName returns the stored string.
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

    /**
     * Constructor.
     */
    public LinePatternOption(ClientServerObjectKey key)
    {
        super(key);
    }
}
