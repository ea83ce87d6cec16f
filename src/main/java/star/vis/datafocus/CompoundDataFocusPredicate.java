/*
 * Combines several child criteria under one AND/OR rule. The operator and the list of children are
 * server-side sub-objects looked up by string tags on every call. The operator input accessors
 * delegate to the option object. getChildren and isEmpty report the predicate manager's contents,
 * so the manager's criteria appear as this criterion's own children.
 */
package star.vis.datafocus;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.EnumeratedOptionInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Compound", hint = "Compound criterion defined by multiple criteria and an AND/OR rule.")
public class CompoundDataFocusPredicate extends DataFocusPredicate {

    /**
     * Tags naming the sub-objects. The operator tag is also the link target of the Operator bean
     * property below.
     */
    private static final String OPERATOR_OPTION = "CompoundDataFocusOperatorOption";
    private static final String PREDICATE_MANAGER = "DataFocusPredicateManager";

    public CompoundDataFocusPredicate(ClientServerObjectKey key) {
        super(key);
    }

    public DataFocusPredicateManager getDataFocusPredicateManager() {
        return (DataFocusPredicateManager) getClientServerObject(PREDICATE_MANAGER);
    }

    @StarBeanProperty(display = "Operator", hint = "Operator to combine the underlying predicates.", link = OPERATOR_OPTION)
    public EnumeratedOptionInput getCompoundDataFocusOperatorOptionInput() {
        return getCompoundDataFocusOperatorOption().getSelectedInput();
    }

    public void setCompoundDataFocusOperatorOptionInput(EnumeratedOptionInput newValue) {
        getCompoundDataFocusOperatorOption().setSelectedInput(newValue);
    }

    public CompoundDataFocusOperatorOption getCompoundDataFocusOperatorOption() {
        return (CompoundDataFocusOperatorOption) getClientServerObject(OPERATOR_OPTION);
    }

    public Collection<Object> getChildren() {
        return this.getDataFocusPredicateManager().getChildren();
    }

    public boolean isEmpty() {
        return this.getDataFocusPredicateManager().isEmpty();
    }

    public String journalChild(ClientServerObject child) {
        // Builds a journal expression for a child. The manager and the operator map to their
        // getter calls on this object's symbol. Any other child falls back to the parent class,
        // and the prefix built here is discarded.
        String j = this.asJournalSymbol() + ".";
        if (child == this.getDataFocusPredicateManager()) {
            j = j + "getDataFocusPredicateManager()";
        } else if (child == this.getCompoundDataFocusOperatorOption()) {
            j = j + "getCompoundDataFocusOperatorOption()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Only forwards a change notification to observers of this criterion; the argument is ignored.
     */
    public void notifyPredicateManagerChanged(NeoProperty args) {
        this.getChangedObservable().notifyObservers();
    }
}
