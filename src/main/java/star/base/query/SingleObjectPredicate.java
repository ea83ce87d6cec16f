package star.base.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;

abstract class SingleObjectPredicate<T extends ClientServerObject> extends ClientServerObjectPredicate<T> {

    /**
     * Instantiates a new SingleObjectPredicate
     */
    protected SingleObjectPredicate(QueryPredicateCreator creator, NeoProperty props) {
        super(creator, props);
    }

    /**
     * Instantiates a new SingleObjectPredicate
     */
    protected SingleObjectPredicate(Map<String, Object> values) {
        super(values);
    }

    /**
     * Instantiates a new SingleObjectPredicate
     *
     * @param operatorIndex the index of the operator that this predicate uses
     * @param obj           the object used for the predicate's criteria. This should be the object
     *                      to filter on, or null if not applicable
     */
    protected SingleObjectPredicate(int operatorIndex, T obj) {
        // A null object becomes an empty list, so the list never holds a null element and
        // getObject returns null for it.
        super(operatorIndex, (obj != null) ? Arrays.asList(obj) : Collections.emptyList());
    }

    /**
     * @return the object used as the predicate's criteria, or null if not applicable
     */
    protected T getObject() {
        // Only the first object is returned; any further objects are ignored.
        return getObjects().isEmpty() ? null : getObjects().iterator().next();
    }

    /**
     * @return a string representation of the objects that this predicate uses
     */
    protected String getObjectName() {
        return getObjects().toString();
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // The argument list always has two entries: the operator, then either the object or a null
        // placeholder. This keeps the journaled constructor call the same shape either way.
        List<NeoJournableArgument> args = new ArrayList<>(2);
        args.add(new NeoEnumArg(getOperatorJournalArgument()));
        T obj = getObject();
        if (obj != null) {
            // The object is declared in its journal before it is passed as an argument, so the
            // journal can refer to it.
            NeoJournal.getJournal(obj).declare(obj);
            args.add(new NeoJournalObjectArg(obj));
        } else {
            // no FilterObject, so just send the null polymorphic value
            args.add(new NeoPrimitiveArgument("null"));
        }
        return args;
    }
}
