package star.vis;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.layout.ui.LayoutTopComponent;

/**
 * <p>
 * An active simulation action that also keeps track of the activated scene window.
 *
 * </p>
 */
public abstract class SceneAndSimulationAction extends ActiveSimulationAction
{

  /**
   * Previously activated LayoutTopComponent
   */
  protected WeakReference<LayoutTopComponent> activated;

  /**
   * NetBeans Action PC listener
   *
   * @param ignored unused
   */
  protected void updateActivatedScene(PropertyChangeEvent ignored)
  {
    // A layout window is remembered only while its active scene is connected; otherwise the memory
    // is cleared.
    TopComponent tc = TopComponent.getRegistry().getActivated();
    if (tc instanceof LayoutTopComponent)
    {

      // may be a subcomponent of the top component!

      ClientServerObject cso = (ClientServerObject) getActiveScene();
      if ((cso != null) && cso.isConnected())
      {
        // A weak reference lets a closed window be collected even while it is still remembered
        // here.
        activated = new WeakReference<LayoutTopComponent>((LayoutTopComponent) tc);
      }
      else
      {
        activated = null;
      }
    }
    else
    {
      // When focus moves to a non-layout window, the last scene window is kept only while it is
      // open and showing.
      if (activated != null)
      {
        TopComponent sv = activated.get();
        if ((sv == null) || (!sv.isOpened()) || (!sv.isShowing()))
        {
          activated = null;
        }
      }
    }
  }

  /**
   *
   * Gets the active java object representing the scene
   *
   * @return the active layout object
   *
   */
  @Internal
  public Scene getScene()
  {
    return getActiveSceneOf(Scene.class);
  }

  /**
   * Attempts to retrieve the active session state object.
   *
   * @param type the class of the session state object
   *
   * @return the active session state object
   *
   */
  @SuppressWarnings("unchecked")
  @Internal
  protected <X> X getActiveSceneOf(Class<X> type)
  {
    // The lookup order is the active layout window, then the remembered window if it still has a
    // view, then the registry's active scene interface.
    TopComponent tc = TopComponent.getRegistry().getActivated();
    WeakReference<LayoutTopComponent> ref = activated;
    LayoutTopComponent prev = (ref != null) ? ref.get() : null;
    if (tc instanceof LayoutTopComponent)
    {

      // may be a subcomponent of the top component!

      return VisRegistry.getDefault().getSceneInterfaceFromTopComponent(tc, type);
    }
    else if (prev != null && prev.getView() != null)
    {
      return VisRegistry.getDefault()
              .getSceneInterfaceFromTopComponent((TopComponent) prev, type);
    }

    // Fall back to the registry's active scene interface.
    SceneInterface si = VisRegistry.getDefault().getActiveSceneInterface();
    if (type.isInstance(si))
    {
      return type.cast(si);
    }

    // When no scene of the requested type is found, the remembered window is dropped.
    activated = null;
    return null;
  }

  protected SceneInterface getActiveScene()
  {
    return getActiveSceneOf(Scene.class);
  }

  @Override
  public void initialize()
  {
    super.initialize();
    // The activated window is tracked from registry property changes from this point on.
    VisRegistry.getDefault().addPropertyChangeListener(this::updateActivatedScene);
  }

}
