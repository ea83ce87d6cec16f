/*
 * Creates read-only editors, but only for localizable descriptors, since the editor needs a
 * presentation name for its label.
 */
package star.base.query;

import star.base.neo.ObjectLocalizer;

/**
 * A factory that produces instances of read-only criteria editors.
 */
public class ReadOnlyCriteriaEditorFactory<T> implements CriteriaEditorFactory<T> {
    @SuppressWarnings("unchecked")
    @Override
    public CriteriaEditor<T> create(
            CriteriaDescriptor<T> descriptor,
            QueryEditorContextBase context
    ) {
        // Any descriptor that is not localizable is rejected with IllegalArgumentException rather
        // than failing later.
        if (!(descriptor instanceof LocalizableCriteriaDescriptor)) {
            throw new IllegalArgumentException("descriptor must be localizable");
        }
        // The localizer type argument cannot be checked at runtime, so this cast is unchecked.
        final LocalizableCriteriaDescriptor<T, ObjectLocalizer<T>> localizableDescriptor
                = (LocalizableCriteriaDescriptor<T, ObjectLocalizer<T>>) descriptor;

        return new ReadOnlyCriteriaEditor<>(localizableDescriptor);
    }
}
