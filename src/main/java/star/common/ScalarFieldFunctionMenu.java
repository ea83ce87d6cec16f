package star.common;

import java.awt.Window;

/**
 * A field function presenter sub-menu that allows the user to select from a set
 * of possible scalar component calculations to perform on a specified field
 * function and create a calculation scalar on which additional field functions
 * can recursively construct new calculations.
 *
 * @deprecated Please see the
 * {@link ScalarFieldFunctionPresenterMenuCreator}
 */
@Deprecated
public abstract class ScalarFieldFunctionMenu extends FieldFunctionMenu {

    /**
     * Class constructor. When the user selects an item that results in a new
     * calculation, the calculation is created using the specified
     * {@link FieldFunctionManager}.
     *
     * @param ffManager the field function manager.
     * @param rep the representation.
     */
    public ScalarFieldFunctionMenu(FieldFunctionManager ffManager, Representation rep) {
        // All menu content comes from a scalar-only creator built from the same manager and
        // representation; this class only wires it into the older menu type.
        super(new ScalarFieldFunctionPresenterMenuCreator(ffManager, rep));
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
    public ScalarFieldFunctionMenu(Window parent, FieldFunctionManager ffManager, Representation rep) {
        // Same wiring as above, but the parent window goes only to the superclass; the creator
        // never sees it.
        super(parent, new ScalarFieldFunctionPresenterMenuCreator(ffManager, rep));
    }

}
