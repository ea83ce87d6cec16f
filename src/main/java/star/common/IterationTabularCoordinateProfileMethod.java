/*
 * Coordinate profile method for tables indexed by iteration. It reads the iteration column name
 * from a stored property and routes the interpolation choice through a named InterpolationOption
 * child. It also journals that child.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table (iteration)", hint="Iteration tabular coordinate profile method")
public class IterationTabularCoordinateProfileMethod
  extends TabularCoordinateProfileMethod
{
  public IterationTabularCoordinateProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(readOnly=true, editor=TabularDataItemEditor.class, display="Table: Iteration", hint="Column within the table for iteration")
  public String getIteration()
  {
    // Read-only here, so the column name can only be changed through the stored property.
    return getString("IterationColumnName");
  }
  
  public InterpolationOption getInterpolationOption()
  {
    return (InterpolationOption)getClientServerObject("InterpolationOption");
  }
  
  @StarBeanProperty(display="Interpolation", hint="Method to use when interpolating between iteration values")
  public EnumeratedOptionInput getInterpolation()
  {
    return getInterpolationOption().getSelectedInput();
  }
  
  public void setInterpolation(EnumeratedOptionInput newValue)
  {
    // The option child is updated before the event fires, so listeners read the new selection.
    getInterpolationOption().setSelectedInput(newValue);
    firePropertyChange("Interpolation");
  }
  
  public String journalChild(ClientServerObject child)
  {
    // No trailing dot here, so each appended accessor supplies its own leading dot.
    String j = asJournalSymbol();
    if (child == getInterpolationOption()) {
      j = j + ".getInterpolationOption()";
    } else {
      // Any child other than the interpolation option is journalled by the base class.
      j = super.journalChild(child);
    }
    return j;
  }
}
