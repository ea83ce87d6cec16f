/*
 * Builds a Swing panel of number fields for editing npts three-dimensional points, laid out as a
 * grid with a header row of point labels and then one row each for X, Y and Z. Each field gets a
 * formatter that is tied to the three fields of its point, so a whole triple typed into any one of
 * them can fill all three. Every field reports property changes back to the panel. The panel turns
 * a user edit of the "value" property into a notification on editedObservable that carries the
 * point index. setValue raises externallyChanging around its writes, so that "value" events
 * arriving meanwhile are ignored. Each constructor builds the fields first and then calls
 * initializeEditor or commonInitialize to lay them out.
 */
package star.common.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class XYZPointEditor extends JPanel
  implements PropertyChangeListener 
{
  /**
   * Header labels, one per point, placed in the first row above each point's column.
   */
  protected JLabel[] label;
  
  /**
   * Coordinate fields indexed by point; xfield[i], yfield[i] and zfield[i] together hold point i.
   */
  protected StarDoubleField[] xfield;
  protected StarDoubleField[] yfield;
  protected StarDoubleField[] zfield;
  protected double value;
  /**
   * Filled only by the prefix constructor when numberLabels is true; otherwise entries stay null
   * and the header labels show no text.
   */
  protected String[] name;
  
  /**
   * Number of points, which sets the length of every per-point array and the number of columns
   * after the row header.
   */
  protected int npts;
  protected boolean numberLabels=true;
  
  /**
   * Receives an Integer point index each time the user edits one of that point's fields.
   */
  private NeoObservable editedObservable;
  /**
   * Set only while setValue writes into fields, so propertyChange can tell programmatic writes
   * from user edits.
   */
  private boolean externallyChanging;
  
  /**
   * Property name that propertyChange reacts to; all other property events are ignored.
   */
  private String valueString;
  /**
   * Significant digits passed to every StarDoubleField, so it must be assigned before the fields
   * are created.
   */
  private int sigdig;
  /**
   * Rows of the layout grid; commonInitialize rebuilds it, and getComponentList exposes it.
   */
  private java.util.List<List<? extends Component>> components;

  @StarField("The value \"%1$s\" is not a valid input")
  protected static final String INVALID_INPUT_FORMAT = Localizer.getField("INVALID_INPUT_FORMAT");

  /**
   * Header text is the prefix followed by the 1-based index with no space, so prefix "P" and three
   * points give P1, P2, P3. A negative _npts throws NegativeArraySizeException at the first array
   * allocation.
   */
  public XYZPointEditor(String _prefix, int _npts,
      boolean _numberLabels)
  {
    this.editedObservable = new NeoObservable();
    this.externallyChanging = false;
    this.valueString = "value";
    this.sigdig = 6;
    this.components = new ArrayList<List<? extends Component>>();
    this.npts = _npts;
    this.numberLabels = _numberLabels;
    
    label = new JLabel[npts];

    xfield= new StarDoubleField[npts];
    yfield= new StarDoubleField[npts];
    zfield= new StarDoubleField[npts];
    
    name = new String[npts];
    for ( int i=0; i<npts; i++ ) {
      xfield[i]=new StarDoubleField(sigdig, 0.0);
      xfield[i].addPropertyChangeListener(this);
      yfield[i]=new StarDoubleField(sigdig, 0.0);
      yfield[i].addPropertyChangeListener(this);
      zfield[i]=new StarDoubleField(sigdig, 0.0);
      zfield[i].addPropertyChangeListener(this);
      
      // Each formatter gets all three fields of the same point plus the index 0, 1 or 2 of the
      // coordinate it parses for.
      xfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],0)));
      yfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],1)));
      zfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],2)));
      
      if ( this.numberLabels ) {
        name[i]= _prefix + String.valueOf(i + 1);
      }
      label[i] = new JLabel(name[i], SwingConstants.CENTER);
    }

    // Layout runs last because it reads the label and field arrays built above.
    initializeEditor();
  }

  /**
   * _labels supplies the header text directly and must hold at least npts entries, or the loop
   * throws ArrayIndexOutOfBoundsException; the name array is not allocated here.
   */
  public XYZPointEditor(int _npts, String[] _labels)
  {
    this.editedObservable = new NeoObservable();
    this.externallyChanging = false;
    this.valueString = "value";
    this.sigdig = 6;
    this.components = new ArrayList<List<? extends Component>>();
    npts = _npts;
    numberLabels = false;
    label = new JLabel[npts];

    xfield= new StarDoubleField[npts];
    yfield= new StarDoubleField[npts];
    zfield= new StarDoubleField[npts];
    
    for ( int i=0; i<npts; i++ ) {
      xfield[i]=new StarDoubleField(sigdig, 0.0);
      xfield[i].addPropertyChangeListener(this);
      yfield[i]=new StarDoubleField(sigdig, 0.0);
      yfield[i].addPropertyChangeListener(this);
      zfield[i]=new StarDoubleField(sigdig, 0.0);
      zfield[i].addPropertyChangeListener(this);
      
      xfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],0)));
      yfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],1)));
      zfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],2)));
      
      label[i] = new JLabel(_labels[i], SwingConstants.CENTER);
    }

    initializeEditor();
  }

  /**
   * Works out which point's field fired by identity comparison. If no field matches, point stays
   * 0. For example, an edit in yfield[2] notifies observers with 2.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ( valueString.equals(evt.getPropertyName())) {
      if ( externallyChanging ) return;

      int point = 0;
      Object obj = evt.getSource();
      for (int i = 0; i < npts; i++) {
        if (xfield[i] == obj || yfield[i] == obj || zfield[i] == obj) {
          point = i;
          break;
        }
      }

      editedObservable.notifyObservers(new Integer(point));
      return;
    }
  }

  public NeoObservable getEditedObservable() {
    return editedObservable;
  }

  /**
   * Like the label-array constructor, but the caller supplies the X, Y and Z row headers, so the
   * localized labels from initializeEditor are not used.
   */
  public XYZPointEditor(int _npts, String[] _labels, Component _xlabel, 
      Component _ylabel, Component _zlabel)
  {
    this.editedObservable = new NeoObservable();
    this.externallyChanging = false;
    this.valueString = "value";
    this.sigdig = 6;
    this.components = new ArrayList<List<? extends Component>>();
    npts = _npts;
    numberLabels = false;
    label = new JLabel[npts];

    xfield= new StarDoubleField[npts];
    yfield= new StarDoubleField[npts];
    zfield= new StarDoubleField[npts];
    
    for ( int i=0; i<npts; i++ ) {
      xfield[i]=new StarDoubleField(sigdig, 0.0);      
      xfield[i].addPropertyChangeListener(this);
      yfield[i]=new StarDoubleField(sigdig, 0.0);
      yfield[i].addPropertyChangeListener(this);
      zfield[i]=new StarDoubleField(sigdig, 0.0);
      zfield[i].addPropertyChangeListener(this);
      
      xfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],0)));
      yfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],1)));
      zfield[i].setFormatterFactory(new DefaultFormatterFactory(
          new XYZPointEditorFormatter(xfield[i], yfield[i], zfield[i],2)));
      
      label[i] = new JLabel(_labels[i], SwingConstants.CENTER);
    }

    commonInitialize(_xlabel,_ylabel,_zlabel);
  }

  /**
   * Localized row headers used by initializeEditor, with POINT as the demo prefix in main.
   */
  @StarField("X")
  private static final String X = Localizer.getField("X");
  @StarField("Y")
  private static final String Y = Localizer.getField("Y");
  @StarField("Z")
  private static final String Z = Localizer.getField("Z");
  @StarField("Point")
  private static final String POINT = Localizer.getField("POINT");

  public void initializeEditor() {
    JLabel xlabel = new JLabel(X, SwingConstants.CENTER);
    JLabel ylabel = new JLabel(Y, SwingConstants.CENTER);
    JLabel zlabel = new JLabel(Z, SwingConstants.CENTER);

    commonInitialize(xlabel,ylabel,zlabel);
  }

  /**
   * Clearing first keeps a repeated call from appending duplicate rows. The grid is four rows of
   * npts+1 cells, and the empty JLabel fills the corner above the X, Y and Z headers.
   */
  public void commonInitialize(Component xlabel, Component ylabel,
      Component zlabel) 
  {
    components.clear();

    components.add(getRow(new JLabel(), label));
    components.add(getRow(xlabel, xfield));
    components.add(getRow(ylabel, yfield));
    components.add(getRow(zlabel, zfield));

    NeoGui.applyGroupLayoutTo(this,components,6,2);
  }

  /**
   * Returns the live list itself, so any change made through it affects the rows that the next
   * commonInitialize rebuilds.
   */
  public java.util.List<List<? extends Component>> getComponentList() {
    return components;
  }

  /**
   * Row order is the header component followed by fields[0] through fields[npts-1].
   */
  private java.util.List<Component> getRow(Component label, 
      Component[] fields) 
  {
    java.util.List<Component> row = new ArrayList<Component>();
    row.add(label);

    for (int i = 0; i < npts; i++) {
      row.add(fields[i]);
    }

    return row;
  }

  /**
   * Returns the point's fields in x, y, z order; an out-of-range point throws
   * ArrayIndexOutOfBoundsException.
   */
  public Vector getFields(int point) {
    Vector fields = new Vector();
    fields.add(xfield[point]);
    fields.add(yfield[point]);
    fields.add(zfield[point]);

    return fields;
  }

  public void enablePoint(int point, boolean enabled) {
    xfield[point].setEnabled(enabled);
    yfield[point].setEnabled(enabled);
    zfield[point].setEnabled(enabled);
  }

  /**
   * coord 0, 1 or 2 selects x, y or z; any other value changes nothing.
   */
  public void enablePoint(int point, int coord, boolean enabled) {
    if (coord == 0) {
      xfield[point].setEnabled(enabled);
    } else if (coord == 1) {
      yfield[point].setEnabled(enabled);
    } else if (coord == 2) {
      zfield[point].setEnabled(enabled);
    }
  }

  public void enableAll(boolean enabled) {
    for (int i = 0; i < npts; i++) {
      xfield[i].setEnabled(enabled);
      yfield[i].setEnabled(enabled);
      zfield[i].setEnabled(enabled);
    }
  }

  /**
   * value must have at least three entries, read as x, y, z.
   */
  public void setValue(int point, double[] value) {
    externallyChanging = true;
    xfield[point].setValue(value[0]);
    yfield[point].setValue(value[1]);
    zfield[point].setValue(value[2]);
    externallyChanging = false;
  }

  /**
   * Elements 0 to 2 must be Double, otherwise the cast throws ClassCastException.
   */
  public void setValue(int point, java.util.Vector value) {
    externallyChanging = true;
    xfield[point].setValue(((Double) value.get(0)).doubleValue());
    yfield[point].setValue(((Double) value.get(1)).doubleValue());
    zfield[point].setValue(((Double) value.get(2)).doubleValue());
    externallyChanging = false;
  }

  /**
   * Builds a new array on each call, so callers can change it without affecting the fields.
   */
  public double[] getValue(int point) {
    double[] ret = { 0, 0, 0 };
    ret[0] = xfield[point].getDoubleValue();
    ret[1] = yfield[point].getDoubleValue();
    ret[2] = zfield[point].getDoubleValue();

    return ret;
  }
  
  /**
   * Returns false for an out-of-range index rather than throwing. It also returns false when any
   * of the point's three fields reports a commit error, meaning its text did not parse.
   */
  public boolean valueIsValid(int point) {
    if ( point < 0 || point >= xfield.length ) {
      return false;
    }
    
    if ( xfield[point].getCommitError() != null )
    {
      return false;
    }
    
    if ( yfield[point].getCommitError() != null )
    {
      return false;
    }
    
    if ( zfield[point].getCommitError() != null )
    {
      return false;
    }
    
    return true;
  }

  /**
   * Indexed as [coordinate][point]; for example, ret[2][4] is the z value of the fifth point.
   */
  public double[][] getValues() {
    double[][] ret = new double[3][npts];

    for (int i = 0; i < npts; i++) {
      ret[0][i] = xfield[i].getDoubleValue();
      ret[1][i] = yfield[i].getDoubleValue();
      ret[2][i] = zfield[i].getDoubleValue();
    }

    return ret;
  }

  /**
   * Demo window with ten points whose headers are the localized POINT text followed by 1 to 10.
   */
  public static void main(String[] argv) {
    JFrame frame = new JFrame();
    frame.setContentPane(new XYZPointEditor(POINT, 10, true));
    frame.pack();
    frame.show();
  }
}
