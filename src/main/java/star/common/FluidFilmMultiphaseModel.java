package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Fluid Film Multiphase model.
 *
 * This class doesn't contain much interesting information, but is here as a manifestation of a
 * purposeful top level model that contains the phases that form a Fluid Film simulation.
 */
@StarBean(display = "Fluid Film Multiphase", hint = "Fluid film multiphase model")
public class FluidFilmMultiphaseModel extends PhysicsModel implements ShellContinuumObject,
                                                                      PhaseCreator<FluidFilmPhase>
{

  /**
   * @param key the client server object key used to register this instance
   * with the Neo object registry.
   */
  public FluidFilmMultiphaseModel(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the fluid film phase manager used to manage the phases in this fluid film multiphase model.
   *
   * @return the manager storing the fluid film phases
   */
  @Override
  public FluidFilmPhaseManager getPhaseManager()
  {
    // The cast assumes the PhaseManager child is a FluidFilmPhaseManager.
    return (FluidFilmPhaseManager) getClientServerObject("PhaseManager");
  }

  /**
   * A fluid film multiphase model is never empty.
   *
   * @return false
   */
  @Override
  public boolean isEmpty()
  {
    return false;
  }

  /**
   * Gets a vector of continuums which are associated with shell types.
   * @return a vector of shell type continua
   */
  @Override
  public Vector<Continuum> getShellContinua()
  {
    // A Vector<FluidFilmPhase> is not assignable to Vector<Continuum>, so the phases are copied
    // into a new vector. It is empty when the manager holds no phases.
    Vector<Continuum> collection = new Vector<Continuum>();

    Vector<FluidFilmPhase> c = getPhaseManager().getObjectsOf(FluidFilmPhase.class);

    for (FluidFilmPhase phase : c)
    {
      Continuum continuum = phase;
      collection.add(continuum);
    }
    return collection;
  }

  /*
   ******************************************************************************
   ******************************* Creators *********************************
   ******************************************************************************
   */

  @Override
  public FluidFilmPhase createPhase()
  {
    NeoProperty args = new NeoProperty();
    args.put("FluidFilmMultiphaseModel", this);

    // The server creates the phase, and the response carries the new object's key under
    // FluidFilmPhase.
    NeoProperty response = execute("CreateFluidFilmPhase", args);

    ClientServerObjectKey key = response.getObjectKey("FluidFilmPhase",
                                                      this.getObjectRegistry());
    FluidFilmPhase created = (FluidFilmPhase) key.getObject();
    // This is journaled after execution because the journal entry needs the created phase as its
    // result.
    methodToJournal("createPhase", created, FluidFilmPhase.class);

    return created;
  }

  @Override
  public void removePhase(FluidFilmPhase phase)
  {
    NeoJournableArgument[] jArgs = {phase};

    // Unlike createPhase, the journal entry here is written before the removal is executed.
    methodToJournal("removePhase", jArgs);

    NeoProperty args = new NeoProperty();
    args.put("FluidFilmMultiphaseModel", this);
    args.put("FluidFilmPhase", phase);

    execute("RemoveFluidFilmPhase", args);
  }
}
