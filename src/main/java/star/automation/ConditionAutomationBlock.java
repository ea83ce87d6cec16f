/*
 * Branching step in an operations chain: it holds a selected predicate and two child block
 * managers, one for the true branch and one for the false branch, plus a manager of the predicates
 * it can choose from. The editor handles the predicate as a string, which the predicate manager
 * resolves when set. Changing the selection also notifies change observers. Expression queries are
 * passed to the predicate when it is a scalar expression predicate.
 */
package star.automation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.annotation.Internal;
import star.automation.ui.AutomationPredicateStringEditor;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.report.AutomationScalarExpressionPredicate;
import star.common.FieldFunctionTypeOption;
import star.common.expression.ExpressionEditableType;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Condition", hint = "A Condition in the Chain of Simulation Operations", visualId = "ConditionAutomationBlockIcon")
public class ConditionAutomationBlock extends AutomationBlock
        implements ExpressionEditableType, AutomationPredicateProvider
{

  public static final String FALSE_BLOCKS_TAG = "FalseBlocks";
  public static final String TRUE_BLOCKS_TAG = "TrueBlocks";
  @Internal
  public static final String PREDICATES_TAG = "Predicates";
  public ConditionAutomationBlock(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Collection<Object> getChildren()
  {
    // The predicate manager is not listed as a child, although journalChild still handles it.
    List<Object> keys = new ArrayList<Object>(super.getChildren());
    keys.add(getPredicate());
    keys.add(getTrueBlocks());
    keys.add(getFalseBlocks());
    return keys;
  }

  @Override
  @StarBeanProperty(expert = false, display = "Tags", hint = "Tags", index = 1000, link = "TagGroup", hidden = true)
  public ObjectSelectorInput getTagsInput()
  {
    // Condition blocks offer no tag selection: the inherited tags property is overridden to return
    // null and hidden.
    return null;
  }

  public AutomationBlockManager getFalseBlocks()
  {
    return (AutomationBlockManager) getClientServerObject(FALSE_BLOCKS_TAG);
  }

  public AutomationBlockManager getTrueBlocks()
  {
    return (AutomationBlockManager) getClientServerObject(TRUE_BLOCKS_TAG);
  }

  @Override
  public AutomationPredicate getPredicate()
  {
    // Same object as getSelectedPredicate(); this is how the AutomationPredicateProvider interface
    // reaches it.
    return getSelectedPredicate();
  }

  public AutomationPredicateManager getAutomationPredicateManager()
  {
    return (AutomationPredicateManager) getClientServerObject(PREDICATES_TAG);
  }

  @Internal
  @StarBeanProperty(display = "Predicate Type",
          hint = "The Automation Predicate Type associated with this Condition",
          editor = AutomationPredicateStringEditor.class)
  public String getSelectedPredicateInput()
  {
    // A predicate must be selected. For the editor round trip, its toString text has to be a key
    // that getAutomationPredicateManager().getObject accepts in the setter.
    return getSelectedPredicate().toString();
  }

  @Internal
  public void setSelectedPredicateInput(String predicateString)
  {
    setSelectedPredicate(getAutomationPredicateManager().getObject(predicateString));
  }

  public AutomationPredicate getSelectedPredicate()
  {
    return (AutomationPredicate) getClientServerObject(SELECTED_PREDICATE_TAG);
  }

  public void setSelectedPredicate(AutomationPredicate predicate)
  {
    set(SELECTED_PREDICATE_TAG, predicate);
  }

  @Override
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);
    // Only a change to the predicate selection triggers the extra observer notification; other
    // properties get just the base-class event.
    if (property.equals(SELECTED_PREDICATE_TAG))
    {
      getChangedObservable().notifyObservers();
    }
  }

  @Override
  public boolean isEmpty()
  {
    return false;
  }

  @Override
  public FieldFunctionTypeOption.Type getExpressionType()
  {
    // Both expression methods delegate only for scalar expression predicates and return null for
    // any other kind.
    if (getPredicate() instanceof AutomationScalarExpressionPredicate)
    {
      return ((AutomationScalarExpressionPredicate) getPredicate()).getExpressionType();
    }
    return null;
  }

  @Override
  public ClientServerObject getExpressionOwner(String propertyKey)
  {
    if (getPredicate() instanceof AutomationScalarExpressionPredicate)
    {
      return ((AutomationScalarExpressionPredicate) getPredicate()).getExpressionOwner(propertyKey);
    }
    return null;
  }

   @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Checked in the order predicate, true branch, false branch, predicate manager; anything else
    // goes to the base class, which discards the prefix.
    if (child == getPredicate())
      return j += "getPredicate()";

    if (child == getTrueBlocks())
      return j += "getTrueBlocks()";

    if (child == getFalseBlocks())
      return j += "getFalseBlocks()";

    if (child == getAutomationPredicateManager())
      return j += "getAutomationPredicateManager()";

    
    j = super.journalChild(child);
    return j;
  }
  
}
