package star.coremodule;

import star.annotation.Internal;

/**
 * A value that can be compared with a value of another application: the client-server objects it
 * refers to are compared through the given comparator rather than by identity.
 */
@Internal
public interface CrossAppEquatable {

  boolean equals(Object obj, CsoEqualityComparator comparator);
}
