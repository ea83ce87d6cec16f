package star.common;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

/**
 * A class that manages SimulationPart objects.
 */
public class SimulationPartManager extends GeometryPartManager implements ManagesParts, GeometryManager
{
  private static final String PART_CONTACT_MANAGER_KEY = "PartContactManager";
  
  public SimulationPartManager(ClientServerObjectKey key) {
    super(key);
  }
  
  @Override
  public boolean childVisible() {
    return true;
  }
  
  @Override
  public int childOrder() {
    return 1;
  }
  
  @Override
  public boolean geometryVisible() {
    // Geometry is reported visible only while the manager holds at least one part.
    return !isEmpty();
  }
  
  @Override
  public Simulation getSimulation() {
    return(Simulation)getParent();
  }
  
  @Override
  public GeometryPartManager getPartManager() {
    return this;
  }
  
  @Override
  public boolean isRoot() {
// This manager is the top of the part hierarchy, so it is a root and has no parent part.
return true;
}
  @Override
  public GeometryPart getParentPart() {
return null;
}
  @Override
  public void notifyObjectsChanged(NeoProperty args) {
    super.notifyObjectsChanged(args);
  }
  
  /**
   * Returns whether points can be created on the parts managed by this manager.
   */
  public boolean getEnablePartPoints() {
      return getBoolean("EnablePartPoints");
  }

  /**
   * Allows points to be created on the parts managed by this manager.
   */
  public void enablePartPoints() {
    // The call is journaled before the command runs. The property change afterwards lets listeners
    // read the new EnablePartPoints value.
    methodToJournal("enablePartPoints");
    execute("EnablePartPoints");
    firePropertyChange("EnablePartPoints");
  }

  public PartContactManager getPartContactManager()
  {
    // The contact manager is found through the simulation's manager manager, not as a child of
    // this object.
    return getSimulation().getManagerManager().get(PartContactManager.class);
  }
  
  /**
   * Update the provided parts, then block until the update finishes.
   * 
   * @param geomParts The geometry parts to update. This 
   *    method may be run on multiple parts.
   */
  public void updateParts(Collection<? extends GeometryPart> geomParts) {
    
    NeoJournableArgument[] args_array =
      {new NeoJournalObjectVectorArg(geomParts)};
    NeoProperty args = new NeoProperty();
    // The parts are added to the command arguments by StarCommandHelper. The call is journaled
    // before executeAndWait, so it is recorded even if the update fails.
    StarCommandHelper.addPartsTo(args, geomParts);
    
    methodToJournal("updateParts", args_array);
    executeAndWait("UpdateGeometryParts", args);
  }

  /**
   * Deletes empty surfaces of all the geometry parts passed as arguments.
   *
   * @param parts the collection of geometry parts to have empty surfaces deleted
   */
  public void deleteEmptyPartSurfaces(Collection<GeometryPart> parts)
  {
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);
    // The command runs before the journal call and without waiting, so a call that throws here is
    // not journaled.
    execute("DeleteEmptyPartSurfaces", args);

    NeoJournalObjectVectorArg objs = new NeoJournalObjectVectorArg(parts);
    NeoJournableArgument[] argsArray = {objs};
    methodToJournal("deleteEmptyPartSurfaces", argsArray);
  }
  /**
   * Deletes empty curves of all the geometry parts passed as arguments.
   *
   * @param parts the collection of geometry parts to have empty curves deleted
   */
  public void deleteEmptyPartCurves(Collection<GeometryPart> parts)
  {
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);
    // Run first and journaled afterwards, as in deleteEmptyPartSurfaces.
    execute("DeleteEmptyPartCurves", args);


    NeoJournalObjectVectorArg objs = new NeoJournalObjectVectorArg(parts);
    NeoJournableArgument[] argsArray = {objs};
    methodToJournal("deleteEmptyPartCurves", argsArray);
  }
  /**
   * Backward compatibility for shell-parts.
   */
  @Internal
  public static void enableShellParts() {
    
  }
  
  /**
   * Return whether shell parts are enabled.
   * 
   * For backwards compatibility. Always return true.
   */
  @Internal
  public static boolean areShellPartsEnabled() {
    // This always returns true.
    return true;
  }
}
