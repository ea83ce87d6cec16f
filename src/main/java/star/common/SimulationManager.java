package star.common;

import java.util.Collection;
import java.util.Observer;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.neo.NeoObservable;
import star.coremodule.ApplicationManager;
import star.coremodule.RootObjectsChangedNotifier;
import star.coremodule.SimulationApplication;

/**
 * SimulationManager is a deprecated class that is not meant to be used by users.
 * 
 * @deprecated 
 */
@Deprecated
public class SimulationManager {
  /**
   * The instance is created lazily by getSingleton and cleared by finish. The next getSingleton
   * then builds a new instance.
   */
  private static SimulationManager _singleton = null;
  
  private NeoObservable _simulationsChangedObservable = new NeoObservable();
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public static SimulationManager getSingleton() {
      if (null == _singleton) {
          _singleton = new SimulationManager();
      }
      return _singleton;
  }

  private SimulationManager() {
      // A second instance cannot be built while one is held as the singleton.
      if (_singleton != null) {
          throw new NeoException("duplicate SimulationManager singleton");
      }
      
      // Root objects added to or removed from the application manager reach this instance's
      // observable through this observer.
      ApplicationManager.getSingleton().addRootObjectsChangedObserver(new RootObjectsObserver());
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void finish() {
      // Only the static reference is cleared. Observers added to this instance are not carried
      // over to the next one.
      _singleton = null;
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public boolean has(Simulation sim) {
      return ApplicationManager.getSingleton().hasRootObject(sim);
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void add(Simulation sim) {
      // Every delegating method works on the application registered under the name "Simulation".
      ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation").addRootObject(sim);
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public Simulation getSimulation(ClientServerObject cso) {
      return ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation").
          getTypedRootObject(cso);
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void remove(Simulation deadSimulation) {
      ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation").
          removeRootObject(deadSimulation);
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void closeConnections() {
      ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation").closeAll();
      // Observers get a notice with no notifier object, unlike the add and remove notices from
      // RootObjectsObserver.
      _simulationsChangedObservable.notifyObservers();
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void exit() {
    exit(false);
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void exit(boolean quiet) {
    ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation").
        exit(quiet);
    // The singleton is cleared only after the application exit call returns.
    finish();
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void setExiting(boolean v) {
      ApplicationManager.getSingleton().setExiting(v);
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public boolean isExiting() {
      return ApplicationManager.getSingleton().isExiting();
  }
  
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public Collection<Simulation> simulations() {
      return ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation").getRootObjects();
  }
 
  /**
   * Deprecated - SimulationManager is not meant to be used by users
   * @deprecated
   */
  @Deprecated
  public void addSimulationObserver(Observer ob) {
    _simulationsChangedObservable.addObserver(ob);
  }
  
  private class RootObjectsObserver extends RootObjectsChangedNotifier.NotifierReceiver {

    @Override
    protected void rootObjectAdded(RootObject rootObject) {
        // Only Simulation root objects produce notices; other root object types are ignored.
        if(rootObject instanceof Simulation) {
            _simulationsChangedObservable.notifyObservers(
                new SimulationsChangedNotifier.SimulationAdded((Simulation) rootObject));
        }
    }

    @Override
    protected void rootObjectRemoved(RootObject rootObject) {
        if(rootObject instanceof Simulation) {
            _simulationsChangedObservable.notifyObservers(
                new SimulationsChangedNotifier.SimulationRemoved((Simulation) rootObject));
        }
    }
  }
}
