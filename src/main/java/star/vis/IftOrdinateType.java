package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Represents IFT ordinate types
 */
public enum IftOrdinateType implements Localizable, SerializableEnum {
    /**
     * Real ordinate type.
     */
    @StarField("Real")
    REAL(0),
    
    /**
     * Imaginary ordinate type.
     */
    @StarField("Imaginary")
    IMAGINARY(1),
    
    /**
     * Magnitude ordinate type.
     */
    @StarField("Magnitude")
    MAGNITUDE(2);

    /**
     * The value is set explicitly rather than taken from ordinal(), so reordering the constants
     * keeps each one's value.
     */
    private final int value;
    private final String presentationName;

    /**
     * Creates a new IFT ordinate type.
     * @param value integer value specifying the ordinate type.
     */
    IftOrdinateType(int value) {
        this.value = value;
        // Looked up once, when the enum class initializes, keyed by the constant name.
        this.presentationName = Localizer.getField(name());
    }

    /**
     * Gets the integer value represented by this ordinate type.
     * @return the integer value represented by this ordinate type.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Gets the presentation name for this object.
     * @return The presentation name for this object.
     */
    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
