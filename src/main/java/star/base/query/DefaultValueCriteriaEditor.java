package star.base.query;

/**
 * A hidden criteria editor which displays the default value,
 * but ignores all values set.
 */
class DefaultValueCriteriaEditor<T> extends HiddenCriteriaEditor<T> {

    public DefaultValueCriteriaEditor(CriteriaDescriptor<T> descriptor) {
        super(descriptor);

        // Calls super.setValue because this class's own setValue ignores values.
        super.setValue(getCriteriaDescriptor().getDefaultValue());
    }

    /**
     * Values set later are dropped, so the editor keeps the descriptor's default.
     */
    @Override
    public void setValue(Object value) {
        // Override default behavior and ignore setValue calls
    }
}
