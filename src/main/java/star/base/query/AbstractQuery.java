/*
 * Query that wraps one non-null predicate and converts to and from a neo property collection under
 * the key "Predicate". It is journaled as a constructor call of the concrete class, with the
 * predicate as its argument. Equality compares the predicates using a CSO comparator, which
 * defaults to the collections comparator, and the hash is derived from the predicate alone.
 */
package star.base.query;

import java.util.Objects;
import java.util.Set;

import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoPackageProviderArg;
import star.base.neo.NeoProperty;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CrossAppEquatable;
import star.coremodule.CsoEqualityComparator;

public abstract class AbstractQuery<T extends Predicate> implements NeoJournableArgument, NeoPackageProviderArg, CrossAppEquatable {
    @SuppressWarnings("WeakerAccess")
    protected static final String KEY_PREDICATE = "Predicate";
    private T predicate;

    protected AbstractQuery(T predicate) {
        setPredicate(predicate);
    }

    protected AbstractQuery(PredicateCreator<T> creator, NeoProperty properties) {
        Objects.requireNonNull(properties, "properties may not be null");
        // Reads back the nested collection that toProperties stores under KEY_PREDICATE and lets
        // the creator rebuild the predicate from it.
        setPredicate(creator.fromProperties(properties.getNeoProperty(KEY_PREDICATE)));
    }

    protected NeoProperty toProperties() {
        NeoProperty properties = new NeoProperty();
        properties.put(KEY_PREDICATE, getPredicate().toProperties());

        return properties;
    }

    public T getPredicate() {
        return predicate;
    }

    private void setPredicate(T predicate) {
        // The null check applies to both constructors, so every instance holds a predicate and
        // toString, toProperties and equals can use it directly.
        this.predicate = Objects.requireNonNull(predicate, "predicate may not be null");
    }

    @Override
    public String toString() {
        return getPredicate().toString();
    }

    @Override
    public int hashCode() {
        return Objects.hash(predicate);
    }

    @Override
    public boolean equals(Object obj) {
        return equals(obj, new CollectionsCsoEqualityComparator());
    }

    @Override
    public boolean equals(Object obj, CsoEqualityComparator comparator) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Any AbstractQuery subclass can match, because only the predicates are compared and not
        // the concrete query classes.
        if (!(obj instanceof AbstractQuery))
            return false;

        AbstractQuery<?> other = (AbstractQuery<?>) obj;

        return predicate.equals(other.predicate, comparator);
    }

    protected NeoConstructorArg createConstructorArg() {
        // getClass() makes both the journal text and the required packages name the concrete
        // subclass rather than this base class.
        return new NeoConstructorArg(getClass(), predicate);
    }

    @Override
    public String asJournal() {
        // A null journal is passed straight through to the constructor argument.
        return asJournal(null);
    }

    @Override
    public String asJournal(NeoJournal journal) {
        return createConstructorArg().asJournal(journal);
    }

    @Override
    public Set<Package> getRequiredPackages() {
        return createConstructorArg().getRequiredPackages();
    }
}
