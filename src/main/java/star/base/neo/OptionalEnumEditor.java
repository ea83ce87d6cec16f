package star.base.neo;

import star.annotation.Internal;

/**
 * An enum editor that supports transient optionality, i.e. in a particular context, an enum value
 * might be omitted.
 */
@Internal
public class OptionalEnumEditor<T extends Localizable> extends EnumEditor<T> {

    /**
     * The owner and key are passed unchanged to every OptionalEnum.isValid call.
     */
    private final Object _propertyOwner;
    private final String _propertyKey;

    /**
     * Creates a new instance for the specified enum type, associated with a particular field in a
     * map-like data structure.
     *
     * @param propertyOwner The parent of the property that this editor edits, typically a model
     *            manager.
     * @param propertyKey The key of the property that this editor edits. This will be used when
     *            asking for the validity of enum values.
     * @param type The type of the enum values in the selector. Its constants must implement
     *            {@link OptionalEnum}.
     */
    public OptionalEnumEditor(final Object propertyOwner, final String propertyKey, final Class<T> type)
            throws IllegalArgumentException {
        super(type);

        _propertyOwner = propertyOwner;
        _propertyKey = propertyKey;
    }

    @Override
    protected boolean isValid(final T constant) {
        // The context check runs only for constants the base editor accepts. A constant that does
        // not implement OptionalEnum causes a ClassCastException here.
        return super.isValid(constant) && ((OptionalEnum)constant).isValid(_propertyOwner, _propertyKey);
    }

}
