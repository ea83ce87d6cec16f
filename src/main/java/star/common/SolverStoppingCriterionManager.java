/*
 * Creates, deletes, enables and looks up solver stopping criteria by sending named commands to the
 * server and journaling each action. Typed criteria come from a backward-compatible create command
 * or the generic create path, monitor-based criteria come from CreateMonitorCriterion, and lookups
 * go by name. Children are journaled as getSolverStoppingCriterion calls with their name argument.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.report.Monitor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display  = "Stopping Criteria",
          hint     = "Stopping criteria manager")
public class SolverStoppingCriterionManager
    extends CreatorManager<SolverStoppingCriterion>
    implements SimulationProvider, SimulationChild
{

  public SolverStoppingCriterionManager(ClientServerObjectKey key)
  {
    super( key, SolverStoppingCriterion.class);
  }

  @Override
  public Simulation getSimulation() {
    return Simulation.getInstance(this);
  }

  @Override
  public boolean childVisible() {
    // The node stays visible with no criteria as long as a monitor exists, from which
    // createIterationStoppingCriterion can build one.
    return !isEmpty() || !getSimulation().getMonitorManager().isEmpty();
  }

  @Override
  public int childOrder()
  {
    return 60;
  }

  @StarBeanProperty(
          display  = "Verbose",
          hint     = "Print messages when criteria are satisfied")
  public boolean isVerbose()
  {
    return getBoolean("Verbose");
  }
  public void setVerbose(boolean b)
  {
    set("Verbose", b);
  }

  public <T extends SolverStoppingCriterion> T createSolverStoppingCriterion(Class<T> type, String name)
  {

    final NeoProperty args = new NeoProperty();
    args.put("type",type.getName());
    args.put("name",name);
    // The server creates the object first, and the call is then journaled together with the
    // created object. Deletion instead journals before it executes.
    final NeoProperty response = execute("CreateSolverStoppingCriterionBackwardCompatibility", args);

    T created = (T)response.getObject("SolverStoppingCriterion", getObjectRegistry());
    NeoJournableArgument[] jArgs = new NeoJournableArgument[]{
      new NeoClassArgument(type), new NeoStringArg(name)
    };
    methodToJournal("createSolverStoppingCriterion", jArgs, created, type);
    return created;
  }

  public void deleteSolverStoppingCriterion(SolverStoppingCriterion aSolverStoppingCriterion)
  {
    NeoJournableArgument[] jArgs = new NeoJournableArgument[]{
      aSolverStoppingCriterion
    };
    methodToJournal("deleteSolverStoppingCriterion", jArgs);
    final NeoProperty args = new NeoProperty();
    args.put("criterion", aSolverStoppingCriterion);
    execute("DeleteCriterion", args);
  }

  public MonitorIterationStoppingCriterion createIterationStoppingCriterion(Monitor monitor)
  {

    final NeoProperty props = new NeoProperty();
    props.put("Monitor", monitor);
    props.put("SolverStoppingCriterionManager", this);
    final NeoProperty response = execute("CreateMonitorCriterion", props);
    // The response carries the new object's key under the simple class name
    // MonitorIterationStoppingCriterion, and the object is resolved from that key.
    final ClientServerObjectKey criterionKey =
        response.getObjectKey(MonitorIterationStoppingCriterion.class.getSimpleName(), getObjectRegistry());
    final MonitorIterationStoppingCriterion created = (MonitorIterationStoppingCriterion)
        criterionKey.getObject();
    NeoJournableArgument[] jArgs = new NeoJournableArgument[]{
      monitor
    };
    methodToJournal("createIterationStoppingCriterion", jArgs, created, MonitorIterationStoppingCriterion.class);
    return created;
  }

  public void enableAllCriteria()
  {
    methodToJournal("enableAllCriteria");
    execute("EnableAllCriteria");
  }

  public void disableAllCriteria()
  {
    methodToJournal("disableAllCriteria");
    execute("DisableAllCriteria");
  }


  public SolverStoppingCriterion getSolverStoppingCriterion(String name)
  {
    // Journal replay resolves children through this name lookup, since journalChild writes calls
    // to it.
    return getObject(name);
  }

  public SolverStoppingCriterion hasSolverStoppingCriterion(String name)
  {
    return hasObject(name);
  }

  @Override
  public boolean deleteChildren(Collection<? extends SolverStoppingCriterion> crits) {
   // Removes the given criteria in one call and always reports true.
   removeObjects(new Vector(crits));
   return true;
  }

  /**
   * Journals generic creation as createSolverStoppingCriterion with the class only, which matches
   * the single-argument overload below.
   */
  protected void journalObjectCreation(Object o)
  {
    SolverStoppingCriterion criterion = (SolverStoppingCriterion) o;
    NeoJournableArgument[] jArgs = new NeoJournableArgument[]{
      new NeoClassArgument(criterion.getClass())
    };

    methodToJournal("createSolverStoppingCriterion", jArgs, criterion, criterion.getClass());
  }

  public <T extends SolverStoppingCriterion> T createSolverStoppingCriterion(Class<T> clazz){
    // Unlike the two-argument overload, this takes no name and goes through the generic create
    // path.
    return (T) create(clazz.getName());
  }

  public <T> void createSolverStoppingCriterionNoResult(Class<T> clazz){
    // Same creation as above, but without returning the object.
    createNoResult(clazz.getName());
  }

  public String journalChild(ClientServerObject child)
  {
    return child.getTypeCast(asJournalSymbol() + ".getSolverStoppingCriterion(" + child.getAsStringArg()  + ")");
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return SolverStoppingCriterion.class;
  }
}
