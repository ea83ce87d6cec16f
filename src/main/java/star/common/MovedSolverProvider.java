/*
 * Interface whose one method takes a solver class and returns a solver of that type.
 */
package star.common;

import star.annotation.Internal;

@Internal
public interface MovedSolverProvider {
  <T extends Solver> T hasMovedSolver(Class<T> solverClass);
}
