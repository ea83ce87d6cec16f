/*
 * Models one loop step of an automation workflow: its body is a child block manager and its
 * condition is a predicate chosen from the block's own predicate manager. The chosen predicate is
 * stored under the "SelectedPredicate" key. It can be set directly or by presentation name through
 * a lookup in the manager, and changing it also notifies the changed observable. Expression type
 * and owner queries go to the predicate only when it is a scalar expression predicate. Journal
 * paths for the predicate, the body and the predicate manager are built here, and all other
 * children go to the superclass.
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

/**
 * Defines a loop surrounding a block of workflow steps contained within it.  The loop condition is the selected predicate.
 */
@StarBean(display = "Loop", hint = "A Loop of Simulation Operations", visualId = "loop")
public class LoopAutomationBlock extends AutomationBlock implements ExpressionEditableType, AutomationPredicateProvider
{

    /**
     * Key of the child block manager that holds the loop body.
     */
    private static final String BLOCKS_TAG = "Blocks";
    /**
     * Public key of the child predicate manager that selectable loop conditions come from.
     */
    @Internal
    public static final String PREDICATES_TAG = "Predicates";

    /**
     * Instantiates a new instance of LoopAutomationBlock from a ClientServerObjectKey.
     */
    public LoopAutomationBlock(ClientServerObjectKey key)
    {
        super(key);

    }

    /**
     * Gets the blocks in the body of the loop.
     */
    public AutomationBlockManager getBlocks()
    {
        return (AutomationBlockManager) getClientServerObject(BLOCKS_TAG);
    }

    @Override
    @StarBeanProperty(expert = false, display = "Tags", hint = "Tags", index = 1000, link = "TagGroup", hidden = true)
    public ObjectSelectorInput getTagsInput()
    {
        // Automation blocks do not support tags 
        return null;
    }

    @Override
    public Collection<Object> getChildren()
    {
        // A new list is built, so appending the predicate and the body never alters the collection
        // the superclass returned; the predicate manager is not added as a child.
        final List<Object> keys = new ArrayList<>(super.getChildren());
        keys.add(getPredicate());
        keys.add(getBlocks());
        return keys;
    }

    @Override
    public AutomationPredicate getPredicate()
    {
        // The loop condition is simply the selected predicate, so both getters return the same
        // object.
        return getSelectedPredicate();
    }

    /**
     * Gets the AutomationPredicateManager for this Loop.
     */
    public AutomationPredicateManager getAutomationPredicateManager()
    {
        return (AutomationPredicateManager) getClientServerObject(PREDICATES_TAG);
    }

    /**
     * Returns the string representation of the selected predicate,
     */
    @Internal
    @StarBeanProperty(display = "Predicate Type", hint = "The type of Predicate associated with this Loop", editor = AutomationPredicateStringEditor.class)
    public String getSelectedPredicateInput()
    {
        return getSelectedPredicate().toString();
    }

    /**
     * Sets the Predicate based on its presentation name
     */
    @Internal
    public void setSelectedPredicateInput(String s)
    {
        // The name is resolved through the predicate manager, and whatever that lookup returns
        // becomes the selected predicate.
        setSelectedPredicate(getAutomationPredicateManager().getObject(s));
    }

    /**
     * Gets the selected predicate.
     */
    public AutomationPredicate getSelectedPredicate()
    {
        // This literal key must match the one in the setter and in firePropertyChange, or the
        // extra change notification is never sent.
        return (AutomationPredicate) getClientServerObject("SelectedPredicate");
    }

    /**
     * Sets the selected predicate.
     */
    public void setSelectedPredicate(AutomationPredicate predicate)
    {
        set("SelectedPredicate", predicate);
    }

    @Override
    protected void firePropertyChange(String property)
    {
        super.firePropertyChange(property);

        // Only a change of the selected predicate triggers the extra observer notification; other
        // properties get only the base notification.
        if (property.equals("SelectedPredicate"))
        {
            getChangedObservable().notifyObservers();
        }
    }

    @Override
    public boolean isEmpty()
    {
        // The loop reports itself as non-empty whatever its body holds.
        return false;
    }

    @Override
    public FieldFunctionTypeOption.Type getExpressionType()
    {
        if (getPredicate() instanceof AutomationScalarExpressionPredicate)
        {
            final AutomationScalarExpressionPredicate asep = (AutomationScalarExpressionPredicate) getPredicate();
            return asep.getExpressionType();
        }
        // Any other predicate kind has no expression, so null is returned.
        return null;
    }

    @Override
    public ClientServerObject getExpressionOwner(String s)
    {
        if (getPredicate() instanceof AutomationScalarExpressionPredicate)
        {
            final AutomationScalarExpressionPredicate asep = (AutomationScalarExpressionPredicate) getPredicate();
            return asep.getExpressionOwner(s);
        }
        return null;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        if (child == getPredicate())
        {
            // The predicate is journaled as a cast expression because getPredicate returns the
            // base predicate type, for example "((SomeClass)symbol.getPredicate())".
            j = "((" + child.getJournalClassName() + ")" + j + "getPredicate())";
        }
        else if (child == getBlocks())
        {
            j = j + "getBlocks()";
        }
        else if (child == getAutomationPredicateManager())
        {
            j = j + "getAutomationPredicateManager()";
        }
        else
        {
            // Unmatched children fall back to the superclass, which discards the prefix built
            // above.
            j = super.journalChild(child);
        }

        return j;
    }

}
