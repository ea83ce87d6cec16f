package star.vis;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.base.neo.DoubleVector;
import star.coremodule.beaninfo.ArrayOfDoubleSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Class for editing and setting the surface lighting values.
 */
public class SurfaceLightingEditor extends ArrayOfDoubleSupport {
      @StarField("Please enter lighting parameters in the form: [ambient, diffuse, specular, specularpower]")
      private static final String LENGTH_ERROR = Localizer.getField("LENGTH_ERROR");
      @StarField("[ambient, diffuse, specular, specularpower]")
      private static final String HINT = Localizer.getField("HINT");
  private SurfaceLightingCustomEditor slce = null;

/**
 * Constructor for SurfaceLightingEditor.
 */
 public SurfaceLightingEditor() {
  // The edited array has a fixed length of four lighting values.
  super(4);
 }

/**
 * Return an array of doubles.
 *
 *@return    The primitive type of the array
 */
 public double[] getValues() {
  // Requires the current value to be a DoubleVector.
  DoubleVector s = (DoubleVector)getValue();
    return s.toDoubleArray();
  }

/**
 * Set the values of the SurfaceLightingEditor
 */
 public void setValues(double[] val) {
   // Input of the wrong length is rejected. The error dialog is posted later on the event thread,
   // and the current value stays unchanged.
   if ( val.length != 4 )  {
     EdtUtils.invokeLater(new Runnable() {
         public void run() {
           DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(LENGTH_ERROR,
                                             NotifyDescriptor.ERROR_MESSAGE));
         }});
     
   } else {
     setValue(new DoubleVector(val));
     // Listeners are notified only when a value was accepted.
     firePropertyChange();
   }
 }
 
/**
 * Can use a custom editor.
 *
 *@return    true.
 */
public boolean supportsCustomEditor() { return true; }

/**
 * Get a SurfaceLightingCustomEditor.
 * @return A new SurfaceLightingCustomEditor for this editor
 */
 public Component getCustomEditor() {
  // Each call builds a new panel, and only the latest one is kept for envStateChanged.
  return slce = new SurfaceLightingCustomEditor(this);
 }

/**
 * State has changed.
 */
public void envStateChanged( PropertyChangeEvent evt ) {
  // Copies values from the latest panel only while that panel is showing.
  if ( slce != null  && slce.isShowing() )
    setValue( slce.getPropertyValue() );
}

/**
 * Get the hint for this format
 * @return The format of the hint
 */
protected String getHintFormat() {
  return HINT;
}

}
