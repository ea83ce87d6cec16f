/*
 * Supplies the choices for a node-based combo editor of automation predicates. For the edited node
 * it finds a loop or condition block in the node's lookup and offers the predicates held by that
 * block's predicate manager.
 */
package star.automation.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.automation.AutomationPredicate;
import star.automation.ConditionAutomationBlock;
import star.automation.LoopAutomationBlock;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class AutomationPredicateSelector extends NodeComboPropertyEditor
{
    public AutomationPredicateSelector( )
    {
    }

    @Override
    public Collection getOptions( Node n )
    {
        Object block;
        block = n.getLookup().lookup(LoopAutomationBlock.class);
        // The instanceof test is also false when the lookup finds nothing, so such a node falls
        // through to the condition check. A node carrying both block types gets the loop block's
        // predicates.
        if( block instanceof LoopAutomationBlock )
            return (((LoopAutomationBlock)block).getAutomationPredicateManager()).getObjects();

        block = n.getLookup().lookup(ConditionAutomationBlock.class);
        if( block instanceof ConditionAutomationBlock )
            return (((ConditionAutomationBlock)block).getAutomationPredicateManager()).getObjects();

        // Without either block type, the result is a fresh empty collection, not null.
        return new Vector();
    }

    protected Class getEditedClass( )
    {
        return AutomationPredicate.class;
    }
}
