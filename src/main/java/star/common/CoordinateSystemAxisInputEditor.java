/*
 * Edits a coordinate system axis input as text in the form "[x, y, z]". Text entry writes a new
 * definition into the current input object and passes that same object back through setValue. The
 * in-place renderer is built lazily once, bound to the input held at that moment.
 */
package star.common;

import java.beans.PropertyChangeEvent;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class CoordinateSystemAxisInputEditor extends BaseInputEditor {
    
    @StarField("[x, y, z]")
    private static final String INPUT_FORMAT = Localizer.getField("INPUT_FORMAT");
    
    /**
     * Null until the first getInplaceRenderer call, then reused, so it stays tied to the first
     * input value seen.
     */
    private VectorInplaceEditor inplaceEditor;
    
    // Override. {@inheritDoc }.
    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        CoordinateSystemAxisInput inp = getAxisInput();
        inp.setDefinition(text);
        setValue(inp);
    }

    @Override
    public void envStateChanged(PropertyChangeEvent evt) {
        // Re-applies the current value whenever the environment state changes.
        setValue(getValue());
    }

    @Override
    public InplaceEditor getInplaceRenderer() {
        if (inplaceEditor == null) {
            inplaceEditor = new CoordinateSystemAxisInplaceRenderer(
                    getAxisInput());
        }
        return inplaceEditor;
    }

    @Override
    protected String getInputFormat() {
       return INPUT_FORMAT;
    }

    private CoordinateSystemAxisInput getAxisInput() {
        // Assumes the editor's value is always a CoordinateSystemAxisInput; any other type throws
        // ClassCastException.
        return (CoordinateSystemAxisInput) getValue();
    }
}
