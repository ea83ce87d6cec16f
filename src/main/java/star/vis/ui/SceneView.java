/*
 * Hosts a scene in a layered pane whose default layer holds the aspect-ratio panel, with toolbars
 * and slide-outs added on their own layers. Window lifecycle events go to the scene. Opening and
 * closing notify it, activation refreshes the plot tree and shows or hides the part editor, and
 * deactivation notifies its interactor. While the editor and view are tightly coupled, the view
 * cannot close during part editing, and closing it also closes the widget editor.
 */
package star.vis.ui;

import java.awt.BorderLayout;

import javax.swing.JLayeredPane;

import star.common.ui.ViewObjectView;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;
import star.vis.SceneInterface;
import star.vis.SceneInterfaceProvider;
import star.vis.SceneProvider;
import star.vis.SceneWidgetControl;

/**
 * Swing rendition of a {@link star.vis.Scene}.  The backing scene can be
 * retrieved using {@link #getScene}.
 */
public class SceneView extends ViewObjectView implements SceneProvider, SceneInterfaceProvider {
   private SceneLayeredPane _layeredPane = null;
   /**
    * When false, the view may close while a part is being edited, and closing it leaves the widget
    * editor alone.
    */
   private boolean _editorAndSceneViewTightlyCoupled = true;

   public SceneView(Scene scene) {
      super(scene);
      // The scene is initialised before the layered pane is built from it.
      scene.initialize();
      _layeredPane = new SceneLayeredPane(scene);
      _layeredPane.setFocusable(false);
      _layeredPane.add(this.getAspectRatioPanel(), JLayeredPane.DEFAULT_LAYER);
      this.add(_layeredPane, BorderLayout.CENTER);
      this.updateScenePlotTree(false);
   }

   @Override
final public Scene getScene() {
      return (Scene)getViewObject();
   }

   /**
    * @deprecated
    * The scene is a required constructor parameter.
    */
   @Deprecated
public void setScene(Scene s) {}

   public void setEditorAndSceneViewTightlyCoupled(boolean status) {
      _editorAndSceneViewTightlyCoupled = status;
   }

   @Override
public boolean canClose() {
      // Closing is refused only when coupling is on and the scene is connected and editing a part,
      // unless its server is closing.
      if (_editorAndSceneViewTightlyCoupled) {
         final Scene scene = getScene();
         if (scene != null && scene.isConnected() && scene.isEditingPart()) {
            // The scene may still close while the server is closing.
            if (scene.getServer().isClosing()) {
               return true;
            } else {
               return false;
            }
         }
      }
      return true;
   }

   @Override
public void componentDeactivated() {
      super.componentDeactivated();
      final Scene scene = getScene();
      if (scene != null && scene.getGenericInteractor() != null) {
         scene.getGenericInteractor().sceneDeactivated();
      }
   }

   @Override
protected void componentActivatedSpecific() {
      final Scene scene = getScene();
      scene.sceneActivated();
      this.updateScenePlotTree(true);

      final boolean isEditing = scene.isEditingPart();
      final SceneWidgetControl swc = scene.getSceneWidgetControl();
      final SourceEditorPanel panel = swc.getWidgetPanel();
      // When not editing, this hides the editor. When editing, it shows an existing editor panel
      // that is not showing, and does nothing if there is no panel.
      if (!isEditing || (panel != null && !panel.isShowing())) {
         // Adapt editor visibility
         swc.showEditorView(isEditing);
      }
   }

   @Override
protected void componentOpenedSpecific() {
      final Scene scene = getScene();
      if (scene != null && scene.isConnected()) {
         scene.notifySceneViewOpened();
      }
   }

   @Override
protected void componentClosedSpecific() {
      final Scene scene = getScene();
      if (scene != null && scene.isConnected()) {
         if (_editorAndSceneViewTightlyCoupled) {
            scene.getSceneWidgetControl().applyWidgetClose();
         }                                                               
      }
      // The scene is notified whether or not it is connected.
      scene.notifySceneViewClosed();
   }
      
   public void updateAspectRatio() {
      this.getAspectRatioPanel().applyAspectRatio();
   }


   public SceneLayeredPane getSceneLayeredPane() {
      return _layeredPane;
   }

   /**
    * The toolbar's own layer sets its depth in the pane.
    */
   public void addSceneToolbar(SceneToolbar toolbar) {
      _layeredPane.addSceneToolbar(toolbar, toolbar.getSceneLayer());
   }

   public void removeSceneToolbar(SceneToolbar toolbar) {
      _layeredPane.removeSceneToolbar(toolbar);
   }
   
   public void addSceneSlideOut(SceneSlideOut slideout) {
      _layeredPane.addSceneSlideOut(slideout, slideout.getSceneLayer());
   }

   public void removeSceneSlideOut(SceneSlideOut slideout) {
      _layeredPane.removeSceneSlideOut(slideout);
   }

   @Override
   public SceneInterface getSceneInterface() {
      final Scene scene = getScene();
      // Null when the scene does not implement SceneInterface.
      if (scene instanceof SceneInterface) {
         return (SceneInterface)scene;
      } else {
         return null;
      }
   }
}
