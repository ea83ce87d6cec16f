/*
 * Lists the locations that data can be exported at, each with a fixed integer code and a display
 * name looked up by the constant's name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Contains the different location for which data can be exported
 */
public enum ExportDataLocation implements Localizable, SerializableEnum {
    /**
     * Codes run 0 to 4 in declaration order, and getValue returns them, so changing a number
     * changes the integer this enum reports.
     */
    @StarField("Vertex") VERTEX(0),
    @StarField("Face") FACE(1),
    @Deprecated @StarField("Cell") CELL(2),
    @Deprecated @StarField("Point") POINT(3),
    @Deprecated @StarField("Location Size") LOCATION_SIZE(4);

    private final int value;
    private final String presentationName;

    private ExportDataLocation(final int value) {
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
