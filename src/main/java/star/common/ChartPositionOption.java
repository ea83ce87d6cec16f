/*
 * Enumerated option holding a chart position. Type has eight compass directions numbered clockwise
 * from NORTH at 0, plus CUSTOM at 8. Each constant carries a localized presentation name. The
 * deprecated int constants repeat the same codes for callers that still use plain integers.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Manages the chart position options.
 */
public class ChartPositionOption extends EnumeratedOption<ChartPositionOption.Type> {
    /**
     * Type of enumerated value
     */
        public enum Type implements Localizable, SerializableEnum {
        @StarField("North")
        NORTH(0),
        @StarField("North East")
        NORTH_EAST(1),
        @StarField("East")
        EAST(2),
        @StarField("South East")
        SOUTH_EAST(3),
        @StarField("South")
        SOUTH(4),
        @StarField("South West")
        SOUTH_WEST(5),
        @StarField("West")
        WEST(6),
        @StarField("North West")
        NORTH_WEST(7),
        @StarField("Custom")
        CUSTOM(8);

        /**
         * The display name is looked up by the constant's own name when the enum initializes;
         * NORTH_EAST, for example, looks up "NORTH_EAST".
         */
        Type(int value) {
            this.value = value;
            presentationName = Localizer.getField(this.name());
        }

        public int getValue() {
            return value;
        }

        private final int value;
        private final String presentationName;

        public String getPresentationName() {
            return presentationName;
        }
    }


    /**
     * These ints equal the matching Type values; for example, SOUTH_WEST = 5 =
     * Type.SOUTH_WEST.getValue(). Both must change together.
     */
    @Deprecated
    public static final int NORTH = 0;
    @Deprecated
    public static final int NORTH_EAST = 1;
    @Deprecated
    public static final int EAST = 2;
    @Deprecated
    public static final int SOUTH_EAST = 3;
    @Deprecated
    public static final int SOUTH = 4;
    @Deprecated
    public static final int SOUTH_WEST = 5;
    @Deprecated
    public static final int WEST = 6;
    @Deprecated
    public static final int NORTH_WEST = 7;
    @Deprecated
    public static final int CUSTOM = 8;

    public ChartPositionOption(ClientServerObjectKey key) {
        super(key);
    }
}
