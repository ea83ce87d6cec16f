package star.common.graph;

import java.awt.Color;
import java.beans.PropertyChangeSupport;

/**
 * <p>The ChartStyle object provides the general style attributes that
 * apply to both lines and symbols. When associated to a DataSet it forwards
 * all properties to that DataSet, otherwise it keeps them locally.
 *
 */
public class ChartStyle {
    /**
     * One key per style property, covering the line, symbol and fill attributes.
     */
    public enum ChartStyleKey {
        LineStyle,
        LineWidth,
        LineColor,
        LineCap,
        LineJoin,
        LineSize,
        SymbolShape,
        SymbolSize,
        SymbolColor,
        FillColor,
        FillBackgroundColor,
        FillPattern,
        SymbolStrokeWidth
    }

    /**
     * When non-null, every accessor reads and writes the DataSet's line, symbol or fill style and
     * the local fields below are left untouched. It is set only by the constructor, so an object
     * stays attached or detached for its whole life.
     */
    private DataSet _dset;

    /**
     * These defaults apply only while detached: black colors, pattern 0, width 1, symbol size 5,
     * shape 5 and stroke width 1.0.
     */
    private Color _lineColor = new Color(0.0f, 0.0f, 0.0f);
    private int _linePattern = 0;
    private int _lineWidth = 1;
    private int _lineCap = 0;
    private int _lineJoin = 0;
    private int _symbolSize = 5;
    private int _symbolShape = 5;
    private Color _fillColor = new Color(0.0f, 0.0f, 0.0f);
    private Color _fillBackground = new Color(0.0f, 0.0f, 0.0f);
    private int _fillPattern = 0;
    private Color _symbolColor = new Color(0.0f, 0.0f, 0.0f);
    private double _symbolStrokeWidth = 1.0d;

    /**
     * Assigns this object to apply to the specified DataSet.  After the object
     * has been associated to the specified DataSet then any changes to
     * properties set on this object will be forwarded to the DataSet.  It will
     * become live.  While it is associated to a DataSet this object will
     * effectively be a wrapper class to provide access directly to the
     * DataSet's properties.
     *
     * @param dset the DataSet to be associate with
     */
    public ChartStyle(DataSet dset) {
        // Passing null gives the same detached behavior as the no-argument constructor.
        _dset = dset;
    }

    /**
     * Detached style: every property lives in the local fields. ChartStyleManager builds styles
     * this way.
     */
    public ChartStyle() {
    }

    public Object[] getKeys() {
        return null;
    }

    /**
     * Each setter either forwards or stores locally, never both, and each getter reads from the
     * same side.
     */
    public void setLineColor(Color lc) {
        if (_dset != null) {
            _dset.getLineStyle().setColor(lc);
        } else {
            _lineColor = lc;
        }
    }

    public Color getLineColor() {
        if (_dset != null) {
            return (_dset.getLineStyle().getColor());
        }
        return (_lineColor);
    }

    /**
     * The pattern maps to the LineStyle "style" property; there is no separate pattern property
     * there.
     */
    public void setLinePattern(int p) {
        if (_dset != null) {
            _dset.getLineStyle().setStyle(p);
        } else {
            _linePattern = p;
        }
    }

    public int getLinePattern() {
        if (_dset != null) {
            return (_dset.getLineStyle().getStyle());
        }
        return (_linePattern);
    }

    public void setLineWidth(int lw) {
        if (_dset != null) {
            _dset.getLineStyle().setWidth(lw);
        } else {
            _lineWidth = lw;
        }
    }

    public int getLineWidth() {
        if (_dset != null) {
            return (_dset.getLineStyle().getWidth());
        }
        return (_lineWidth);
    }

    public void setLineCap(int c) {
        if (_dset != null) {
            _dset.getLineStyle().setCap(c);
        } else {
            _lineCap = c;
        }
    }

    public int getLineCap() {
        if (_dset != null) {
            return (_dset.getLineStyle().getCap());
        }
        return (_lineCap);
    }


    public void setLineJoin(int j) {
        if (_dset != null) {
            _dset.getLineStyle().setJoin(j);
        } else {
            _lineJoin = j;
        }
    }

    public int getLineJoin(int j) {
        if (_dset != null) {
            return (_dset.getLineStyle().getJoin());
        }
        return (_lineJoin);
    }

    /**
     * The shape maps to the SymbolStyle "style" property.
     */
    public void setSymbolShape(int st) {
        if (_dset != null) {
            _dset.getSymbolStyle().setStyle(st);
        } else {
            _symbolShape = st;
        }
    }

    public int getSymbolShape() {
        if (_dset != null) {
            return (_dset.getSymbolStyle().getStyle());
        }
        return (_symbolShape);
    }

    public void setSymbolSize(int sz) {
        if (_dset != null) {
            _dset.getSymbolStyle().setSize(sz);
        } else {
            _symbolSize = sz;
        }
    }

    public int getSymbolSize() {
        if (_dset != null) {
            return (_dset.getSymbolStyle().getSize());
        }
        return (_symbolSize);
    }

    public void setSymbolColor(Color sc) {
        if (_dset != null) {
            _dset.getSymbolStyle().setColor(sc);
        } else {
            _symbolColor = sc;
        }
    }

    public Color getSymbolColor() {
        if (_dset != null) {
            return (_dset.getSymbolStyle().getColor());
        }
        return (_symbolColor);
    }

    public void setFillColor(Color fc) {
        if (_dset != null) {
            _dset.getFillStyle().setColor(fc);
        } else {
            _fillColor = fc;
        }
    }

    public Color getFillColor() {
        if (_dset != null) {
            return (_dset.getFillStyle().getColor());
        }
        return (_fillColor);
    }

    /**
     * This is the fill background color, kept apart from the fill color.
     */
    public void setFillBackground(Color fc) {
        if (_dset != null) {
            _dset.getFillStyle().setBackgroundColor(fc);
        } else {
            _fillBackground = fc;
        }
    }

    public Color getFillBackground() {
        if (_dset != null) {
            return (_dset.getFillStyle().getBackgroundColor());
        }
        return (_fillBackground);
    }

    public void setFillPattern(int fp) {
        if (_dset != null) {
            _dset.getFillStyle().setPattern(fp);
        } else {
            _fillPattern = fp;
        }
    }

    public int getFillPattern() {
        if (_dset != null) {
            return (_dset.getFillStyle().getPattern());
        }
        return (_fillPattern);
    }

    /**
     * This width is a double, unlike the int line width.
     */
    public void setSymbolStrokeWidth(double width) {
        if (_dset != null) {
            _dset.getSymbolStyle().setStrokeWidth(width);
        } else {
            _symbolStrokeWidth = width;
        }
    }

    public double getSymbolStrokeWidth() {
        if (_dset != null) {
            return (_dset.getSymbolStyle().getStrokeWidth());
        }
        return (_symbolStrokeWidth);
    }

    /**
     * Not Supported.
     *
     * @deprecated
     */
    @Deprecated
    public PropertyChangeSupport getPropertyChangeSupport() {
        return (null);
    }

    @Override
    public String toString() {
        // Starts with Object's class-name-and-hash text, with no separator before the first field.
        // Values are read through the getters, so attached and detached styles both print.
        String s = super.toString();
        s += "linePattern = " + getLinePattern() + "\n" +
              "lineJoin = " + getLineJoin(0) + "\n" +
              "cap = " + getLineCap() + "\n" +
              "linewidth = " + getLineWidth() + "\n" +
              "lineColor = " + getLineColor() + "\n" +
              "symbolShape = " + getSymbolShape() + "\n" +
              "symbolSize = " + getSymbolSize() + "\n" +
              "symbolcolor = " + getSymbolColor();
        return s;
    }
}
