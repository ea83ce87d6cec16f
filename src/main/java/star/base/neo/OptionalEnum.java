package star.base.neo;

import star.annotation.Internal;

/**
 * Optional enum values can be used in contexts where it might be valid to omit them.
 */
@Internal
public interface OptionalEnum {

    /**
     * Determines whether a value of the enum type is valid in the specified context.
     *
     * @param owner The entity that owns the property that has been set to the enum value on which
     *            the method is invoked, typically a model manager.
     * @param key The key of the field under which the enum is stored.
     *
     * @return whether the enum value should be considered for filtering
     */
    public boolean isValid(final Object owner, final String key);

}
