/*
 * Predicate that refers to a single solver stopping criterion, stored as an object reference under
 * one tag. The editor property builds a single-choice selector over stopping criteria, with the
 * current one preselected. Writing the selector back stores its first selection, or none, through
 * the same tag.
 */
package star.automation;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.SolverStoppingCriterion;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Stopping Criterion Predicate", hint = "Automation predicate based on Stopping Criteria")
public class AutomationSolverStoppingCriterionPredicate extends AutomationPredicate
{
  private static final String SOLVER_STOPPING_CRITERION_TAG = "SolverStoppingCriterion";

  
  public AutomationSolverStoppingCriterionPredicate(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public SolverStoppingCriterion getStoppingCriteron()
  {
      return (SolverStoppingCriterion) getClientServerObject(SOLVER_STOPPING_CRITERION_TAG);
  }
  
  @StarBeanProperty(display = "Stopping Criterion Predicate", hint = "The predicate evaluates to false when the stopping criterion is satisfied")
  public ObjectSelectorInput getStoppingCriteronInput()
  {
    // RootObject.getInstance(this) sets where the candidates come from, and the stopping-criteria
    // filter model limits which objects are offered.
    SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(RootObject.getInstance(this), FilterModel.StoppingCriteriaFilterModel).multiSelect(false).selected(getStoppingCriteron());
    return new ObjectSelectorInput(builder.build());
  }
  
  public void setStoppingCriteronInput(ObjectSelectorInput input)
  {
    Collection<ClientServerObject> selected = input.getSelectedInstances();
    // An empty selection stores null, clearing the reference; if several instances are selected,
    // only the first one the iterator returns is kept.
    ClientServerObject cso = selected.isEmpty() ? null : selected.iterator().next();
    setSolverStoppingCriterion(cso);
  }
  
  public void setSolverStoppingCriterion(ClientServerObject cso)
  {
      set(SOLVER_STOPPING_CRITERION_TAG, cso);
  }
}
