/*
 * Swing panel that wraps the slider-based rotation editor and keeps an
 * EnvironmentMapBackgroundRotationEditor in step with it. It is seeded from the editor's current
 * value. Each Rotation change from the sliders is written back as a four-element vector.
 */
package star.vis;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;

public class EnvironmentMapBackgroundRotationCustomEditor extends JPanel {

  private static final String ROTATION_STRING = "Rotation";
  private EnvironmentMapBackgroundRotationPropertyEditor rotationPropEditor = null;
  private final EnvironmentMapBackgroundRotationEditor editor;
  private final RotationChangeListener _rotationChangeListener = new RotationChangeListener();

  public EnvironmentMapBackgroundRotationCustomEditor(EnvironmentMapBackgroundRotationEditor editor) {
    // Must run before setRotation below, which needs the slider panel created here.
    initComponents();
    this.editor = editor;
    DoubleVector sl = (DoubleVector) editor.getValue();
    if (sl == null) {
      // With no stored value, starts from axis (0, 1, 0) with angle 0.
      sl = new DoubleVector(new double[]{0, 1, 0, 0});
    }
    rotationPropEditor.setRotation(sl.toDoubleArray());
  }

  public Object getPropertyValue() throws IllegalStateException {
    return new DoubleVector(rotationPropEditor.getAxis());
  }

  private void initComponents() {
    if (rotationPropEditor == null) {
      rotationPropEditor = new EnvironmentMapBackgroundRotationPropertyEditor();
      rotationPropEditor.addPropertyChangeListener(_rotationChangeListener);
    }
    add(rotationPropEditor, BorderLayout.CENTER);
  }

  private class RotationChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (EnvironmentMapBackgroundRotationCustomEditor.ROTATION_STRING.equals(evt.getPropertyName())) {
        // Reads all four sliders again, because the event carries no values.
        editor.setValue(new DoubleVector(rotationPropEditor.getAxis()));
      }
    }

  }
}
