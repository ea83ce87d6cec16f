package star.vis;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;

/**
 * Panel around a StarPropertyEditor. Lighting changes it reports are written back to the owning
 * editor as a DoubleVector.
 */
public class SurfaceLightingCustomEditor extends JPanel {
  private StarPropertyEditor spe = null;
  private SurfaceLightingEditor editor;
  private String LIGHT_STRING = "Lighting";
  private LightListener _lightListener = new LightListener();

  /**
   * Constructor
   * @param editor Surface lighting editor
   */
  public SurfaceLightingCustomEditor( SurfaceLightingEditor editor) {
    super();
    // editor is assigned only after initComponents attaches the listener, which forwards to
    // editor.
    initComponents();
    this.editor = editor;
    DoubleVector sl = (DoubleVector) editor.getValue();
    // With no value set, the default is ambient 0, diffuse 1, specular 0, specular power 1.
    if (sl == null) {
      // passing in a new array of doubles, not the object so we're
      // safe from events coming from the dialog
      sl = new DoubleVector(new double[] {0,1,0,1});
    }
    spe.setLighting(sl.toDoubleArray());
  }
  
  /**
   * Property value
   * @return CustomEditor property
   * @exception  IllegalStateException Property not as desired
   */
  public Object getPropertyValue() throws IllegalStateException {
    return new DoubleVector(spe.getLighting());
  }

  private void initComponents() {
    if(spe==null) {
      spe = new StarPropertyEditor();
      spe.addPropertyChangeListener(_lightListener);
    }
    add( spe, BorderLayout.CENTER );
  }

  private class LightListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "Lighting" property events are forwarded; all others are ignored.
        if (LIGHT_STRING.equals(evt.getPropertyName())) {
            editor.setValue(new DoubleVector(spe.getLighting()));
        }
    }
  }
}
