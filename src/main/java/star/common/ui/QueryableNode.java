package star.common.ui;

import star.common.Queryable;

// An interface for a queryable node
public interface QueryableNode {
  // Get the queryable associated with this QueryableNode
  Queryable getQueryable();
}
