/*
 * Implemented by objects that offer eigensolver property options for selection.
 */
package star.common;

import java.util.Vector;

public interface EigenSolverPropertiesOptionProvider {

  public Vector<EigenSolverPropertiesOption> getOptionVector();
}
