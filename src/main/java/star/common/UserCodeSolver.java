/*
 * Declares a solver whose one property, the library name, is stored as a string and edited with
 * UserLibraryNameEditor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="User Code Solver", hint="User code solver")
public class UserCodeSolver extends Solver {

  public UserCodeSolver(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display="Library Name", hint="User Code Solver library name", editor=UserLibraryNameEditor.class)
  public String getLibraryName() {
    // The getter and setter share the "LibraryName" key, so both must use the same name for a
    // write to be read back.
    return getString("LibraryName");
  }

  public void setLibraryName(String newValue) {
    this.set("LibraryName", newValue);
  }
}
