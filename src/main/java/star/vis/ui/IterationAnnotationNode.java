/*
 * Tree node for an iteration annotation that keeps the "PhysicalTimeFormat" property writable only
 * while "ShowPhysicalTime" is on. It sets this once at construction and again on each change of
 * that flag, and finish detaches the listener.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.annotation.Internal;
import star.vis.IterationAnnotation;

@Internal
public final class IterationAnnotationNode extends AnnotationNode{

  public IterationAnnotationNode(IterationAnnotation annotation) throws IntrospectionException {
    super(annotation);

    annotation.addPropertyChangeListener("ShowPhysicalTime", _lstnrSolutionTimeVisible);

    // Sets the initial write state, since the listener fires only on later changes and the flag
    // may already be off.
    updateDynamicProperties();
  }

  private IterationAnnotation getIterationAnnotation() {
    return (IterationAnnotation) getBean();
  }

  private void updateDynamicProperties() {
    final boolean writeAllowed = getIterationAnnotation().getShowPhysicalTime();

    setPropertyWriteAllowed("PhysicalTimeFormat", writeAllowed);
  }

  @Override
  public void finish() {
    // The name and listener instance match the constructor's registration. Without this call, the
    // annotation would keep calling into a node that has already finished.
    getIterationAnnotation().removePropertyChangeListener("ShowPhysicalTime", _lstnrSolutionTimeVisible);

    super.finish();
  }

  /**
   * Field initializers run right after the super constructor returns, so this listener already
   * exists when the constructor body registers it.
   */
  private final PropertyChangeListener _lstnrSolutionTimeVisible = new SolutionTimeVisibleChangeListener();

  private class SolutionTimeVisibleChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      updateDynamicProperties();
    }
  }
}
