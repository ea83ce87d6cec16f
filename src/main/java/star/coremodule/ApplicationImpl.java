package star.coremodule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.common.RootObject;

/**
 * Provides a common base implementation of Application which tracks its root objects and
 * root process objects and notifies the ApplicationManager about changes.
 *
 * @param <P> root process object type
 * @param <R> root object type
 */
public abstract class ApplicationImpl<P extends RootProcessObject, R extends RootObject> implements
    Application {

  /**
   * Collection of root process objects.
   */
  private HashSet<P> _rootProcessObjects = new HashSet<>();

  /**
   * Collection of all (active and inactive) root objects.
   */
  private HashSet<R> _rootObjects = new HashSet<>();

  /**
   * Application configuration.
   */
  private ApplicationConfig _applicationConfig;

  /**
   * Create the application with the given configuration.
   *
   * @param config configuration
   */
  protected ApplicationImpl(ApplicationConfig config) {
    _applicationConfig = config;
  }

  /**
   * Get root process objects.
   *
   * @return root process objects
   */
  public Set<P> getRootProcessObjects() {
    return _rootProcessObjects;
  }

  /**
   * Get all root objects.
   *
   * @return all root objects
   */
  public Set<R> getRootObjects() {
    return _rootObjects;
  }

  @Override
  public ApplicationConfig getApplicationConfig() {
    return _applicationConfig;
  }

  @Override
  public Set<RootProcessObject> getAllRootProcessObjects() {
    // Callers get a copy, so later adds or removes do not show through it and iterating it is not
    // affected by them.
    HashSet<RootProcessObject> roots = new HashSet<>(_rootProcessObjects.size());
    roots.addAll(_rootProcessObjects);
    return roots;
  }

  @Override
  public Set<RootProcessObject> getActiveRootProcessObjects() {
    HashSet<RootProcessObject> roots = new HashSet<>(_rootProcessObjects.size());
    for (P rootProcess : _rootProcessObjects) {
      if (rootProcess.isRootProcessActive()) {
        roots.add(rootProcess);
      }
    }

    return roots;
  }

  @Override
  public Set<RootProcessObject> getModifiedRootProcessObjects() {
    HashSet<RootProcessObject> roots = new HashSet<>(_rootProcessObjects.size());
    for (P rootProcess : _rootProcessObjects) {
      if (rootProcess.isModified()) {
        roots.add(rootProcess);
      }
    }

    return roots;
  }

  @Override
  public Set<RootObject> getAllRootObjects() {
    HashSet<RootObject> roots = new HashSet<>(_rootObjects.size());
    roots.addAll(_rootObjects);
    return roots;
  }

  @Override
  public boolean hasRootObject(RootObject root) {
    return _rootObjects.contains(root);
  }

  @Override
  public RootObject getRootObject(ClientServerObject cso) {
    return getTypedRootObject(cso);
  }

  /**
   * Get the rootObject for the ClientServerObject if one exists.
   *
   * @param cso some objects in this application
   * @return object reference
   */
  public R getTypedRootObject(ClientServerObject cso) {
    // A null cso gives null. Roots are matched by identity of the object registry, and roots with
    // no registry never match.
    if (cso != null) {
      for (R root : _rootObjects) {
        if ((root.getObjectRegistry() != null)
            && (root.getObjectRegistry() == cso.getObjectRegistry())) {
          return root;
        }
      }
    }

    return null;
  }

  @Override
  public void closeAll() {
    for (R root : _rootObjects) {
      // Every root is announced as removing before the set is cleared in one step.
      ApplicationManager.getSingleton().notifyRootObjectRemoving(root);
    }

    _rootObjects.clear();
  }

  @Override
  public void exit(boolean quiet) {
    // The loop runs over a copy so that changes to _rootObjects during close() do not disturb it.
    List<R> tmpRootObjects = new ArrayList<R>(_rootObjects);
    for (R root : tmpRootObjects) {
      try {
        root.close();
      } catch (Exception e) {
        // A failing close does not stop the remaining roots from closing; quiet only suppresses
        // the error report.
        if (!quiet) {
          NeoErrorManager.getSingleton().notify(e, NeoErrorManager.SEVERE);
        }
      }
    }
    tmpRootObjects.clear();
  }

  @Override
  public void addRootObject(RootObject rootObject) {

    _rootObjects.add((R) rootObject);
    // The added notification is sent even when the root was already in the set.
    ApplicationManager.getSingleton().notifyRootObjectAdded(rootObject);
  }

  @Override
  public void removeRootObject(RootObject rootObject) {
    // Listeners are notified while the root is still registered, even if it was never added.
    ApplicationManager.getSingleton().notifyRootObjectRemoving(rootObject);
    _rootObjects.remove(rootObject);
  }

  /**
   * @see Application#notifyRootProcessObjectActiveStateChanged(RootProcessObject)
   */
  @Override
  public void notifyRootProcessObjectActiveStateChanged(RootProcessObject rootProcessObject) {
    ApplicationManager.getSingleton().notifyRootProcessObjectActiveStateChanged(rootProcessObject);
  }

  protected void addRootProcessObject(P rootProcessObject) {
    _rootProcessObjects.add(rootProcessObject);
  }

  protected void removeRootProcessObject(P rootProcessObject) {
    _rootProcessObjects.remove(rootProcessObject);
  }
}
