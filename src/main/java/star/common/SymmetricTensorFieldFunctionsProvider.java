/*
 * Supplies field-function menus for a representation through the symmetric tensor menu creator,
 * which is built on the simulation's field function manager.
 */
package star.common;

public class SymmetricTensorFieldFunctionsProvider extends FieldFunctionsProvider
{

  public SymmetricTensorFieldFunctionsProvider(RepresentationProvider rep)
  {
    super(rep);
  }

  @Override
  protected FieldFunctionPresenterMenuCreator
    getMenuCreator(Representation rep)
  {
    return new SymmetricTensorFieldFunctionPresenterMenuCreator(getSimulation().getFieldFunctionManager(), rep);
  }

}
