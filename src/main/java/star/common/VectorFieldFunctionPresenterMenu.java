package star.common;

/**
 * Menu that displays vector field functions.
 *
 * @deprecated
 */
@Deprecated
public abstract class VectorFieldFunctionPresenterMenu extends FieldFunctionPresenterMenu
{
    /**
     * Construct a menu with field functions from the specified {@link FieldFunctionManager}.
     *
     * @param ffManager collection of field functions
     */
    public VectorFieldFunctionPresenterMenu(FieldFunctionManager ffManager, Representation rep)
    {
        // Items come from a VectorFieldFunctionPresenterMenuCreator, so only vector and tensor
        // presenters are listed.
        super(new VectorFieldFunctionPresenterMenuCreator(ffManager, rep));
    }
}
