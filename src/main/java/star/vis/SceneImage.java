package star.vis;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An annotation that displays a view of a scene.
 *
 */
@StarBean(
    display = "Scene Image Annotation",
    hint = "Displays a view of a Scene",
    visualId = "SceneAnnotationNodeIcon"
)
public class SceneImage extends ViewObjectAnnotation<Scene> {

  /**
   * Constructor
   *
   * @param key key
   */
  public SceneImage(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  @StarBeanProperty(
      display = "Scene",
      hint = "Select a scene to be displayed as an annotation",
      editor = SceneSelectionEditor.class)
  public Scene getViewObject() {
    // The override only attaches the property annotation, which uses SceneSelectionEditor to pick
    // the scene. The value comes unchanged from the superclass.
    return super.getViewObject();
  }

  /**
   * Gets the current scene for this annotation.
   *
   * @return The scene displayed by this annotation.
   */
  @Deprecated
  public Scene getScene() {
    // Deprecated alias that returns exactly what getViewObject returns.
    return getViewObject();
  }

  /**
   * Sets the scene to display in this annotation
   *
   * @param scene Scene to display
   */
  @Deprecated
  public void setScene(Scene scene) {
    // Deprecated alias that just calls setViewObject.
    setViewObject(scene);
  }

  /**
   * The body is empty, so calling this has no effect.
   */
  @Internal
  @Deprecated
  public void handleSourceSceneDeletion() { }

  /**
   * The body is empty, so the response is ignored and calling this has no effect.
   */
  @Internal
  @Deprecated
  public void notifySourceSceneDeleted(NeoProperty response) {
  }
}
