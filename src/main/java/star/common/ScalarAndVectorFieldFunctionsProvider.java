package star.common;

/**
 * Provides field function menus built by a
 * {@link ScalarAndVectorFieldFunctionPresenterMenuCreator}.
 */
public class ScalarAndVectorFieldFunctionsProvider extends FieldFunctionsProvider {
    
    /** Class constructor. */
    public ScalarAndVectorFieldFunctionsProvider(RepresentationProvider rep) {
        super(rep);
    }
    
    /** 
     * Returns a menu creator that populates the menu for the
     * relevant representation.
     * 
     * @param rep the representation
     * 
     * @return the menu creator
     */
    @Override
    protected FieldFunctionPresenterMenuCreator getMenuCreator(Representation rep) {
        // Each call makes a new creator bound to this provider's simulation's field function
        // manager, so new calculations are created in that simulation.
        return new ScalarAndVectorFieldFunctionPresenterMenuCreator(
                this.getSimulation().getFieldFunctionManager(), rep);
    }
    
}
