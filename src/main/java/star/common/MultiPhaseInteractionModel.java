package star.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Multi-fluid phase interaction model class.
 */
@StarBean(display = "Multiphase Interaction", hint = "Multiphase interaction model")
public class MultiPhaseInteractionModel extends PhysicsModel implements PhaseCreator<PhaseInteraction> {
  /**
   * This field is not final; the listener compares event names against its current value.
   */
  public static String PROP_PHASE_INTERACTIONS = "PhaseInteractions";

  private PhaseInteractionsListener _phaseInteractionsListener = new PhaseInteractionsListener();

  public MultiPhaseInteractionModel(ClientServerObjectKey key) {
    super(key);

    // Registered at construction, so every change to the phase interactions property notifies the
    // changed observable.
    addPropertyChangeListener(_phaseInteractionsListener);
  }

  private class PhaseInteractionsListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Property events with any other name are ignored.
      if (evt.getPropertyName().equals(PROP_PHASE_INTERACTIONS)) {
        getChangedObservable().notifyObservers();
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public PhaseManager getPhaseManager() {
    // The interaction manager is what PhaseCreator callers receive as the phase manager.
    return getPhaseInteractionManager();
  }

  /**
   * Returns the manager of phase interactions associated with the multiphase interaction model.
   *
   * @return the manager
   */
  public PhaseInteractionManager getPhaseInteractionManager() {
    return (PhaseInteractionManager) getClientServerObject("PhaseInteractionManager");
  }

  /**
   * @return The list of phase pairs between which an interaction can be created in the model.
   */
  @Internal
  public Collection<PhaseInteractionTopology.SpecificTopology> getAvailablePhasePairs() {
    NeoProperty args = new NeoProperty();
    args.put("MultiPhaseInteractionModel", this);
    // Each returned entry carries a topology and two continua resolved through the object
    // registry. Server order is kept, and an empty reply gives an empty list.
    NeoProperty response = this.execute("GetAvailablePhasePairs", args);

    Collection<PhaseInteractionTopology.SpecificTopology> availablePhasePairs = new ArrayList<PhaseInteractionTopology.SpecificTopology>();
    for (NeoProperty props : response.getPropertiesVector("AvailablePhasePairs")) {
      PhaseInteractionTopology topology = props.getEnum("Topology", PhaseInteractionTopology.class);
      Continuum phaseLeft = (Continuum) props.getObject("PhaseLeft", getObjectRegistry());
      Continuum phaseRight = (Continuum) props.getObject("PhaseRight", getObjectRegistry());
      availablePhasePairs.add(new PhaseInteractionTopology.SpecificTopology(topology, new Pair<>(phaseLeft, phaseRight)));
    }

    return availablePhasePairs;
  }

  /**
   * Creates a new phase interaction.
   *
   * @param topology the topology of the interaction
   * @param phaseLeft the left hand side of the interaction
   * @param phaseRight the right hand side of the interaction
   * @return the created interaction
   */
  public PhaseInteraction createPhaseInteraction(PhaseInteractionTopology topology, Continuum phaseLeft, Continuum phaseRight) {
    // Built before the call but journaled only after the server creates the interaction, so the
    // entry records the created object.
    NeoJournableArgument[] args_array = {new NeoEnumArg(topology), phaseLeft, phaseRight};

    NeoProperty args = new NeoProperty();
    args.put("MultiPhaseInteractionModel", this);
    args.put("Topology", topology);
    args.put("PhaseLeft", phaseLeft);
    args.put("PhaseRight", phaseRight);

    NeoProperty response = execute("CreatePopulatedPhaseInteraction", args);
    ClientServerObjectKey key = response.getObjectKey("PhaseInteraction", getObjectRegistry());

    PhaseInteraction created = (PhaseInteraction) key.getObject();
    methodToJournal("createPhaseInteraction", args_array, created, PhaseInteraction.class);

    return created;
  }

  /** {@inheritDoc} */
  @Override
  public PhaseInteraction createPhase() {
    // Takes the no-argument route; the populated variant needs a topology and both phases.
    return createPhaseInteraction();
  }

  /**
   * Creates a new phase interaction.
   *
   * @return the created phase interaction
   */
  public PhaseInteraction createPhaseInteraction() {
    NeoProperty response = execute("CreatePhaseInteraction");
    ClientServerObjectKey key = response.getObjectKey("PhaseInteraction", getObjectRegistry());

    PhaseInteraction created = (PhaseInteraction) key.getObject();
    methodToJournal("createPhaseInteraction", created, PhaseInteraction.class);

    return created;
  }

  /**
   * Removes a phase from the model.
   *
   * @param phase The phase to remove
   *
   */
  @Override
  public void removePhase(PhaseInteraction phase) {
    removePhaseInteraction(phase);
  }

  /**
   * Removes a multiphase interaction from the model.
   *
   * @param p phase interaction to remove
   *
   */
  public void removePhaseInteraction(PhaseInteraction p) {
    // Journaled before the removal executes, while p still exists, so the entry is written even if
    // the server command then fails.
    NeoJournableArgument[] jArgs = {p};
    methodToJournal("removePhaseInteraction", jArgs);

    NeoProperty args = new NeoProperty();
    args.put("MultiPhaseInteractionModel", this);
    args.put("PhaseInteraction", p);
    execute("RemovePhaseInteraction", args);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEmpty() {
    // Never reported as empty, even with no interactions.
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public Collection<Object> getChildren() {
    Vector<Object> keys = new Vector<Object>(super.getChildren());
    // The manager is inserted at index 0, so it comes before all inherited children.
    keys.add(0, getPhaseInteractionManager());

    return keys;
  }

  /** {@inheritDoc} */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getPhaseInteractionManager()) {
      j += "getPhaseInteractionManager()";
    } else if (child instanceof PhaseInteraction && getPhaseInteractionManager().has((PhaseInteraction) child)) {
      // Interactions held by the manager are journaled as a typed lookup by name, such as
      // getPhaseInteraction("<name>"), with the name taken from toString.
      j = child.getTypeCast(j + "getPhaseInteractionManager().getPhaseInteraction(" + "\"" + child.toString() + "\")");
    } else {
      j = super.journalChild(child);
    }

    return j;
  }
}
