/*
 * Holds the child criteria of a compound criterion and creates them by class name through the
 * shared creator base. journalObjectCreation records creation as createDataFocusPredicate with the
 * concrete class. Each child is journalled as a lookup by its string argument.
 */
package star.vis.datafocus;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.common.FieldFunction;
import star.common.SharedCreatorManager;

public class DataFocusPredicateManager extends SharedCreatorManager<DataFocusPredicate> {
    public DataFocusPredicateManager(ClientServerObjectKey key) {
        super(key, DataFocusPredicate.class);
    }

    /**
     * The created object is cast unchecked to T, so a mismatch surfaces only where the caller uses
     * the result.
     */
    public <T extends DataFocusPredicate> T createDataFocusPredicate(Class<T> clazz) {
        return (T) this.create(clazz.getName());
    }

    public <T extends DataFocusPredicate> void createDataFocusPredicateNoResult(Class<T> clazz) {
        this.createNoResult(clazz.getName());
    }

    public DataFocusPredicate getDataFocusPredicate(String name) {
        return this.getObject(name);
    }

    public Collection<DataFocusPredicate> getDataFocusPredicates() {
        return this.getObjects();
    }

    public void setDataFocusPredicates(Collection<DataFocusPredicate> predicates) {
        super.setObjects(predicates);
    }

    /**
     * Copies the argument into a Vector before removal and returns true regardless of what was
     * removed.
     */
    public boolean deleteChildren(Collection<? extends DataFocusPredicate> predicates) {
        this.removeObjects(new Vector(predicates));
        return true;
    }

    protected void journalObjectCreation(Object o) {
        DataFocusPredicate predicate = (DataFocusPredicate)o;
        NeoJournableArgument[] jArgs = new NeoJournableArgument[]{new NeoClassArgument(predicate.getClass())};
        this.methodToJournal("createDataFocusPredicate", jArgs, predicate, predicate.getClass());
    }

    public String journalChild(ClientServerObject child) {
        // Only DataFocusPredicate children get the getDataFocusPredicate lookup, wrapped in a cast
        // to their own type. Other children use the base form.
        return child instanceof DataFocusPredicate ? child.getTypeCast(this.asJournalSymbol() + ".getDataFocusPredicate(" + child.getAsStringArg() + ")") : super.journalChild(child);
    }

    @Internal
    public boolean containsSpecificRangePredicate(FieldFunction fieldFunction) {
        Iterator iter = getDataFocusPredicates().iterator();
        DataFocusPredicate predicate;

        while (iter.hasNext()) {
            predicate = (DataFocusPredicate)iter.next();
            if (predicate instanceof RangeDataFocusPredicate) {
                RangeDataFocusPredicate rangePredicate = (RangeDataFocusPredicate) predicate;
                if (rangePredicate.getFieldFunction() == fieldFunction) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return DataFocusPredicate.class;
    }
}
