/*
 * Accepts any dropped object and turns it into an "Is" type predicate: a manager gives the type it
 * manages, and any other object gives its own runtime class.
 */
package star.base.query;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;

class TypePredicateCreator extends DnDQueryPredicateCreator {

    @Override
    boolean canCreateFor(ClientServerObject object) {
        return true;
    }

    @Override
    QueryPredicate create(ClientServerObject object) throws UnsupportedObjectException {
        if (object instanceof ClientServerObjectManager) {
            return new TypePredicate(TypeOperator.Is, ((ClientServerObjectManager) object).getManagedType());
        }
        return new TypePredicate(TypeOperator.Is, object.getClass());
    }
}
