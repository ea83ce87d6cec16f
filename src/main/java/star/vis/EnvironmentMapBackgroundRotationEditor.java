/*
 * Property editor for the four-value background rotation. It accepts only arrays of exactly four
 * doubles and can open the slider panel as its custom editor. While that panel is showing,
 * environment-state changes pull the panel's values into this editor.
 */
package star.vis;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.base.neo.DoubleVector;
import star.coremodule.beaninfo.ArrayOfDoubleSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class EnvironmentMapBackgroundRotationEditor extends ArrayOfDoubleSupport {

  @StarField("Please enter the rotation axis and angle in the form: [x_component, y_component, z_component, angle]")
  private static final String LENGTH_ERROR = Localizer.getField("LENGTH_ERROR");
  @StarField("[x_component, y_component, z_component, angle]")
  private static final String HINT = Localizer.getField("HINT");
  private static final int COMPONENT_LENGTH = 4;
  private EnvironmentMapBackgroundRotationCustomEditor envMapCustomEditor = null;

  public EnvironmentMapBackgroundRotationEditor() {
    super(COMPONENT_LENGTH);
  }

  @Override
  public double[] getValues() {
    DoubleVector s = (DoubleVector) getValue();
    return s.toDoubleArray();
  }

  @Override
  public void setValues(double[] val) {
    // A wrong length, such as three values, leaves the value unchanged and shows the error message
    // in a dialog queued on the event thread.
    if (val.length != COMPONENT_LENGTH) {
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(LENGTH_ERROR, NotifyDescriptor.ERROR_MESSAGE));
        }
      });
    } else {
      setValue(new DoubleVector(val));
      firePropertyChange();
    }
  }

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  @Override
  public Component getCustomEditor() {
    // Builds a new panel on each call and keeps only the latest one, which envStateChanged reads.
    return (envMapCustomEditor = new EnvironmentMapBackgroundRotationCustomEditor(this));
  }

  @Override
  public void envStateChanged(PropertyChangeEvent evt) {
    // only take the value from the custom editor while it is showing
    if (envMapCustomEditor != null && envMapCustomEditor.isShowing()) {
      setValue(envMapCustomEditor.getPropertyValue());
    }
  }

  @Override
  protected String getHintFormat() {
    return HINT;
  }


}
