/*
 * A PhaseManager specialised to PhaseInteraction children, whose parent is a
 * MultiPhaseInteractionModel. It adds lookup by name, and it journals each held interaction as a
 * getPhaseInteraction("name") call in place of the base getPhase form; other children use the
 * superclass path.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The manager for each phase's interaction conditions.
 */
@StarBean(display="Phase Interactions", hint="Phase interaction manager")
public class PhaseInteractionManager extends PhaseManager<PhaseInteraction> {

  public PhaseInteractionManager(ClientServerObjectKey key) {
    super(key);
  }

  public MultiPhaseInteractionModel getMultiPhaseInteractionModel() {
    return (MultiPhaseInteractionModel) getParent();
  }

  public PhaseInteraction getPhaseInteraction(String name) {
    return getObject(name);
  }

  public String journalChild(ClientServerObject child) {
    // This starting value is always replaced by one of the two branches below.
    String j = asJournalSymbol() +".";
    if (child instanceof PhaseInteraction && has((PhaseInteraction)child))
      j = child.getTypeCast(asJournalSymbol() + ".getPhaseInteraction(\"" +
                             child.getPresentationName() + "\")");
    else
      j = super.journalChild(child);
    return j;
  }
  public Class<? extends ClientServerObject> getManagedType() { return PhaseInteraction.class; }
}
