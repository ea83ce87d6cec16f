/*
 * Base stopping criterion exposing an enabled flag, a read-only satisfied flag and a logical-rule
 * option, each backed by a server-side value or child. It reports no children, so isEmpty is
 * always true and it shows as a leaf. The logical rule is edited through the option child's
 * selected input.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display  = "Stopping Criterion",
          hint     = "Solver Stopping Criterion")
public class SolverStoppingCriterion
    extends SimulationObject
    implements Selectable
{
  private static final String LOGICAL_OPERATION_OPTION = "LogicalOperationOption";

  protected SolverStoppingCriterion(ClientServerObjectKey key)
  {
    super(key);
  }

  public SolverStoppingCriterionManager getSolverStoppingCriterionManager() {
    // The cast holds only while the parent is a SolverStoppingCriterionManager.
    return (SolverStoppingCriterionManager) getParent();
  }


  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // The comparison is by identity against the option child. That child is journaled through
    // getLogicalOption, and any other child through the parent class.
    if (child == getLogicalOption()) {
      j+="getLogicalOption()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  public void setIsUsed(boolean isUsed)
  {
    set("IsUsed", isUsed);
  }

  @StarBeanProperty(
          display  = "Enabled",
          hint     = "Set Criterion to be used",
          index    = 0)
  public boolean getIsUsed()
  {
    return getBoolean("IsUsed");
  }

  @StarBeanProperty(
          index = 9,
          readOnly = true,
          display = "Criterion Satisfied",
          hint = "Has this criterion been satisfied")
  public boolean getIsSatisfied() {
     return getBoolean("IsSatisfied");
  }

  public SolverStoppingCriterionLogicalOption getLogicalOption()
  {
    return (SolverStoppingCriterionLogicalOption) getClientServerObject(LOGICAL_OPERATION_OPTION);
  }

  @StarBeanProperty(
          index    = 3,
          display  = "Logical Rule",
          hint     = "Set logical operation used on this criterion",
          link     = LOGICAL_OPERATION_OPTION)
  public EnumeratedOptionInput getSelectedLogicalOption()
  {
    return getLogicalOption().getSelectedInput();
  }
  public void setSelectedLogicalOption(EnumeratedOptionInput newValue)
  {
    getLogicalOption().setSelectedInput(newValue);
    // The change lands on the option child, so the event is raised here to tell this criterion's
    // listeners about SelectedLogicalOption.
    firePropertyChange("SelectedLogicalOption");
  }

  @Override
  public boolean isEmpty()
  {
    return getChildren().isEmpty();
  }

  @Override
  public Collection<Object> getChildren()
  {
    return Collections.emptySet();
  }
}
