/*
 * Axis title that draws with antialiasing and reports changes to text, rotation, visibility and
 * font as property changes. Each setter captures the old value, delegates to the superclass, and
 * then fires an event named by AxisTitle.AxisTitleKey. getKeys returns that same enum's values, so
 * listeners and IView callers share one set of names. The change support is created on first use.
 */
package star.common.graph;

import com.klg.jclass.chart.JCAxisTitle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeSupport;

import star.common.AxisTitle;

public class AxisTitleWrapper extends JCAxisTitle implements IView {

    //-------------------------------------------------------------------------------------
    public AxisTitleWrapper() {
    }

    //-------------------------------------------------------------------------------------
    public AxisTitleWrapper(String title) {
        super(title);
    }

    //-------------------------------------------------------------------------------------
    public void draw(Graphics gc) {
        // The cast throws ClassCastException for a Graphics that is not a Graphics2D.
        Graphics2D g2 = (Graphics2D) gc;
        // The hint is set on the caller's graphics and is not restored afterward, so later drawing
        // with the same context stays antialiased.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.draw(g2);
    }

    //-------------------------------------------------------------------------------------
    public void setText(String nc, boolean setVisible) {
        String oldValue = this.getText();
        super.setText(nc, setVisible);
        // The event carries the argument nc, not the text the superclass may store. Equal non-null
        // strings send no event.
        this.getPropertyChangeSupport().firePropertyChange(AxisTitle.AxisTitleKey.Text.name(), oldValue, nc);
    }

    //-------------------------------------------------------------------------------------
    public void setRotation(int rot) {
        int oldValue = this.getRotation();
        super.setRotation(rot);
        this.getPropertyChangeSupport().firePropertyChange(AxisTitle.AxisTitleKey.Rotation.name(), oldValue, rot);
    }

    //-------------------------------------------------------------------------------------

    public void setVisible(boolean is) {
        boolean oldValue = this.isVisible();
        super.setVisible(is);
        // Equal booleans send no event, so hiding an already hidden title stays silent.
        this.getPropertyChangeSupport().firePropertyChange(AxisTitle.AxisTitleKey.Visible.name(), oldValue, is);
    }

    //-------------------------------------------------------------------------------------
    public void setFont(Font f) {
        Font oldValue = this.getFont();
        super.setFont(f);
        // Two equal non-null fonts send no event, but if both old and new are null, an event still
        // fires.
        this.getPropertyChangeSupport().firePropertyChange(AxisTitle.AxisTitleKey.Font.name(), oldValue, f);
    }

    //-------------------------------------------------------------------------------------
    public PropertyChangeSupport getPropertyChangeSupport() {
        // Created lazily because the field has no initializer. This also covers setters reached
        // during construction.
        if (this.change == null) {
            this.change = new PropertyChangeSupport(this);
        }
        return this.change;
    }

    //-------------------------------------------------------------------------------------
    public Object[] getKeys() {
        return AxisTitle.AxisTitleKey.values();
    }

    //-------------------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------------------------------------------------------
    private PropertyChangeSupport change;
}
