/*
 * Bean-style view of a scene's axes: each getter reads from the scene and each setter writes to
 * it, converting the text color between an AWT Color and a three-component DoubleVector.
 * Visibility and viewport changes are announced to registered property change listeners, but color
 * changes are not.
 */
package star.vis;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Axes", hint = "Scene axes")
public class AxesObject {
    private Scene _scene = null;
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    public AxesObject(Scene scene) {
        this._scene = scene;
    }

    public void setColor(Color c) {
        // Three slots so getRGBColorComponents can fill them with the color's red, green and blue
        // parts in 0 to 1; the initial ones are overwritten.
        float[] value = {1f, 1f, 1f};
        c.getRGBColorComponents(value);
        DoubleVector dv = new DoubleVector(value);
        _scene.setAxesTextColor(dv);
    }

    @StarBeanProperty(display = "Text Color", hint = "Axes text color")
    public Color getColor() {
        double[] c = _scene.getAxesTextColor().toDoubleArray();
        // Expects at least three components, each in 0 to 1, as the float Color constructor
        // requires.
        return new Color((float)c[0],(float)c[1],(float)c[2]);
    }
    
    public void setAxesVisible(boolean ison) {
        _scene.setAxesVisible(ison);
        // Old and new values are both null, and PropertyChangeSupport still fires because it
        // suppresses only equal non-null pairs.
        support.firePropertyChange("Visible", null, null);
    }
    
    @StarBeanProperty(display = "Visible", hint = "Display the axes in the scene")
    public boolean getAxesVisible() {
        return _scene.getAxesVisible();
    }

    public void setAxesViewport(DoubleVector dv) {
        _scene.setAxesViewport(dv);
        support.firePropertyChange("AxesViewport", null, null);
    }
    
    @StarBeanProperty(display = "Viewport", hint = "Axes viewport location [x0, y0, x1, y1] in normalized display")
    public DoubleVector getAxesViewport() {
        return _scene.getAxesViewport();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
          support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
          support.removePropertyChangeListener(l);
    }
}
