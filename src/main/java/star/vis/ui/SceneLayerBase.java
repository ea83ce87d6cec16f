/*
 * Base for overlay layers drawn over a scene view, such as toolbars and slide-outs. Each instance
 * remembers its view and layer index and listens for the view being resized, which calls the
 * subclass's updateSceneLayerComponents. A static list collects every SceneToolbar built, across
 * all views. A slide-out that installs its anchor observer pushes its panel size and orientation
 * to each toolbar on the same view, at once and again on every anchor-location update. The three
 * slide-out methods cast this to SceneSlideOut, so they work only on slide-out instances.
 */
package star.vis.ui;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

public abstract class SceneLayerBase
{
  public enum DispMode
  {
    CLOSED,
    SUMMARY,
    FULL,
    MANAGE
  }

  public enum SceneOrientation
  {
    NORTH,
    EAST,
    SOUTH,
    WEST
  }

  public enum SceneLocation
  {
    TOP_LEFT,
    TOP_MIDDLE,
    TOP_RIGHT,
    LEFT_TOP,
    LEFT_MIDDLE,
    LEFT_BOTTOM,
    BOTTOM_LEFT,
    BOTTOM_MIDDLE,
    BOTTOM_RIGHT,
    RIGHT_TOP,
    RIGHT_MIDDLE,
    RIGHT_BOTTOM
  }

  public enum Alignment
  {
    HORIZONTAL,
    VERTICAL
  }

  private SceneView _sceneView = null;
  private SceneViewComponentListener _sceneViewComponentListener = null;
  private Integer _layer = null;
  private Alignment _alignment = Alignment.HORIZONTAL;
  private SlideOutObserver _slideOutObserver = null;
  /**
   * Shared by all instances and all scene views; a toolbar is added in the constructor and leaves
   * only through removeToolbar, so it stays listed until that is called.
   */
  private static Vector<SceneToolbar> _allToolbars =
          new Vector<SceneToolbar>();


  public SceneLayerBase(SceneView sceneview, Integer layer)
  {
    _sceneView = sceneview;
    _layer = layer;

    _sceneViewComponentListener = new SceneViewComponentListener();
    _sceneView.addComponentListener(_sceneViewComponentListener);

    // track toolbar creation/destruction
    // this will be used to coordinate location of all toolbars attached to a
    // particular scene view
    if( this instanceof SceneToolbar)
    {
      _allToolbars.add((SceneToolbar) this);
    }
  }


  public static void removeToolbar(SceneToolbar toolbar)
  {
    _allToolbars.remove(toolbar);
  }


  public SceneView getSceneView()
  {
    return _sceneView;
  }


  public void installSlideOutAnchorObserver()
  {
    // create the slideout observer
    if(_slideOutObserver == null)
      _slideOutObserver = new SlideOutObserver();

    // observe the anchor location observable on the slideout class
    ((SceneSlideOut)this).getSlideOutAnchorLocationObservable().addObserver(_slideOutObserver);

    // reposition the toolbars attached to this scene view
    updateToolbarLocations();
  }


  public void updateToolbarLocations()
  {
    // for all existing toolbars
    for( SceneToolbar st : _allToolbars )
    {
      // Reference comparison: only toolbars attached to this exact view instance are moved, so
      // toolbars over other scene views keep their offsets.
      if(_sceneView == st.getSceneView())
      {
        st.setSlideOutOffset( ((SceneSlideOut) this).
                getSlideOutPanelSize(), ((SceneSlideOut) this).
                getSceneOrientation());
      }
    }
  }


  public void removeSlideOutAnchorObserver()
  {
    // Does nothing if installSlideOutAnchorObserver was never called, since the observer is then
    // still null.
    if(_slideOutObserver != null)
    {
      ((SceneSlideOut)this).getSlideOutAnchorLocationObservable().
              deleteObserver(_slideOutObserver);
    }
  }


  public SceneLayeredPane getLayerPane()
  {
    return _sceneView.getSceneLayeredPane();
  }


  public Integer getSceneLayer()
  {
    return _layer;
  }


  public abstract void updateSceneLayerComponents();
  public abstract void addToLayerPane();
  public abstract void calculateAlignment();
  public abstract void onClose();


  public Alignment getAlignment()
  {
    return _alignment;
  }


  public void setAlignment(Alignment alignment)
  {
    _alignment = alignment;
  }


  protected int getSceneViewWidth()
  {
    return _sceneView.getWidth();
  }


  protected int getSceneViewHeight()
  {
    return _sceneView.getHeight();
  }


  /**
   * Ignores the subject and argument; any anchor-location notification triggers a full pass over
   * the shared toolbar list.
   */
  private class SlideOutObserver extends NeoObserver
  {
    public SlideOutObserver()
    {

    }


    @Override
    public void update(NeoSubject neoSubject, Object o)
    {
      updateToolbarLocations();
    }
  }


  protected class SceneViewComponentListener implements ComponentListener
  {
    public SceneViewComponentListener()
    {
    }


    @Override
    public void componentResized(ComponentEvent e)
    {
      // Only resizing matters here; moving, showing and hiding the view are ignored.
      updateSceneLayerComponents();
    }


    @Override
    public void componentMoved(ComponentEvent e)
    {
    }


    @Override
    public void componentShown(ComponentEvent e)
    {
    }


    @Override
    public void componentHidden(ComponentEvent e)
    {
    }
  }
}
