/*
 * Groups one phase's initial conditions under a parent PhaseInitialConditionsManager. Its only
 * child is a RegionInitialConditionManager, and the phase is not stored here but taken from that
 * manager's continuum. getChildren hides the manager when it is empty, and journalChild gives it
 * the getRegionInitialConditionManager() path.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/**
 * A collection of models defining the phase initial conditions.
 */
@StarBean(display="Phase Initial Conditions", hint="Phase initial conditions")
public class PhaseInitialConditions extends NamedObject implements Comparable {

  public PhaseInitialConditions(ClientServerObjectKey key) {
    super(key);
  }

  public PhaseInitialConditionsManager getPhaseInitialConditionsManager() {
    return (PhaseInitialConditionsManager) getParent();
  }

  public RegionInitialConditionManager getRegionInitialConditionManager() {
    return (RegionInitialConditionManager) getClientServerObject("RegionInitialConditionManager");
  }

  public Phase getPhase() {
    // Casts the condition manager's continuum to Phase, so that continuum must be a Phase.
    return (Phase) getRegionInitialConditionManager().getContinuum();
  }

  public boolean isEmpty() { return getChildren().isEmpty(); }
  public Collection<Object> getChildren() {
    Vector<Object> keys = new Vector<Object>();
    RegionInitialConditionManager child = getRegionInitialConditionManager();
    // An empty region manager gives an empty list, which makes isEmpty true.
    if (!child.isEmpty())
      keys.add(child);
    return keys;
  }

  public int compareTo(Object anotherObject) {
    return toString().compareTo(anotherObject.toString());
  }

  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol()+".";
    // Identity comparison; any other child takes the superclass journal path.
    if (child == getRegionInitialConditionManager())
      j += "getRegionInitialConditionManager()";
    else
      j = super.journalChild(child);
    return j;
  }
}
