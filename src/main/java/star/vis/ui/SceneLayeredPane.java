/*
 * Adds and removes the Swing components of scene toolbars and slide-outs, putting toolbars on
 * layer 49 and slide-outs on layer 50 by default, so slide-outs paint above toolbars. A toolbar
 * contributes every component from getToolbarComponents; a slide-out contributes its tab panel and
 * its slide-out panel, both on one layer.
 */
package star.vis.ui;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import star.vis.Scene;

/**
 * JLayeredPane with layer orders specified for the toolbar components
 * An instance of this class is attached to each SceneView instance
 */
public class SceneLayeredPane extends JLayeredPane
{
  public static final Integer TOOLBAR_LAYER = 49;
  public static final Integer SLIDEOUT_LAYER = 50;
  private Scene _scene = null;

  public SceneLayeredPane(Scene scene)
  {
    _scene = scene;
  }


  public Scene getScene()
  {
    return _scene;
  }


  public void addSceneToolbar(SceneToolbar toolbar)
  {
    addSceneToolbar(toolbar, TOOLBAR_LAYER);
  }


  public void addSceneToolbar(SceneToolbar toolbar, Integer toolbarLayer)
  {
    for ( JComponent jComp: toolbar.getToolbarComponents() )
    {
      add(jComp, toolbarLayer);
    }
  }


  public void addSceneSlideOut(SceneSlideOut slideout, Integer slideOutLayer)
  {
    add(slideout.getTabPanel(), slideOutLayer);
    add(slideout.getSlideOutPanel(), slideOutLayer);
  }


  public void addSceneSlideOut(SceneSlideOut slideout)
  {
    addSceneSlideOut(slideout, SLIDEOUT_LAYER);
  }


  public void removeComponent(JComponent comp)
  {
    // getIndexOf gives -1 for a component not in this pane, and remove with -1 then fails, so each
    // component passed here must have been added earlier.
    int c = getIndexOf(comp);
    remove(c);
  }


  public void removeSceneToolbar(SceneToolbar toolbar)
  {
    for (JComponent comp: toolbar.getToolbarComponents())
    {
      removeComponent(comp);
    }
  }


  public void removeSceneSlideOut(SceneSlideOut slideout)
  {
    removeComponent(slideout.getTabPanel());
    removeComponent(slideout.getSlideOutPanel());
  }
}
