/*
 * Manages the PhaseInitialConditions children, with lookup by name, by Phase or by phase index.
 * getChildren reports only children that have content, so isEmpty is true when none do. Children
 * sort by their phase's index, and held children are journaled as
 * getPhaseInitialConditions("name") calls, while other children use the superclass path.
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
import star.base.neo.Renameable;
import star.locale.annotation.StarBean;

/**
 * The manager for each phase's initial conditions.
 */
@StarBean(display="Phase Conditions", hint="Phase conditions manager")
public class PhaseInitialConditionsManager extends ClientServerObjectManager<PhaseInitialConditions>
    implements NamedObjectArrayManager, ObjectWithConditions.VisibleConditionManager {

  public PhaseInitialConditionsManager(ClientServerObjectKey key) {
    super(key);
  }
  
  public PhaseInitialConditions getPhaseInitialConditions(String name) {
    return getObject(name);
  }

  /**
   * Scans the children and compares each phase with equals; when none matches it throws
   * NeoException rather than returning null.
   */
  public PhaseInitialConditions getPhaseInitialConditions(Phase phase) {
   for (PhaseInitialConditions p: getPhaseInitialConditions())
      if (p.getPhase().equals(phase))
        return p;
   throw new NeoException("PhaseInitialConditionsManager: " + phase + " not found");
  }

  public Collection<PhaseInitialConditions> getPhaseInitialConditions() {
    return getObjects();
  }

  /**
   * Looks up by phase index, not by position: with phases indexed 0 and 1, i = 1 returns the
   * conditions of the phase indexed 1, whatever its place in the collection.
   */
  public Renameable getNamedObject(int i) {
    for (PhaseInitialConditions p: getPhaseInitialConditions())
      if (p.getPhase().getIndex() == i)
        return p;
    throw new NeoException("PhaseInitialConditionsManager: phase-"+i+" not found");
  }

  public boolean isEmpty() { return getChildren().isEmpty(); }
  public Collection<Object> getChildren() {
    Vector<Object> keys = new Vector<Object>();

    for (PhaseInitialConditions p: getPhaseInitialConditions()) {
      // There is no available-types test here, unlike PhaseConditionsManager; only non-empty
      // children are listed.
      if (!p.isEmpty())
        keys.add(p);
    }

    return keys;
  }

  private static class IndexComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      // Both arguments are cast to PhaseInitialConditions with no check.
      Integer i1 = new Integer(((PhaseInitialConditions)o1).getPhase().getIndex());
      Integer i2 = new Integer(((PhaseInitialConditions)o2).getPhase().getIndex());
      return i1.compareTo(i2);
    }
  }
  
  public Comparator<Object> getChildrenComparator()
  {
    return new IndexComparator();
  }

  public String journalChild(ClientServerObject child) 
  {
    // has confirms the child belongs to this manager before the by-name journal expression is
    // built.
    if (child instanceof PhaseInitialConditions && has((PhaseInitialConditions)child))
      return child.getTypeCast(asJournalSymbol() + ".getPhaseInitialConditions(\"" +
                             child.getPresentationName() + "\")");
    else
      return super.journalChild(child);
  }
  public Class<? extends ClientServerObject> getManagedType() { return PhaseInitialConditions.class; }
}
