/*
 * Hands the field functions provider a new exported-function menu creator for each requested
 * representation, built on the simulation's field function manager.
 */
package star.common;

public class AbaqusExportedFieldFunctionsProvider extends FieldFunctionsProvider
{
    public AbaqusExportedFieldFunctionsProvider(RepresentationProvider representationProvider)
    {
        super(representationProvider);
    }

    @Override
    protected FieldFunctionPresenterMenuCreator getMenuCreator(Representation representation)
    {
        return new AbaqusExportedFieldFunctionPresenterMenuCreator(getSimulation().getFieldFunctionManager(), representation);
    }
}
