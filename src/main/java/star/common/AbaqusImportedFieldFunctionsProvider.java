/*
 * Hands the field functions provider a new imported-function menu creator for each requested
 * representation, built on the simulation's field function manager.
 */
package star.common;

public class AbaqusImportedFieldFunctionsProvider extends FieldFunctionsProvider
{
    public AbaqusImportedFieldFunctionsProvider(RepresentationProvider representationProvider)
    {
        super(representationProvider);
    }

    @Override
    protected FieldFunctionPresenterMenuCreator getMenuCreator(Representation representation)
    {
        return new AbaqusImportedFieldFunctionPresenterMenuCreator(getSimulation().getFieldFunctionManager(), representation);
    }
}
