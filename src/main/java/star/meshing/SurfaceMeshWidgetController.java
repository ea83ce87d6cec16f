/*
 * Base type for the widget's controllers. Each controller finds its widget through its parent, the
 * controller manager.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

/**
 * SurfaceMeshWidgetController
 */
@StarBean(display="Surface Mesh Widget Controller")
public class SurfaceMeshWidgetController extends ClientServerObject
{

  public SurfaceMeshWidgetController(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the surface mesh widget this controller belong to.
   * 
   * @return SurfaceMeshWidgetBase
   */
  public SurfaceMeshWidgetBase getWidget()
  {
    // The parent must be a SurfaceMeshWidgetControllerManager, or the cast throws.
    return ((SurfaceMeshWidgetControllerManager) getParent()).getWidget();
  }
  
  /**
   * Notifies the subject's observers with no argument when run.
   */
  protected class InvokeNotifyLater implements Runnable
  {
    NeoSubject _subject;
    
    public InvokeNotifyLater(NeoSubject subject)
    {
      _subject = subject;
    }

    @Override
    public void run()
    {
      _subject.notifyObservers();
    }
  }
}
