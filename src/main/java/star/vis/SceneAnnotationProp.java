/*
 * Scene annotation bean that adds nothing to TextAnnotationProp except its display name and hint,
 * and passes its key straight to the superclass.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Scene Annotation",
          hint = "Displays simulation metadata (user, date/time, title)")
public class SceneAnnotationProp extends TextAnnotationProp {

  public SceneAnnotationProp(ClientServerObjectKey key) {
    super(key);
  }

}
