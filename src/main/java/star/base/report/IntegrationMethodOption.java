package star.base.report;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * IntegrationMethodOption identifies the available integration methods.  Currently, only the trapezoid
 * Method is available.
 */
public enum IntegrationMethodOption implements Localizable, SerializableEnum {

    /**
     * The integer value is the serialized form; keep 0 for Trapezoid when adding methods.
     */
    @StarField("Trapezoid")
    Trapezoid(0);

    private final int _value;
    private final String _presentationName;

    /**
     * Creates a new instance of this enum.
     *
     * @param value Value for this enum.
     */
    IntegrationMethodOption(final int value) {
        _value = value;
        // The presentation name is resolved once, from the constant name, when the enum is
        // initialized.
        _presentationName = Localizer.getField(name());
    }

    /**
     * Returns the value for this enum.
     *
     * @return The value.
     */
    @Override
    public int getValue() {
        return _value;
    }

    /**
     * Returns the presentation name of this enum.
     *
     * @return The name.
     */
    @Override
    public String getPresentationName() {
        return _presentationName;
    }
}
