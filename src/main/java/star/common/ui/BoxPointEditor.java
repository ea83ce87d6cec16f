/*
 * Shows the two corner points of a box as a grid of length fields, with one X, Y and Z field per
 * corner; index 0 is labelled as the minimum corner and 1 as the maximum. Values go in and out in
 * SI through setValue and getValue, which convert to and from each field's own units. A user edit
 * raises a property change, which the panel turns into a notification on the observable from
 * getEditedObservable, carrying the edited corner's index. The externallyChanging flag stops
 * programmatic updates from producing those notifications.
 */
package star.common.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class BoxPointEditor extends JPanel implements PropertyChangeListener {
    protected JLabel[] xlabel;
    protected JLabel[] ylabel;
    protected JLabel[] zlabel;    
    
    protected DoubleWithUnitsField[] xfield;
    protected DoubleWithUnitsField[] yfield;
    protected DoubleWithUnitsField[] zfield;
    protected double value;
    protected String[] name;
    /**
     * Number of corner points; the constructor fixes it at 2, and every per-point array has this
     * length.
     */
    int npts;
    protected boolean numberLabels = true;
    private NeoObservable editedObservable = new NeoObservable();
    /**
     * Set while setValue writes into the fields, so the property changes those writes raise are
     * not reported as user edits.
     */
    private boolean externallyChanging = false;
    private String valueString = "value";
    protected Simulation _sim = null;

    @StarField("X Min")
    private static final String X_MIN = Localizer.getField("X_MIN");
    @StarField("Y Min")
    private static final String Y_MIN = Localizer.getField("Y_MIN");
    @StarField("Z Min")
    private static final String Z_MIN = Localizer.getField("Z_MIN");
    
    @StarField("X Max")
    private static final String X_MAX = Localizer.getField("X_MAX");
    @StarField("Y Max")
    private static final String Y_MAX = Localizer.getField("Y_MAX");
    @StarField("Z Max")
    private static final String Z_MAX = Localizer.getField("Z_MAX");
    
    @StarField("Position")
    private static final String POSITION = Localizer.getField("POSITION");
    

    public BoxPointEditor(String[] _labels, Simulation sim) {
        _sim = sim;
        npts = 2;
        
        // Add the components for the position
        JPanel props = new JPanel(new JCGridLayout(3, 4));

        xlabel = new JLabel[npts];
        ylabel = new JLabel[npts];
        zlabel = new JLabel[npts];

        xfield = new DoubleWithUnitsField[npts];
        yfield = new DoubleWithUnitsField[npts];
        zfield = new DoubleWithUnitsField[npts];
        
        // Must run after the label arrays exist; it fills indices 0 and 1, matching npts.
        initializeLabels();
        
        // Each coordinate row is added as label, strut and field for the minimum corner, a wider
        // strut, then label, strut and field for the maximum corner. Every field starts at 0 in
        // the simulation's preferred length units and reports its changes to this panel.
        for (int i=0; i<npts; i++) {
          props.add(xlabel[i]);
          props.add(NeoGui.minimumHorizontalStrut());
          xfield[i] = new DoubleWithUnitsField(0.0, getLengthUnits(_sim));
          xfield[i].addPropertyChangeListener(this);
          props.add(xfield[i]);
          if (i == 0)
              props.add(NeoGui.relatedHorizontalStrut());
        }
        
        for (int i=0; i<npts; i++) {
          props.add(ylabel[i]);
          props.add(NeoGui.minimumHorizontalStrut());
          yfield[i] = new DoubleWithUnitsField(0.0, getLengthUnits(_sim));
          yfield[i].addPropertyChangeListener(this);
          props.add(yfield[i]);
          if (i == 0)
              props.add(NeoGui.relatedHorizontalStrut());
        }
        
        for (int i=0; i<npts; i++) {
          props.add(zlabel[i]);
          zfield[i] = new DoubleWithUnitsField(0.0, getLengthUnits(_sim));
          props.add(NeoGui.minimumHorizontalStrut());
          zfield[i].addPropertyChangeListener(this);
          props.add(zfield[i]);
          if (i == 0)
              props.add(NeoGui.relatedHorizontalStrut());
        }
        
        add(props);
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only changes to the value property count, and none while externallyChanging is set.
        if (!valueString.equals(evt.getPropertyName()) || externallyChanging) {
            return;
        }
        // Sends the index of the corner whose field fired; a source that matches no field reports
        // corner 0.
        int point = 0;
        Object obj = evt.getSource();
        for (int i=0; i<npts; i++) {
            if (xfield[i]==obj || yfield[i]==obj || zfield[i]==obj) {
                point = i;
                break;
            } 
        }
        editedObservable.notifyObservers(new Integer(point));        
    }
    
    public NeoObservable getEditedObservable() {
        return editedObservable;
    }

    public void initializeLabels() {
        xlabel[0] = new JLabel(X_MIN, JLabel.CENTER);
        xlabel[1] = new JLabel(X_MAX, JLabel.CENTER);
        ylabel[0] = new JLabel(Y_MIN, JLabel.CENTER);
        ylabel[1] = new JLabel(Y_MAX, JLabel.CENTER);
        zlabel[0] = new JLabel(Z_MIN, JLabel.CENTER);
        zlabel[1] = new JLabel(Z_MAX, JLabel.CENTER);
    }
     
    public void enablePoint(int point, boolean enabled) {
        xfield[point].setEnabled(enabled);
        yfield[point].setEnabled(enabled);
        zfield[point].setEnabled(enabled);
    }  
    
    /**
     * coord 0, 1 and 2 select X, Y and Z; any other value changes nothing.
     */
    public void enablePoint(int point, int coord, boolean enabled) {
        if (coord==0) {
            xfield[point].setEnabled(enabled);
        } else if (coord==1) {
            yfield[point].setEnabled(enabled);            
        } else if (coord==2) {
            zfield[point].setEnabled(enabled);
        }
    }  

    public void enableAll(boolean enabled) {
        for (int i=0; i<npts; i++) {
            xfield[i].setEnabled(enabled);
            yfield[i].setEnabled(enabled);
            zfield[i].setEnabled(enabled);
        }
    }    
    
    /**
     * Each SI value is converted into the field's current units before it is set silently; if a
     * field shows millimetres, 0.5 becomes 500. The array needs at least three entries.
     */
    public void setValue(int point, double[] value) {
        externallyChanging = true;
        DoubleWithUnits dwux = xfield[point].getDoubleWithUnits();
        dwux.setSIValue(value[0]);
        xfield[point].setDoubleValueSilently(dwux.getRawValue());

        DoubleWithUnits dwuy = yfield[point].getDoubleWithUnits();
        dwuy.setSIValue(value[1]);
        yfield[point].setDoubleValueSilently(dwuy.getRawValue());

        DoubleWithUnits dwuz = zfield[point].getDoubleWithUnits();
        dwuz.setSIValue(value[2]);
        zfield[point].setDoubleValueSilently(dwuz.getRawValue());

        externallyChanging = false;                
    }
    
    /**
     * Unlike the array version, the three Double elements go to the fields as they are, with no SI
     * conversion; an element that is not a Double throws ClassCastException.
     */
    public void setValue(int point, Vector value) {
        externallyChanging = true;
        xfield[point].setValue( ((Double)value.get(0)).doubleValue());
        yfield[point].setValue( ((Double)value.get(1)).doubleValue());
        zfield[point].setValue( ((Double)value.get(2)).doubleValue());
        externallyChanging = false;                
    }

    /**
     * Returns X, Y and Z of one corner, each converted to SI from its field's units.
     */
    public double[] getValue(int point) {
        double[] ret = {0.0, 0.0, 0.0};
        DoubleWithUnits dwux = xfield[point].getDoubleWithUnits();
        ret[0] = dwux.getSIValue();
        DoubleWithUnits dwuy = yfield[point].getDoubleWithUnits();
        ret[1] = dwuy.getSIValue();
        DoubleWithUnits dwuz = zfield[point].getDoubleWithUnits();
        ret[2] = dwuz.getSIValue();
        return ret;
    }

    public double[][] getValues() {
        // Indexed by coordinate and then by point, so ret[1][0] is the minimum corner's Y and
        // ret[2][1] the maximum corner's Z, all in SI.
        double[][] ret = new double[3][npts];
        for (int i=0; i<npts; i++) {
            DoubleWithUnits dwux = xfield[i].getDoubleWithUnits();
            ret[0][i] = dwux.getSIValue();
            DoubleWithUnits dwuy = yfield[i].getDoubleWithUnits();
            ret[1][i] = dwuy.getSIValue();
            DoubleWithUnits dwuz = zfield[i].getDoubleWithUnits();
            ret[2][i] = dwuz.getSIValue();
        }
        return ret;
    }


    public static void main(String[] argv) {
        JFrame frame = new JFrame();
            String[] labels = { POSITION};
            frame.setContentPane(new BoxPointEditor(labels, null));
        frame.pack();
        frame.show();
    }
    
    // get "length" units to be used in editor
    private Units getLengthUnits(Simulation sim) {
        // A dimension set whose only entry is a length exponent of 1 asks the units manager for
        // the preferred length units.
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }
}
