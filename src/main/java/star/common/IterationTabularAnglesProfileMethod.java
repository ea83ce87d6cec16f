/*
 * Angles profile method for tables indexed by iteration. Its iteration column is a fixed,
 * read-only name rather than a stored property.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table (iteration)", hint="Iteration tabular angles profile method")
public class IterationTabularAnglesProfileMethod
  extends TabularAnglesProfileMethod
{
  public IterationTabularAnglesProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(editor=TabularDataItemEditor.class, readOnly=true, display="Table: Iteration", hint="Column within the table for iteration")
  public String getIteration()
  {
    // Always returns the literal column name, whatever the table holds.
    return "iteration";
  }
}
