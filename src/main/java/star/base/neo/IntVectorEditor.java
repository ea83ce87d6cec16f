/*
 * Bridges the base editor's int arrays and the IntVector value. setValues fires a change so that
 * listeners see the edit.
 */
package star.base.neo;

import star.coremodule.beaninfo.DynamicArrayOfIntegerSupport;

public class IntVectorEditor extends DynamicArrayOfIntegerSupport {

    public int[] getValues() {
        return ((IntVector)getValue()).toIntArray();
    }

    public void setValues(final int[] d) {
        setValue(new IntVector(d));
        firePropertyChange();
    }
}
