/*
 * Explorer node for a PisoUnsteadySolver that adds only a solver-typed constructor and takes all
 * behaviour from SpecifiedTimestepUnsteadySolverNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.PisoUnsteadySolver;

/**
 * Explorer UI node for star.common.PisoUnsteadySolver.
 */
public class PisoUnsteadySolverNode extends SpecifiedTimestepUnsteadySolverNode {
  public PisoUnsteadySolverNode(PisoUnsteadySolver aSolver) throws IntrospectionException {
    super(aSolver);
  }
}
