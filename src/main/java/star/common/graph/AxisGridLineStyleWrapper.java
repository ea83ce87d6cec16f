/*
 * Chart grid-line style that reports each change to width, color or pattern as a property change.
 * Each setter reads the old value, applies the new one through the superclass, then fires an event
 * named after a key of the nested enum. getKeys lists those names for IView callers.
 */
package star.common.graph;

import com.klg.jclass.chart.JCLineStyle;

import java.awt.Color;
import java.beans.PropertyChangeSupport;

public class AxisGridLineStyleWrapper extends JCLineStyle implements IView {

    //------------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    public AxisGridLineStyleWrapper(int w, Color c, int p) {
        super(w, c, p);
    }

    //------------------------------------------------------------------------------
    public static enum AxisGridLineStyleWrapperKey {
        Width, Color, Pattern;
    }

    //------------------------------------------------------------------------------
    public Object[] getKeys() {
        // These names match the event property names fired by the setters below.
        return AxisGridLineStyleWrapperKey.values();
    }

    //------------------------------------------------------------------------------
    public void setWidth(int w) {
        // PropertyChangeSupport fires nothing when the old and new int are equal. Example:
        // setWidth(2) on a width of 2 sends no event.
        int oldValue = this.getWidth();
        super.setWidth(w);
        this.getPropertyChangeSupport().firePropertyChange(AxisGridLineStyleWrapperKey.Width.name(), oldValue, w);
    }

    //------------------------------------------------------------------------------
    public void setColor(Color clr) {
        Color oldValue = this.getColor();
        super.setColor(clr);
        this.getPropertyChangeSupport().firePropertyChange(AxisGridLineStyleWrapperKey.Color.name(), oldValue, clr);
    }

    //------------------------------------------------------------------------------
    public void setPattern(int p) {
        int oldValue = this.getPattern();
        super.setPattern(p);
        this.getPropertyChangeSupport().firePropertyChange(AxisGridLineStyleWrapperKey.Pattern.name(), oldValue, p);
    }

    //------------------------------------------------------------------------------
    public PropertyChangeSupport getPropertyChangeSupport() {
        // If a setter runs from the superclass constructor, field initializers have not yet run
        // and change is null. Creating it here keeps that call from throwing.
        if (this.change == null) {
            this.change = new PropertyChangeSupport(this);
        }
        return this.change;
    }

    //------------------------------------------------------------------------------
    private PropertyChangeSupport change = new PropertyChangeSupport(this);
}
