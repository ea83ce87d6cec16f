/*
 * Supplies vector field function menus. Each getMenuCreator call builds a new
 * VectorFieldFunctionPresenterMenuCreator over the simulation's field function manager for the
 * given representation.
 */
package star.common;

/**
 * {@link FieldFunctionsProvider} for vector {@link FieldFunction}s.
 * 
 */
public class VectorFieldFunctionsProvider extends FieldFunctionsProvider
{

    public VectorFieldFunctionsProvider(RepresentationProvider rep)
    {
        super(rep);
    }

    @Override
    protected FieldFunctionPresenterMenuCreator getMenuCreator(Representation rep)
    {
        return new VectorFieldFunctionPresenterMenuCreator(getSimulation().
                getFieldFunctionManager(), rep);
    }
}
