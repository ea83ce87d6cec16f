/*
 * Generic manager for Phase objects under a Model parent. Besides lookup by name, it keeps a
 * separately stored ordered list of phases: getPhaseIndex reports a phase's position in that list,
 * and setOrderedPhases stores the list and then notifies observers that objects changed.
 * getNamedObject and the children comparator use each phase's own getIndex instead. A paste is
 * allowed only from a phase owned by this same manager, and held phases are journaled as
 * getPhase("name") calls.
 */
package star.common;

import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.Renameable;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * The base class used to manage the models known as Phase.
 */
@StarBean(display="Phases", hint="Phase manager")
public class PhaseManager<T extends Phase> extends ClientServerObjectManager<T>
    implements NamedObjectArrayManager, ContinuumObject {

  @StarField("Cannot copy phases between different phase managers")
  public static final String INVALID_PASTE = Localizer.getField("INVALID_PASTE");

  public PhaseManager(ClientServerObjectKey key) {
    super(key);
  }
  
  public Model getModel() {
    return (Model) getParent();
  }

  public Phase getPhase(String name) {
    return (Phase) getObject(name);
  }


  // Overridden from ContinuumObject

  public final Continuum getBaseContinuum() {
    // Delegates to the parent, so the manager must be attached to a Model.
    return getModel().getBaseContinuum();
  }

  @SuppressWarnings("unchecked")
  public Vector<Phase> getOrderedPhases() {
    return (Vector<Phase>) getObjectVector("OrderedPhases");
  }

  public void setOrderedPhases(Vector<Phase> phases) {
    setObjectVector("OrderedPhases", phases);
    // The notification goes out after the vector is stored, with an empty property set as its
    // arguments.
    NeoProperty args = new NeoProperty();
    notifyObjectsChanged(args);
  }

  public int getPhaseIndex(Phase phase) {
      // Compares by reference and reads the ordered list again on each step; for the list [A, B,
      // C] and phase C it returns 2, and a phase not in the list throws NeoException.
      for (int i=0; i!=getOrderedPhases().size(); ++i) {
        if (phase == getOrderedPhases().get(i))
          return i;
      }
      throw new NeoException("PhaseManager::getPhaseIndex(): missing phase");
  }

  /** Check whether the source is owned by this PhaseManager */
  public void assertPasteValid(Phase source) {
    // A reference comparison, so a phase from any other manager, even one of the same type, is
    // rejected.
    if (source.getPhaseManager() != this) {
      throw new UserException(INVALID_PASTE);
    }
  }

  public Renameable getNamedObject(int i) {
    // Uses getIndex(), not the ordered-list position that getPhaseIndex returns.
    for (Phase p : getObjects())
      if (p.getIndex() == i)
        return p;
    throw new NeoException("PhaseManager: phase-" + i + " not found");
  }

  private static class IndexComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      Integer i1 = new Integer(((Phase) o1).getIndex());
      Integer i2 = new Integer(((Phase) o2).getIndex());
      return i1.compareTo(i2);
    }
  }

  public Comparator<Object> getChildrenComparator() {
    return new IndexComparator();
  }

  @SuppressWarnings("unchecked")
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // has needs a T; the cast is unchecked, and the instanceof test only guarantees a Phase.
    if (child instanceof Phase && has((T) (Phase) child))
      j = child.getTypeCast(asJournalSymbol() + ".getPhase(\"" +
                             child.getPresentationName() + "\")");
    else
      j = super.journalChild(child);
    return j;
  }

  public Class<? extends ClientServerObject> getManagedType() { return Phase.class; }

}
