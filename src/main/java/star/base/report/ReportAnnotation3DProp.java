/*
 * Abstract annotation prop for reports shown in 3D scenes; createWidget returns null, so this base
 * supplies no widget unless a subclass overrides it.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.vis.AnnotationProp;
import star.vis.scenegraph.ui.AnnotationWidget;

@StarBean(
    visualId = "3DAnnotationNodeIcon"
)
public abstract class ReportAnnotation3DProp extends AnnotationProp {
  protected ReportAnnotation3DProp(ClientServerObjectKey key) {
    super(key);
  }

  protected AnnotationWidget createWidget() {
    return null;
  }
}
