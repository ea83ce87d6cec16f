/*
 * Chart axis that reports each change to its display and scaling settings as a property change.
 * Every overridden setter follows one pattern: read the current value, apply the new one through
 * the superclass, then fire an event named after an AxisWrapperKey constant. getKeys exposes those
 * names, so listeners can subscribe by key. The *IsDefault setters fire their own events, separate
 * from the value setters. The change support is created lazily on first use.
 */
package star.common.graph;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;

import java.awt.Font;
import java.beans.PropertyChangeSupport;

/**
 * 
 * Wrapper class for jclass.chart.JCAxis.
 * 
 * 
 * 
 */
//-------------------------------------------------------------------------------------
public class AxisWrapper extends JCAxis implements IView {

    //-------------------------------------------------------------------------------------
    public static enum AxisWrapperKey {
        /**
         * Constant names double as event property names. A listener must use these exact
         * spellings, such as DecimalsPadded for setDecimalPadded.
         */
        Reversed, Logarithmic, Visible, Font, Min, Max, NumSpacing, TickSpacing, Precision, DecimalsPadded, MinIsDefault, MaxIsDefault, NumSpacingIsDefault, TickSpacingIsDefault, PrecisionIsDefault, GridSpacing, GridVisible, GridSpacingIsDefault;

    }

    //-------------------------------------------------------------------------------------
    public Object[] getKeys() {
        // Returns a fresh array each call, listing all eighteen keys in declaration order.
        return AxisWrapperKey.values();
    }

    //-------------------------------------------------------------------------------------
    public AxisWrapper(JCChartArea parent, boolean vert, int meth) {
        super(parent, vert, meth);
    }

    //-------------------------------------------------------------------------------------
    public void setReversed(boolean newValue) {
        boolean oldValue = this.isReversed();
        super.setReversed(newValue);
        // Equal booleans produce no event; only a real flip notifies.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.Reversed.name(), oldValue, newValue);
    }

    //-------------------------------------------------------------------------------------
    public void setLogarithmic(boolean log) {
        boolean oldValue = this.isLogarithmic();
        super.setLogarithmic(log);
        // The old value is read before super is called, so the event reports the state before the
        // change.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.Logarithmic.name(), oldValue, log);
    }

    //-------------------------------------------------------------------------------------
    public void setVisible(boolean is) {
        boolean oldValue = this.isVisible();
        super.setVisible(is);
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.Visible.name(), oldValue, is);
    }

    //-------------------------------------------------------------------------------------
    public void setFont(Font f) {
        Font oldValue = this.getFont();
        super.setFont(f);
        // Both fonts null still fires, because PropertyChangeSupport skips only equal non-null
        // values.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.Font.name(), oldValue, f);
    }

    //-------------------------------------------------------------------------------------
    public void setMin(double nmin) {
        double oldValue = this.getMin();
        super.setMin(nmin);
        // The doubles are boxed and compared with Double.equals. So 0.0 to -0.0 fires an event,
        // and NaN to NaN does not.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.Min.name(), oldValue, nmin);
    }

    //-------------------------------------------------------------------------------------
    public void setMax(double nmax) {
        double oldValue = this.getMax();
        super.setMax(nmax);
        // The event carries nmax as passed, not what getMax returns afterward if the superclass
        // adjusts it.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.Max.name(), oldValue, nmax);
    }

    //-------------------------------------------------------------------------------------
    public void setNumSpacing(double inc) {
        double oldValue = this.getNumSpacing();
        super.setNumSpacing(inc);
        // Same boxed-double comparison as setMin: resetting the same spacing sends no event.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.NumSpacing.name(), oldValue, inc);
    }

    //-------------------------------------------------------------------------------------
    public void setTickSpacing(double tick) {
        double oldValue = this.getTickSpacing();
        super.setTickSpacing(tick);
        // Tick spacing events are separate from number spacing, so listeners for one do not see
        // the other.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.TickSpacing.name(), oldValue, tick);
    }

    //-------------------------------------------------------------------------------------
    public void setPrecision(int prec) {
        int oldValue = this.getPrecision();
        super.setPrecision(prec);
        // Example: precision 2 to 3 fires with old 2 and new 3, while 3 to 3 is silent.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.Precision.name(), oldValue, prec);
    }

    //-------------------------------------------------------------------------------------
    public void setDecimalPadded(boolean b) {
        boolean oldValue = this.isDecimalPadded();
        super.setDecimalPadded(b);
        // The method name lacks the s, but the event uses the DecimalsPadded key.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.DecimalsPadded.name(), oldValue, b);
    }

    //-------------------------------------------------------------------------------------
    public void setMinIsDefault(boolean useDef) {
        boolean oldValue = this.getMinIsDefault();
        super.setMinIsDefault(useDef);
        // Only the flag's event fires here. If the superclass then recomputes the minimum, no Min
        // event follows.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.MinIsDefault.name(), oldValue, useDef);
    }

    //-------------------------------------------------------------------------------------
    public void setMaxIsDefault(boolean useDef) {
        boolean oldValue = this.getMaxIsDefault();
        super.setMaxIsDefault(useDef);
        // Fires only on a flag change; a later change to the computed maximum is not reported
        // here.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.MaxIsDefault.name(), oldValue, useDef);
    }

    //-------------------------------------------------------------------------------------
    public void setNumSpacingIsDefault(boolean useDef) {
        boolean oldValue = this.getNumSpacingIsDefault();
        super.setNumSpacingIsDefault(useDef);
        // Reports only the flag. Listeners that need the resulting spacing must read it back.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.NumSpacingIsDefault.name(), oldValue, useDef);
    }

    //-------------------------------------------------------------------------------------
    public void setTickSpacingIsDefault(boolean useDef) {
        boolean oldValue = this.getTickSpacingIsDefault();
        super.setTickSpacingIsDefault(useDef);
        // Equal flags produce no event.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.TickSpacingIsDefault.name(), oldValue, useDef);
    }

    //-------------------------------------------------------------------------------------
    public void setPrecisionIsDefault(boolean useDef) {
        boolean oldValue = this.getPrecisionIsDefault();
        super.setPrecisionIsDefault(useDef);
        // Fires under PrecisionIsDefault, separate from the Precision key.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.PrecisionIsDefault.name(), oldValue, useDef);
    }

    //-------------------------------------------------------------------------------------
    public void setGridSpacing(double space) {
        double oldValue = this.getGridSpacing();
        super.setGridSpacing(space);
        // Boxed-double comparison decides whether the grid spacing event fires.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.GridSpacing.name(), oldValue, space);
    }

    //-------------------------------------------------------------------------------------
    public void setGridVisible(boolean isGridVisible) {
        boolean oldValue = this.isGridVisible();
        super.setGridVisible(isGridVisible);
        // Hiding an already hidden grid sends no event.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.GridVisible.name(), oldValue, isGridVisible);
    }

    //-------------------------------------------------------------------------------------
    public void setGridSpacingIsDefault(boolean useDef) {
        boolean oldValue = this.getGridSpacingIsDefault();
        super.setGridSpacingIsDefault(useDef);
        // Fires only when the flag changes, under GridSpacingIsDefault.
        this.getPropertyChangeSupport().firePropertyChange(AxisWrapperKey.GridSpacingIsDefault.name(), oldValue, useDef);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        // The field has no initializer, so it is created on the first setter call or on the first
        // listener registration.
        if (this.change == null) {
            this.change = new PropertyChangeSupport(this);
        }
        return this.change;
    }

    //-------------------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------------------------------------------------------
    private PropertyChangeSupport change;

}
