package star.common;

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
public abstract class ScalarFieldFunctionPresenterMenu extends FieldFunctionPresenterMenu {

    /**
     * Class constructor. When the user selects an item that results in a new
     * calculation, the calculation is created using the specified
     * {@link FieldFunctionManager}.
     *
     * @param ffManager the field function manager.
     * @param rep the representation.
     */
    public ScalarFieldFunctionPresenterMenu(FieldFunctionManager ffManager, Representation rep) {
        // All content comes from a scalar-only creator built from the given manager and
        // representation, so selected items create their calculations through that manager.
        super(new ScalarFieldFunctionPresenterMenuCreator(ffManager, rep));
    }

}
