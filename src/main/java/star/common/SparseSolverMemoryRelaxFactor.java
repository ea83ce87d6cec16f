/*
 * Client-server bean holding one integer, the percentage added to the sparse direct solver's
 * estimated factorization memory, kept under the MemoryRelaxFactor key.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "% increase in factorization memory",
          hint = "Sparse direct solver % increase in factorization memory")
public class SparseSolverMemoryRelaxFactor extends ClientServerObject {

  public SparseSolverMemoryRelaxFactor(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(expert = true, display = "% increase in factorization memory",
                                                        hint = "Percentage increase of the estimated memory in factorization.")
  public int getMemoryRelaxFactor() {
    return getInt("MemoryRelaxFactor");
  }

  public void setMemoryRelaxFactor(int newValue) {
    set("MemoryRelaxFactor", newValue);
  }

  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    // Besides the per-property notice, this signals the object's general changed observable, so
    // listeners of the whole object hear of every property edit.
    getChangedObservable().notifyObservers();
  }
}
