package star.base.query;

import java.util.Collections;
import java.util.List;

import star.annotation.Internal;

/**
 * A base class for creating new compound Predicates.
 *
 * @param <T> Predicate type to create
 * @param <O> Operator type of the created predicates
 */
@Internal
public abstract class CompoundCreator<T extends Predicate, O extends CompoundOperatorBase> {
  /**
   * Creates a new Predicate with an empty list of children.
   * @return The newly created Predicate.
   */
  public T create() {
    // The result has the default operator and no children.
    return create(getDefaultOperator(), Collections.emptyList());
  }

  /**
   * Only will be called on any of the Predicate types this factory can build.
   *
   * If the default operator is the same as the operator of the passed-in
   * compound parent predicate, the alternate operator will be used instead.
   * @param parentPredicate The parent predicate
   * @return The newly created predicate.
   */
  public T create(T parentPredicate) {
    O operator = getDefaultOperator();
    // A new child gets the other operator from its parent, so that AND and OR alternate down the
    // tree. For example, if the default is And and the parent is an And compound, the child
    // becomes Or. A non-compound parent keeps the default. The cast is safe only because
    // isCompound is checked first.
    if (parentPredicate.isCompound() && ((Predicate.Compound<?, ?>) parentPredicate).getOperator() == operator) {
      operator = getAlternateOperator();
    }
    return create(operator, Collections.emptyList());
  }

  /**
   * Creates a new Predicate with the specified operator and children.
   * @param operator The operator to use for the new compound predicate
   * @param predicates The list of children for the new predicate
   * @return The newly created Predicate.
   */
  public abstract T create(O operator, List<T> predicates);

  /**
   * Gets the default operator for the predicate creator.
   * @return The default operator
   */
  protected abstract O getDefaultOperator();

  /**
   * Gets the alternate operator for the predicate creator.
   * @return The alternate operator
   */
  protected abstract O getAlternateOperator();
}
