/*
 * Manages the PhaseConditions children of one model part, which is its parent, with lookup by
 * name, by Phase or by phase index. getChangedObservable attaches one shared observer to each
 * current child's change observable before it returns its own, so a change in a child re-fires the
 * manager's change notification. disconnect finishes that observer before the superclass
 * disconnect runs. Children with nothing to show are left out of getChildren, the rest sort by
 * phase index, and held children are journaled as getPhaseConditions("name") calls.
 */
package star.common;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.Renameable;
import star.locale.annotation.StarBean;

/**
 * The manager for the conditions used in this region.
 */
@StarBean(display="Phase Conditions", hint="Phase conditions manager")
public class PhaseConditionsManager extends ClientServerObjectManager<PhaseConditions>
    implements NamedObjectArrayManager, ObjectWithConditions.VisibleConditionManager {

  /**
   * A single observer shared by all children; getChangedObservable registers it and disconnect
   * finishes it.
   */
  private PhaseConditionsObserver _phaseConditionsObserver = new PhaseConditionsObserver();

  public PhaseConditionsManager(ClientServerObjectKey key) {
    super(key);
  }

  public void disconnect() {
    _phaseConditionsObserver.finish();
    super.disconnect();
  }
  
  public ModelPart getModelPart() {
    return (ModelPart) getParent();
  }

  public PhaseConditions getPhaseConditions(String name) {
    return getObject(name);
  }

  /**
   * Scans the children in turn and compares each one's Phase with equals; it throws NeoException
   * when none matches, so it never returns null.
   */
  public PhaseConditions getPhaseConditions(Phase phase) {
   for (PhaseConditions p: getPhaseConditions())
      if (p.getPhase().equals(phase))
        return p;
   throw new NeoException("PhaseConditionsManager: " + phase + " not found");
  }

  public Collection<PhaseConditions> getPhaseConditions() {
    return getObjects();
  }

  /**
   * Matches on the phase's getIndex(), not on position in the collection; for example, i = 2
   * returns the child whose phase index is 2, or throws if there is none.
   */
  public Renameable getNamedObject(int i) {
    for (PhaseConditions p: getPhaseConditions())
      if (p.getPhase().getIndex() == i)
        return p;
    throw new NeoException("PhaseConditionsManager: phase-"+i+" not found");
  }

  private class PhaseConditionsObserver extends NeoObserver
  {
    public void update(NeoSubject source, Object message) 
    {
      // Calling getChangedObservable here also adds the observer to every current child again
      // before the manager's observers are notified.
      PhaseConditionsManager.this.getChangedObservable().notifyObservers();
    }

  }
  
  public NeoSubject getChangedObservable()
  {
    // Registers on each current child on every call, so children added since the last call are
    // covered by the next one.
    for (PhaseConditions p: getPhaseConditions())
      p.getChangedObservable().addObserver(_phaseConditionsObserver);

    return super.getChangedObservable();
  }

  public boolean isEmpty() { return getChildren().isEmpty(); }
  public Collection<Object> getChildren() {
    Vector<Object> keys = new Vector<Object>();

    for (PhaseConditions p: getPhaseConditions()) {
      // A child is listed if it has content, or if it offers more than one available condition
      // type; an empty child with one type is hidden, and isEmpty is true when every child is
      // hidden.
      if (!p.isEmpty() || p.getAvailableTypes().size() > 1)
        keys.add(p);
    }

    return keys;
  }

  private static class IndexComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      // Both arguments are cast to PhaseConditions with no check, so this comparator works only on
      // this manager's children.
      Integer i1 = new Integer(((PhaseConditions)o1).getPhase().getIndex());
      Integer i2 = new Integer(((PhaseConditions)o2).getPhase().getIndex());
      return i1.compareTo(i2);
    }
  }
  
  public Comparator<Object> getChildrenComparator()
  {
    return new IndexComparator();
  }

  public String journalChild(ClientServerObject child) 
  {
    // Only a PhaseConditions that this manager holds gets the by-name getter, which is keyed on
    // the child's presentation name.
    if (child instanceof PhaseConditions && has((PhaseConditions)child))
      return child.getTypeCast(asJournalSymbol() + ".getPhaseConditions(\"" +
                             child.getPresentationName() + "\")");
    else
      return super.journalChild(child);
  }
  public Class<? extends ClientServerObject> getManagedType() { return PhaseConditions.class; }
}
