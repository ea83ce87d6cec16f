/*
 * Scalar profile method for tables indexed by iteration. The iteration column name is a read-only
 * stored string. Interpolation between iteration rows is chosen through an InterpolationOption
 * child looked up by name, and selecting a new value raises a change event. That child is
 * journalled as a call on this object.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table (iteration)", hint="Iteration Tabular scalar profile method")
public class IterationTabularScalarProfileMethod
  extends TabularScalarProfileMethod
{
  /**
   * Key matching the literal passed to getClientServerObject for the option child.
   */
  private static final String INTERPOLATION_OPTION = "InterpolationOption";
  /**
   * Key matching the literal read by getIteration.
   */
  private static final String ITERATION_COLUMN_NAME = "IterationColumnName";
  
  public IterationTabularScalarProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(readOnly=true, editor=TabularDataItemEditor.class, display="Table: Iteration", hint="Column within the table for iteration", link="IterationColumnName")
  public String getIteration()
  {
    // Returns whatever column name is stored; this class offers no setter.
    return getString("IterationColumnName");
  }
  
  public InterpolationOption getInterpolationOption()
  {
    return (InterpolationOption)getClientServerObject("InterpolationOption");
  }
  
  @StarBeanProperty(display="Interpolation", hint="Method to use when interpolating between iteration values", link="InterpolationOption")
  public EnumeratedOptionInput getInterpolation()
  {
    return getInterpolationOption().getSelectedInput();
  }
  
  public void setInterpolation(EnumeratedOptionInput newValue)
  {
    // The selection is stored in the child before the change event, so listeners see the new
    // interpolation.
    getInterpolationOption().setSelectedInput(newValue);
    firePropertyChange("Interpolation");
  }
  
  public String journalChild(ClientServerObject child)
  {
    // No trailing dot, unlike some other journalChild overrides; the branch below adds the dot
    // itself.
    String j = asJournalSymbol();
    if (child == getInterpolationOption()) {
      j = j + ".getInterpolationOption()";
    } else {
      // Any other child, or null, is journalled by the base class.
      j = super.journalChild(child);
    }
    return j;
  }
}
