/*
 * Holds the geometry refinement parameters as two child objects fetched by tag: a dihedral angle
 * quantity and a normal calculation method. The Input accessors and the selection accessors
 * delegate to those children, and journalChild names each child by the getter that reaches it.
 */
package star.solvermeshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Geometry refinement parameter class
 */
@StarBean(display="Geometry Refinement Specification", hint="Set options for geometry refinement")
public class GeometryRefinementSpecification extends ClientServerObject   
{
  private static final String DIHEDRAL_TAG = "dihedralAngle";
  private static final String NORMAL_CALC_TAG = "normalCalculation";
 
  public GeometryRefinementSpecification(ClientServerObjectKey key)
  {
    super(key);
  }

  public ScalarPhysicalQuantity getDihedralAngle()
  {
   return (ScalarPhysicalQuantity) getClientServerObject(DIHEDRAL_TAG);
  }

  @StarBeanProperty(expert=true, display="Dihedral Angle Tolerance", hint="Set the angle tolerance for a sharp edge")
  public ScalarPhysicalQuantityInput getDihedralAngleInput()
  {
    return getDihedralAngle().getInput();
  }

  public void setDihedralAngleInput(final ScalarPhysicalQuantityInput v)
  { 
      // The input is set on the child first, then a change is fired on this object with its class
      // name as the property name.
      getDihedralAngle().setInput(v);
      firePropertyChange("GeometryRefinementSpecification");
  }

    public NormalCalculationMethod getNormalCalculationMethod()
    {
        return (NormalCalculationMethod)getClientServerObject(NORMAL_CALC_TAG);
    }
    
    /**
     * Hidden from display; it reads and writes the child's stored selection rather than a property
     * kept on this object.
     */
    @StarBeanProperty(hidden=true, display="Normal Calculation Method", hint="Select averaging method for normal calculation")
    public NormalCalculationMethod.Type getNormalCalculationMethodSelection()
    {
        return getNormalCalculationMethod().getSelected();
    }

    public void setNormalCalculationMethodSelection(NormalCalculationMethod.Type value)
    {
        getNormalCalculationMethod().setSelected(value);
    }

    /**
     * Children are matched by reference; for any other child the prefix built first is dropped and
     * the parent class's text is returned as is.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        if(child == getDihedralAngle())
            j += "getDihedralAngle()";
        else if(child == getNormalCalculationMethod())
            j += "getNormalCalculationMethod()";
        else
            j = super.journalChild(child);

        return j;
    }
}
