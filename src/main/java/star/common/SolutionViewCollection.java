/*
 * Contract for anything that can list the solution views it holds.
 */
package star.common;

import java.util.Collection;

public abstract interface SolutionViewCollection
{
  public abstract Collection<SolutionView> getSolutionViews();
}
