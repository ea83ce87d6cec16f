package star.automation.ui;

import java.util.Collection;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.automation.AutomationPredicate;
import star.automation.ConditionAutomationBlock;
import star.automation.LoopAutomationBlock;
import star.base.neo.ClientServerObject;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Supplies a block's predicate names as the choices of a combo-box property editor.
 */
public class AutomationPredicateStringEditor extends NodeComboPropertyEditor<String> {

  @Override
  public Collection<String> getOptions(Node node) {
    Collection<AutomationPredicate> predicates = new Vector<>();
    // A loop block wins if the node offers both kinds; with neither, the list of options is empty.
    Object obj = node.getLookup().lookup(LoopAutomationBlock.class);
    if (obj != null) {
      predicates.addAll(((LoopAutomationBlock)obj).getAutomationPredicateManager().getObjects());
    } else {
      obj = node.getLookup().lookup(ConditionAutomationBlock.class);
      if (obj != null) {
        predicates.addAll(((ConditionAutomationBlock)obj).getAutomationPredicateManager().getObjects());
      }
    }
    // Options are presentation names, in the order the predicate manager returns its objects.
    return predicates.stream().map(ClientServerObject::getPresentationName).collect(Collectors.toList());
  }

}
