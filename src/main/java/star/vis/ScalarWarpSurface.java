/*
 * Part whose settings are a field function and a scale factor, each stored and read by a string
 * key on the client-server object. The range queries evaluate a field function over the
 * simulation's default Fv representation and wrap the result as a ScalarRange. createEditor
 * supplies a ScalarWarpCreatePanel, and journalChild names the field function child by its getter.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ScalarRange;
import star.common.FieldFunction;
import star.common.Part;
import star.common.Representation;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.ScalarWarpCreatePanel;

/**
 * <p>
 * A part whose surface is warped by a scalar field.
 *
 * </p>
 */
@StarBean(display = "Scalar Warp", hint = "Scalar Warp Surface Part", visualId = "PartWarpSurfaceNodeIcon")

public class ScalarWarpSurface extends Part implements ScreenplayComponentNameProvider
{

  public ScalarWarpSurface(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Scalar Field", hint = "Warp surface scalar",
      booleanValues = @StarBeanProperty.BooleanValue(key = "scalars", value = true))

  public FieldFunction getFieldFunction()
  {
    return (FieldFunction) getClientServerObject("FieldFunction");
  }
  
   /** set function **/
  public void setFieldFunction(FieldFunction fun)
  {
    set("FieldFunction", fun);
  }
  
  @StarBeanProperty(display = "Scale Factor", hint = "Scale factor for warp surface")
   @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.ScalarWarpSurface_ScaleFactor)
  public double getScaleFactor()
  {
    return getDouble("ScaleFactor");
  }
  
  public void setScaleFactor(double v)
  {
    set("ScaleFactor", v);
  }
  
  public ScalarRange getRangeQuery()
  {
      Representation fvrep = getSimulation().getRepresentationManager().getDefaultFvRepresentation();
      // The range is computed each time it is called; getRangeDirect below computes it in the same
      // way.
      return new ScalarRange(getInputScalarRange(getFieldFunction(), fvrep, true));
  }

  public ScalarRange getRangeDirect()
  {
      Representation fvrep = getSimulation().getRepresentationManager().getDefaultFvRepresentation();
      return new ScalarRange(getInputScalarRange(getFieldFunction(), fvrep, true));
  }

  /**
   * Queries a field function given by the caller instead of the stored one.
   */
  public ScalarRange getRangeQuery(FieldFunction fun)
  {
      Representation fvrep = getSimulation().getRepresentationManager().getDefaultFvRepresentation();
      return new ScalarRange(getInputScalarRange(fun, fvrep, true));
  }
  /**
  * Does this part have discrete point data.
  * @return Discrete point data
  */
  public boolean hasPointData()
  {
      return true;
  }

  @Override
  public SourceEditorPanel createEditor()
  {
     return new ScalarWarpCreatePanel(getSimulation());
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only the object returned by getFieldFunction gets the name
    // getFieldFunction(), giving the form <symbol>.getFieldFunction().
    if (child == getFieldFunction())
    {
        j += "getFieldFunction()";
    }
    else
    {
        // For other children the superclass result replaces the whole string, including the prefix
        // built above.
        j = super.journalChild(child);
    }
    return j;
  }
}
