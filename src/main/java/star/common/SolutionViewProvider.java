/*
 * Contract for objects that expose one associated solution view.
 */
package star.common;

public abstract interface SolutionViewProvider {
  public abstract SolutionView getSolutionView();
}
