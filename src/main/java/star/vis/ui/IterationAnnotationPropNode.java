/*
 * Prop node for an iteration annotation prop that mirrors the annotation's "ShowPhysicalTime" flag
 * onto whether "PhysicalTimeFormat" may be edited. The listener is attached to the prop's
 * annotation, not to the prop itself, and is applied once at construction and removed in finish.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.annotation.Internal;
import star.vis.IterationAnnotation;
import star.vis.IterationAnnotationProp;

/**
 * Prop node for {@link IterationAnnotationProp}.
 *
 */
@Internal
public final class IterationAnnotationPropNode extends AnnotationPropNode {

  /**
   * The method reference is bound to this node and created once, so the same instance can be
   * removed later; it is set before the constructor body, which uses it.
   */
  private final PropertyChangeListener _solutionTimeVisibleListener = this::processSolutionTimeVisibleChange;

  public IterationAnnotationPropNode(IterationAnnotationProp prop) throws IntrospectionException {
    super(prop);
    prop.getAnnotation().addPropertyChangeListener(
        "ShowPhysicalTime", _solutionTimeVisibleListener);
    // The handler ignores its event, so passing null here just applies the current flag value on
    // the first build.
    processSolutionTimeVisibleChange(null);
  }

  @Override
  public void finish() {
    // The annotation is looked up again through the bean, so this stays matched with the
    // constructor only as long as the prop keeps returning the same annotation.
    getIterationAnnotationProp().getAnnotation().removePropertyChangeListener(
        "ShowPhysicalTime", _solutionTimeVisibleListener);
    super.finish();
  }

  private IterationAnnotationProp getIterationAnnotationProp() {
    return (IterationAnnotationProp) getBean();
  }

  protected void processSolutionTimeVisibleChange(PropertyChangeEvent evt) {
    final IterationAnnotationProp prop = getIterationAnnotationProp();
    final IterationAnnotation annotation = (IterationAnnotation) prop.getAnnotation();
    final boolean writeAllowed = annotation.getShowPhysicalTime();

    setPropertyWriteAllowed("PhysicalTimeFormat", writeAllowed);
  }
}
