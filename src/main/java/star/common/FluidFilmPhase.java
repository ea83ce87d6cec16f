package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Representation of a fluid film phase in a fluid film simulation.
 * <p/>
 * Regions can be placed in a FluidFilmPhase.
 */
@StarBean(display = "Fluid Film Phase", hint = "Fluid film phase")
public class FluidFilmPhase extends Phase implements Selectable, Comparable
{

  /**
   * Flavor for drag n drop of a FluidFilmPhase into the simulation.
   */
  public static final DataFlavor FLUID_FILM_PHASE_FLAVOR =
    new DataFlavor(FluidFilmPhase.class, "Fluid Film Phase");

  /**
   * Default constructor for a FluidFilmPhase.
   *
   * @param key the client server object key used to register this instance
   *            to the Neo object registry
   */
  public FluidFilmPhase(ClientServerObjectKey key)
  {
    super(key);
  }

  /*
   ******************************************************************************
   *********************************** Accessors ********************************
   ******************************************************************************
   */

  /**
   * Gets the fluid film phase manager associated with this fluid film phase
   * @return the phase manager for this fluid film phase
   */
  public FluidFilmPhaseManager getManager()
  {
    // The cast throws ClassCastException if the parent is not a FluidFilmPhaseManager.
    return (FluidFilmPhaseManager) getParent();
  }

  /**
   * Gets the parent fluid film multiphase model of this phase.
   * @return the fluid film model that this phase belongs to
   */
  public FluidFilmMultiphaseModel getFluidFilmMultiphaseModel()
  {
    // This goes through getManager, so the same parent cast applies.
    return getManager().getFluidFilmMultiphaseModel();
  }

  /**
   * Gets the regions for this FluidFilmPhase.
   *
   * @return the regions in this fluid film phase
   */
  @Override
  @StarBeanProperty(display = "Regions", hint = "The regions in this fluid film domain",
    readOnly = true, editor = NodePropertyEditorSupport.class)
  public Vector<Region> getRegions()
  {
    return getObjectVector("Regions");
  }

  /*
   ******************************************************************************
   **************************** Mutators/Manipulators ***************************
   ******************************************************************************
   */

  /**
   * Adds a region to this FluidFilmPhase.
   *
   * @param region the region to add to this fluid film phase
   */
  @Override
  public void add(Region region)
  {
    NeoJournableArgument[] argsArray = {region};

    // The journal entry is written before the command runs. The shared ContinuumAddRegion command
    // receives this phase as its Continuum argument.
    methodToJournal("add", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Continuum", this);
    args.put("Region", region);

    execute("ContinuumAddRegion", args);
  }

  /**
   * Erases a region from this FluidFilmPhase.
   *
   * @param region the region to remove from this fluid film phase
   */
  @Override
  public void erase(Region region)
  {
    NeoJournableArgument[] argsArray = {region};

    // The journal entry is written before the command runs. The shared ContinuumEraseRegion
    // command receives this phase as its Continuum argument.
    methodToJournal("erase", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Continuum", this);
    args.put("Region", region);

    execute("ContinuumEraseRegion", args);
  }

  /*
   ******************************************************************************
   ******************************* Miscellaneous Operations *****************************
   ******************************************************************************
   */

  /**
   * A FluidFilmPhase is always non-empty after creation.
   *
   * @return false.
   */
  @Override
  public boolean isEmpty()
  {
    return false;
  }

  /**
   * @return the children of this FluidFilmPhase
   */
  @Override
  public Collection<Object> getChildren()
  {
    // Each call returns a new Vector holding the superclass children.
    Vector<Object> keys = new Vector<Object>(super.getChildren());
    return keys;
  }

  /*
   ******************************************************************************
   ************************** JournaledObjectSupport ****************************
   ******************************************************************************
   */

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    j = super.journalChild(child);

    return j;
  }

  /*
   ******************************************************************************
   ******************************** Comparable **********************************
   ******************************************************************************
   */

  /**
   * Compares this object with the specified object for order. Returns a
   * negative integer, zero, or a positive integer as this object is less than,
   * equal to, or greater than the specified object.
   *
   * @param anotherObject Object to be compared to this object.
   * @return the comparison result
   */
  @Override
  public int compareTo(Object anotherObject)
  {
    // compares the string representations
    return toString().compareTo(anotherObject.toString());
  }
}
