/*
 * Contract for objects that return a vector of shell continua.
 */
package star.common;

import java.util.Vector;

public interface ShellContinuumObject {
  Vector<Continuum> getShellContinua();
}
