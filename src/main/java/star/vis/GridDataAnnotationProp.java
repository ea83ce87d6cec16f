/*
 * Property-side counterpart of the derived-data annotation, adding nothing beyond its superclass
 * constructor and bean labels.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Derived Data Annotation", hint = "Displays derived data")
public class GridDataAnnotationProp extends TextAnnotationProp {

  public GridDataAnnotationProp(final ClientServerObjectKey key) {
    super(key);
  }
}
