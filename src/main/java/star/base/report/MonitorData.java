/*
 * Holds a monitor's x and y samples as parallel double arrays, built either from a NeoProperty's
 * two vectors or from two arrays, with a validity flag that the constructors set. Callers should
 * check isValid before reading the arrays, because the arrays stay null when construction fails.
 */
package star.base.report;

import java.util.Vector;

import star.base.neo.NeoProperty;

public class MonitorData {

    /**
     * Constructor
     *
     * @param props a NeoProperty containing an "XAxisData" and a "YAxisData" containing the
     * x and y values for this monitor. Both will be vectors of Double values.
     */
    public MonitorData(NeoProperty props) {
        int xIncrement;
        Vector xValues = props.getVector("XAxisData");
        Vector yValues = props.getVector("YAxisData");
        int xSize = xValues.size();
        int ySize = yValues.size();
        if (xSize != 0) {
        	// When there are more y values than x values, only every xIncrement-th y is kept, so
        	// each x gets one y. For example, 10 x and 30 y values give a step of 3, which takes y
        	// indices 0, 3, ..., 27. With no x values the step is 1, and both arrays end up empty
        	// but valid.
        	xIncrement = ySize / xSize;
        } else {
        	xIncrement = 1;
        }
        
        // Fewer y values than x values make the integer division 0, so the data is marked invalid
        // and both arrays stay null.
        if (xIncrement == 0) {
	        setValid(false);
	        return;
        }
        
        _xValues = new double[xSize];
        _yValues = new double[xSize];
        
        for (int i = 0; xSize > i; i++) {
        	_xValues[i] = getDouble(xValues.get(i));
        	_yValues[i] = getDouble(yValues.get(i * xIncrement));
        }
        
        setValid(true);
    }

    public MonitorData(double[] xdata, double[] ydata) {

        // Null or empty x data leaves both arrays null; otherwise each array is copied at its own
        // length.
        if((xdata==null) || (xdata.length==0)) {
            setValid(false);
        } else {
            this._xValues = new double[xdata.length];
            this._yValues = new double[ydata.length];
            System.arraycopy(xdata,0,this._xValues,0,xdata.length);
            System.arraycopy(ydata,0,this._yValues,0,ydata.length);
            setValid(true);
        }
    }

    private double getDouble(Object aDouble) {
        return ((Double) aDouble).doubleValue();
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object.
     */
    public double[] getXValues() {
        return _xValues;
    }

    public double[] getYValues() {
        return _yValues;
    }

    private void setValid(boolean v) {
        _isValid = v;
    }

    public boolean isValid() {
        return _isValid;
    }

    @Override
    public boolean equals(Object compareWith) {
        if (!(compareWith instanceof MonitorData)) {
            return false;
        }
        MonitorData other = (MonitorData) compareWith;
        // Two objects with null x arrays are equal, and one null with one non-null is unequal.
        // Otherwise equality needs the same x length and identical x and y values at each x index.
        if (_xValues == null || other._xValues == null) {
            return _xValues == other._xValues;
        }
        int size = _xValues.length;
        if (other._xValues.length != size) {
            return false;
        }
        for (int i = 0; size > i; i++) {
            if (_xValues[i] != other._xValues[i] || _yValues[i] != other._yValues[i]) {
                return false;
            }
        }
        return true;
    }

    private double[] _xValues;
    private double[] _yValues;
    private boolean _isValid;

}
