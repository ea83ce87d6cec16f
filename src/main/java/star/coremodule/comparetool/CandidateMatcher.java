package star.coremodule.comparetool;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.stream.Collectors;

import star.base.neo.NeoObjectManager;

/** Finds objects in one collection which match objects in another. */
abstract class CandidateMatcher {

  /**
   * Finds the object in the CandidateMatcher which matches the given object.
   * @return the matching object, or null if no match is found
   */
  abstract Object findMatch(Object source);

  /**
   * Returns all the objects that were provided to the CandidateMatcher, but
   * could not be matched against anything else.
   * @return the unmatched objects
   */
  abstract Collection<Object> getUnmatched();

  /**
   * Shared matcher for an empty manager. It never matches anything and never reports anything as
   * unmatched, so one stateless instance serves every caller.
   */
  private static final CandidateMatcher EMPTY_OBJECT_MATCHER = new CandidateMatcher() {
    @Override
    Object findMatch(Object source) {
      return null;
    }

    @Override
    Collection<Object> getUnmatched() {
      return Collections.emptyList();
    }
  };

  /**
   * Creates a new CandidateMatcher with the children of the given NeoObjectManager.
   */
  public static CandidateMatcher create(final NeoObjectManager nom) {
    if (nom.isEmpty()) {
      return EMPTY_OBJECT_MATCHER;
    }
    else {
      // A null child would fail the instanceof test in the collection overload and force a
      // TypeMatcher, so nulls are removed first.
      final Collection<Object> children = nom.getChildren();
      // Null children are skipped.
      final Collection<Object> realChildren = children.stream().filter(Objects::nonNull).collect(Collectors.toList());
      // Children of a manager are always matched with useUniqueName false.
      return create(realChildren, false);
    }
  }

  /**
   * Creates a new CandidateMatcher with the given collection of children.
   *
   * @param children       the children of which a CandidateMatcher need to be made.
   * @param useUniqueName  passed on to the NameMatcher
   * @return Either a NameMatcher or a TypeMatcher.
   */
  public static CandidateMatcher create(Collection<?> children, boolean useUniqueName) {
    // A single child that is not a NeoObjectManager sends the whole collection to TypeMatcher.
    // NameMatcher is used only when every child is one, which includes an empty collection.
    for (Object ch : children) {
      if (!(ch instanceof NeoObjectManager)) {
        return new TypeMatcher(children);
      }
    }
    return new NameMatcher(children, useUniqueName);
  }

}
