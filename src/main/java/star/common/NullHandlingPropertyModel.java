package star.common;

import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import org.openide.explorer.propertysheet.PropertyModel;

/** Property model decorator that doesn't call setValue when value is null.
 */
public class NullHandlingPropertyModel implements PropertyModel{
    /**
     * Every call except setValue passes straight through to this model; listeners are registered
     * on it, not on the decorator.
     */
    final PropertyModel model;

    /** Create the decorator for a property model.
     * @param model Property model to decorate.
     */
    public NullHandlingPropertyModel(PropertyModel model) {
        // The model is not checked here; a null model fails with a NullPointerException on first
        // use.
        this.model = model;
    }

    /** Query the property value.
     * @return Property value.
     * @exception InvocationTargetException if something went wrong.
     */
    @Override
    public Object getValue() throws InvocationTargetException{
        return model.getValue();
    }

    /** Set the property value; null values are ignored.
     * @param v Property value.
     * @exception InvocationTargetException if something went wrong.
     */
    @Override
    public void setValue(Object v) throws InvocationTargetException{
        // A null value is dropped silently: the wrapped model keeps its old value and no exception
        // is thrown.
        if (v != null) {
            model.setValue(v);
        }
    }

    /** Query the property type.
     * @return Defines the type of the property; if it is a simple
     * type the {@link #getPropertyEditorClass} is used otherwise
     * {@link org.openide.explorer.propertysheet.PropertyPanel} is used.
     */
    @Override
    public Class getPropertyType() {
        return model.getPropertyType();
    }

    /** Defines editor class for the property.
     * @return The class of editor for the property.
     */
    @Override
    public Class getPropertyEditorClass() {
        return model.getPropertyEditorClass();
    }

    /** Add class listening to property changes.
     * @param l Listener to add.
     */
    @Override
    public void addPropertyChangeListener (PropertyChangeListener l) {
        model.addPropertyChangeListener(l);
    }

    /** Remove class listening to property changes.
     * @param l Listener to remove.
     */
    @Override
    public void removePropertyChangeListener (PropertyChangeListener l) {
        model.removePropertyChangeListener(l);
    }

}
