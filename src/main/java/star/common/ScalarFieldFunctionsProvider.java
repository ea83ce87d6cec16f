/*
 * Supplies field functions through a scalar menu creator built for each representation from the
 * simulation's field function manager, with vector field functions kept.
 */
package star.common;

public class ScalarFieldFunctionsProvider extends FieldFunctionsProvider
{
  public ScalarFieldFunctionsProvider(RepresentationProvider rep) {
    super(rep);
  }

  @Override
  protected FieldFunctionPresenterMenuCreator getMenuCreator(Representation rep) {
    return new ScalarFieldFunctionPresenterMenuCreator(this.getSimulation().getFieldFunctionManager(), rep);
  }
}
