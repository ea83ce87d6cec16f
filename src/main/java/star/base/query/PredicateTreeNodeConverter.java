/*
 * Converts between predicates and node trees in both directions, leaving only single-node creation
 * to subclasses. createNodeTreeFor recurses into compound predicates, adding one child node per
 * member, while createPredicateFromNodeTree rebuilds each compound from its current child nodes
 * and skips placeholders, so edits made in the tree flow back into the predicate.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.List;

import star.annotation.Internal;

@Internal
public abstract class PredicateTreeNodeConverter<T extends Predicate> {
  protected abstract PredicateTreeNode<T> createNodeFor(T predicate);

  public PredicateTreeNode<T> createNodeTreeFor(T predicate) {
    PredicateTreeNode<T> node = createNodeFor(predicate);
    if (predicate != null && predicate.isCompound()) {
      Predicate.Compound<T, ?> compound = (Predicate.Compound<T, ?>) predicate;
      for (T childPredicate : compound.getPredicates()) {
        PredicateTreeNode<T> childNode = createNodeTreeFor(childPredicate);
        node.add(childNode);
      }
    }
    return node;
  }

  public T createPredicateFromNodeTree(PredicateTreeNode<T> node) {
    T predicate = node.getPredicate();
    if (predicate != null && predicate.isCompound()) {
      List<T> childPredicates = new ArrayList<>(node.getChildCount());
      for (PredicateTreeNode<T> childNode : node.getChildPredicateNodes()) {
        T childPredicate = createPredicateFromNodeTree(childNode);
        if (childPredicate != null) {
          childPredicates.add(childPredicate);
        }
      }
      Predicate.Compound<T, ?> compound = (Predicate.Compound<T, ?>) predicate;
      predicate = compound.replacePredicates(childPredicates);
    }
    return predicate;
  }
}
