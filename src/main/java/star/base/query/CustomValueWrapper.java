package star.base.query;

import java.util.function.Function;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * List entry for a custom value ("Other..."). Its value is computed by a provider from the
 * editor context; the entry itself is not selectable.
 */
class CustomValueWrapper<T> implements ListValueWrapper<T> {

    /**
     * Label of the entry. The value behind it comes from the provider.
     */
    @StarField(value = "Other...")
    public static final String OTHER = Localizer.getField("OTHER");

    private ListCriteriaDescriptor<T> descriptor;
    private Function<QueryEditorContextBase, T> valueProvider;
    private QueryEditorContextBase context;

    public CustomValueWrapper(Function<QueryEditorContextBase, T> valueProvider, QueryEditorContextBase context,
                              ListCriteriaDescriptor<T> descriptor) {
        this.valueProvider = valueProvider;
        this.context = context;
        this.descriptor = descriptor;
    }

    @Override
    public T getValue() {
        // The value is computed on every call from the stored context and is not cached.
        return valueProvider.apply(context);
    }

    @Override
    public String getPresentationName() {
        return OTHER;
    }

    @Override
    public String getHint() {
        return descriptor.getOtherItemHint();
    }

    @Override
    public boolean isSelectable() {
        // Never selectable. The entry shows "Other..." with the descriptor's hint.
        return false;
    }

}
