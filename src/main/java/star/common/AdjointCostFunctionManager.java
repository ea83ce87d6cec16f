/*
 * Holds a simulation's adjoint cost functions and creates new ones by class.
 * createAdjointCostFunction first checks a static map of compatibility creators filled through
 * addCompatibilityCreator, and falls back to the creator manager child otherwise. The manager is
 * active only while that creator manager is non-empty, and changes in it are passed on as changes
 * of this manager.
 */
package star.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

/**
 * Manager to manage different adjoint cost functions.
 */
@StarBean(display = "Adjoint Cost Functions", hint = "Adjoint cost function manager")
public class AdjointCostFunctionManager
    extends ClientServerObjectManager<AdjointCostFunction>
    implements SimulationChild
{
  public AdjointCostFunctionManager(ClientServerObjectKey key)
  {
    super(key);
    // Re-fires the creator manager's change events on this manager, so observers of the manager
    // also learn of creator changes.
    getCreatorManager().getChangedObservable().addObserver(new NeoObserver()
    {
      @Override
      public void update(NeoSubject sub, Object args)
      {
        getChangedObservable().notifyObservers();
      }
    });
  }

  @Override
  public boolean childVisible()
  {
    return false;
  }

  @Override
  public int childOrder()
  {
    return 81;
  }

  public AdjointCostFunction getAdjointCostFunction(String name)
  {
    return getObject(name);
  }

  public ClientServerCreatorManager getCreatorManager()
  {
    return (ClientServerCreatorManager) getClientServerObject("CreatorManager");
  }

  public Simulation getSimulation()
  {
    return (Simulation) getParent();
  }

  public boolean isActive()
  {
    return !getCreatorManager().isEmpty();
  }

  public void journalAdjointCostFunctionCreation(AdjointCostFunction costFunction)
  {
    // The journal records a createAdjointCostFunction call with the concrete class as its one
    // argument, tied to the created object.
    NeoJournableArgument[] jArgs = {new NeoClassArgument(costFunction.getClass())};
    methodToJournal("createAdjointCostFunction", jArgs, costFunction, costFunction.getClass());
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // A child is journaled as getAdjointCostFunction on this manager's journal symbol, with the
    // child's string argument, wrapped in a cast to the child's type.
    return child.getTypeCast(asJournalSymbol() + ".getAdjointCostFunction(" + child.getAsStringArg() + ")");
  }

  @Override
  public boolean deleteChildren(Collection<? extends AdjointCostFunction> reps)
  {
    removeObjects(new Vector<AdjointCostFunction>(reps));
    return true;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return AdjointCostFunction.class;
  }

  public <T extends AdjointCostFunction> T createAdjointCostFunction(Class<T> clazz)
  {
    AdjointSolver adjointSolver = getSimulation().getSolverManager().hasSolver(AdjointSolver.class);
    if (adjointSolver != null)
    {
      AdjointSolverBase base = (AdjointSolverBase)adjointSolver.getAdjointSolverManager().hasObjectOfClass("star.coupledflow.AdjointFlowSolver");
    }

    // Do we use a creator compatibility?
    AdjointCostFunctionCompatibilityCreator<? extends AdjointCostFunction> creator =
        _creatorManager.get(clazz);

    // A registered compatibility creator wins over the server creator; the map is keyed by exact
    // class, so a subclass of a registered class is not matched.
    if (creator != null)
      return (T)creator.create(this);

    return (T)getCreatorManager().getCreator(clazz).create();
  }

  /**
   * Add custom cost functions creator
   */
  public static <T extends AdjointCostFunction> void addCompatibilityCreator(
      Class<? extends AdjointCostFunction> clazz,
      AdjointCostFunctionCompatibilityCreator<T> creator)
  {
    // The map is static, so a registration holds for every manager, and registering the same class
    // again replaces the earlier creator.
    _creatorManager.put(clazz, creator);
  }

  private static HashMap<Class<? extends AdjointCostFunction>,
      AdjointCostFunctionCompatibilityCreator<? extends AdjointCostFunction>> _creatorManager =
      new HashMap<>();
}
