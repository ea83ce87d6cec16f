package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A FluidFilmPhaseManager object which can hold FluidFilmPhases.
 */
@StarBean(display = "Fluid Film Phases", hint = "Fluid film phase manager")
public class FluidFilmPhaseManager extends PhaseManager<FluidFilmPhase>
{

  /**
   * Construct a new FluidFilmPhaseManager with the given key.
   *
   * @param key the client server object key used to register this instance
   *            with the Neo object registry.
   */
  public FluidFilmPhaseManager(ClientServerObjectKey key)
  {
    // Only registers the key. The phases it holds are reached through the PhaseManager type below.
    super(key);
  }

  /**
   * Get the fluid film multiphase model that owns this phase manager.
   * @return the fluid film multiphase model this phase manager belongs to
   */
  public FluidFilmMultiphaseModel getFluidFilmMultiphaseModel()
  {
    // The cast throws ClassCastException if the parent is not a FluidFilmMultiphaseModel.
    return (FluidFilmMultiphaseModel) getParent();
  }

  /**
   * Get the managed class this object manager contains.
   *
   * @return the FluidFilmPhase class
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // This reports FluidFilmPhase, matching the type argument given to PhaseManager.
    return FluidFilmPhase.class;
  }
}
