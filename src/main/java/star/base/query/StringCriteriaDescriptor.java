/*
 * Supplies a String-edited criteria descriptor whose default value starts empty and can be
 * replaced by subclasses, never with null.
 */
package star.base.query;

import star.annotation.Internal;

@Internal
public abstract class StringCriteriaDescriptor implements CriteriaDescriptor<String> {
    private String value = "";

    @Override
    public Class<?> getEditorType() {
        return String.class;
    }

    @Override
    public String getDefaultValue() {
        return value;
    }

    protected void setDefaultValue(String value) {
        if (value == null) {
            throw new NullPointerException("Default value cannot be null.");
        }

        this.value = value;
    }
}
