package star.common;

import java.awt.Window;

/**
 * Menu that displays vector field functions.
 *
 * @deprecated
 */
@Deprecated
public abstract class VectorFieldFunctionMenu extends FieldFunctionMenu
{
    /**
     * Construct a menu with field functions from the specified {@link FieldFunctionManager}.
     *
     * @param ffManager collection of field functions
     */
    public VectorFieldFunctionMenu(FieldFunctionManager ffManager, Representation rep)
    {
        // Both constructors hand all item selection to a VectorFieldFunctionPresenterMenuCreator
        // for the given manager and representation. This one takes no parent window.
        super(new VectorFieldFunctionPresenterMenuCreator(ffManager, rep));
    }

    /**
     * Construct a menu with field functions from the specified {@link FieldFunctionManager}.
     *
     * @param parent
     * @param ffManager collection of field functions
     */
    public VectorFieldFunctionMenu(Window parent, FieldFunctionManager ffManager, Representation rep)
    {
        super(parent, new VectorFieldFunctionPresenterMenuCreator(ffManager, rep));
    }

}
