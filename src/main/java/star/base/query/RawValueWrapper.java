package star.base.query;

import java.util.Objects;

/**
 * List entry for a plain value of a list criteria. Its name and hint come from the descriptor;
 * two entries are equal when their values are, so a value is listed once.
 */
class RawValueWrapper<T> implements ListValueWrapper<T> {

    private final T value;
    private final ListCriteriaDescriptor<T> descriptor;

    public RawValueWrapper(T value, ListCriteriaDescriptor<T> descriptor) {
        this.value = value;
        this.descriptor = descriptor;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return descriptor.getPresentationName(value);
    }

    @Override
    public String getHint() {
        return descriptor.getHint(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RawValueWrapper<?> && Objects.equals(value, ((RawValueWrapper<?>) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // shown by the combo box and its typing editor
        return getPresentationName();
    }
}
