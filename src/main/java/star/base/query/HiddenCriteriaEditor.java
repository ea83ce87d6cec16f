/*
 * Invisible criteria editor that only holds a value for its descriptor, for criteria that are
 * carried without any visible control.
 */
package star.base.query;

import java.awt.Component;

import javax.swing.JComponent;

class HiddenCriteriaEditor<T> extends JComponent implements CriteriaEditor<T> {

    private CriteriaDescriptor<T> descriptor;
    private T value;

    public HiddenCriteriaEditor(CriteriaDescriptor<T> descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public boolean hasValue() {
        return (value != null);
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(Object o) {
        // This cast is unchecked, so a value of the wrong type only fails later, when it is read
        // as T.
        this.value = (T)o;
    }

    @Override
    public CriteriaDescriptor<T> getCriteriaDescriptor() {
        return descriptor;
    }

    /**
     * Listeners are dropped because the value changes only through setValue.
     */
    @Override
    public void addValueChangedListener(ValueChangedListener l) {
        // do nothing
    }

    @Override
    public void removeValueChangedListener(ValueChangedListener l) {
        // do nothing
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
