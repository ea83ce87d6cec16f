package star.common;

import java.awt.Window;

/**
 * A field function presenter sub-menu that allows the user to select from a set
 * of possible scalar or scalar component calculations to perform on a specified
 * field function and create a calculation scalar on which additional field
 * functions can recursively construct new calculations.
 *
 * @deprecated Please see the
 * {@link ScalarAndVectorFieldFunctionPresenterMenuCreator}.
 */
@Deprecated
public abstract class ScalarAndVectorFieldFunctionMenu extends FieldFunctionMenu {

    /**
     * Class constructor. When the user selects an item that results in a new
     * calculation, the calculation is created using the specified
     * {@link FieldFunctionManager}.
     *
     * @param ffManager the field function manager.
     * @param rep the representation.
     */
    public ScalarAndVectorFieldFunctionMenu(FieldFunctionManager ffManager, Representation rep) {
        // All menu content comes from the creator built here from the same manager and
        // representation, so items create their calculations exactly as the creator used directly
        // would; this class only wires it into the older menu type.
        super(new ScalarAndVectorFieldFunctionPresenterMenuCreator(ffManager, rep));
    }

    /**
     * Class constructor. When the user selects an item that results in a new
     * calculation, the calculation is created using the specified
     * {@link FieldFunctionManager}.
     *
     * @param parent the parent window.
     * @param ffManager the field function manager.
     * @param rep the representation.
     */
    public ScalarAndVectorFieldFunctionMenu(Window parent, FieldFunctionManager ffManager, Representation rep) {
        // Same wiring as above, but the parent window goes only to the superclass; the creator
        // never sees it.
        super(parent, new ScalarAndVectorFieldFunctionPresenterMenuCreator(ffManager, rep));
    }

}
