package star.base.neo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Part of the mediator design pattern. This class observes changes in the
 * objects monitored by a particular implementation of a subject (monitored
 * object). NeoObservers are designed to be single thread and are therefore not
 * thread safe against update() calls. The model is also responsible for
 * updating views.
 * 
 */
public abstract class NeoObserver
{
  public Vector _subjects = new Vector();

  public abstract void update(NeoSubject subject, Object arg);

  /** Used to unregister from all registered subjects. */
  public synchronized void finish()
  {
    // Detaches from every recorded subject, then forgets them all.
    for (Iterator it = _subjects.iterator(); it.hasNext();) {
      ((NeoSubject) it.next()).deleteObserver(this);
    }
    _subjects.clear();
  }

  protected synchronized void addSubject(NeoSubject subject)
  {
    // Each subject is recorded at most once.
    if (!_subjects.contains(subject)) {
      _subjects.addElement(subject);
    }
  }

  protected synchronized void removeSubject(NeoSubject subject)
  {
    _subjects.removeElement(subject);
  }
}
