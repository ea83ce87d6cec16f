package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * An annotation that displays a view of a scene.
 *
 */
@StarBean(
    display = "Scene Image Annotation",
    hint = "Displays a view of a Scene",
    visualId = "SceneAnnotationNodeIcon"
)
public class SceneImageAnnotationProp extends ViewObjectAnnotationProp {

  /**
   * Constructor
   *
   * @param key key
   */
  public SceneImageAnnotationProp(ClientServerObjectKey key) {
    // All behavior comes from ViewObjectAnnotationProp. This class only adds its own StarBean
    // display metadata and icon.
    super(key);
  }

}
