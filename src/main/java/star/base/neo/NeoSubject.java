/*
 * Keeps a synchronized list of NeoObserver objects linked both ways: addObserver also registers
 * the subject with the observer, and finish clears the list and unlinks each observer.
 * Notification copies the list under the lock, then calls observers outside it, newest first, and
 * logs each failure so the rest still run.
 */
package star.base.neo;

import java.util.Vector;
import java.util.logging.Logger;

public class NeoSubject
{
  private static final Logger logger = Logger.getLogger(NeoSubject.class.getName());
  private Vector obs;

  public void finish()
  {
    Object[] arrLocal;
    synchronized (this) {
      arrLocal = this.obs.toArray();
      this.obs.removeAllElements();
    }
    for (int i = arrLocal.length - 1; i >= 0; i--)
      ((NeoObserver)arrLocal[i]).removeSubject(this);
  }

  public NeoSubject() {
    this.obs = new Vector();
  }

  public synchronized void addObserver(NeoObserver o)
  {
    if (o == null) {
      throw new NullPointerException();
    }
    // Duplicates are ignored; the observer learns of the subject before it is stored.
    if (!this.obs.contains(o)) {
      o.addSubject(this);
      this.obs.addElement(o);
    }
  }

  public synchronized void deleteObserver(NeoObserver o)
  {
    this.obs.removeElement(o);
  }

  public synchronized void deleteObservers()
  {
    this.obs.removeAllElements();
  }

  public void notifyObservers()
  {
    notifyObservers(null);
  }

  public void notifyObservers(Object arg) {
    Object[] arrLocal;
    synchronized (this) {
      arrLocal = this.obs.toArray();
    }
    for (int i = arrLocal.length - 1; i >= 0; i--)
      try {
        ((NeoObserver)arrLocal[i]).update(this, arg);
      }
      catch (Throwable t) {
        logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, "Exception while executing a NeoObserver's update method.", t);
      }
  }

  public synchronized int countObservers()
  {
    return this.obs.size();
  }
}
