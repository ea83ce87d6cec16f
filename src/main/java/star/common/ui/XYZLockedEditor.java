/*
 * Swing panel for editing a number of XYZ points. Each coordinate has its own numeric field and a
 * lock checkbox that grays the field out. Fields and checkboxes are kept in per-axis arrays
 * indexed by point and laid out as a header row plus one row per axis, with each point adding a
 * field column and a lock column. User edits and lock toggles notify the edited observable, while
 * setValue suppresses those notifications through externallyChanging. Per-point methods take an
 * index from 0 to the point count minus one.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class XYZLockedEditor extends JPanel implements PropertyChangeListener {
   
    /**
     * One label pair per point: the coordinate header above each field and the lock header above
     * each checkbox.
     */
    private JLabel[] fieldLabel,
                     lockLabel;


    /**
     * Indexed by point; each array holds one coordinate of every point.
     */
    private StarDoubleField[] xfield,
                              yfield,         
                              zfield;
    
    private JCheckBox[] xLock,
                        yLock,
                        zLock;
    
    /**
     * Point count fixed at construction; every per-point array has this length.
     */
    private int npts;

    /**
     * Observers are notified when the user edits any field value and on every lock toggle.
     */
    private NeoObservable editedObservable = new NeoObservable();

    /**
     * True only inside setValue, so updates made in code do not look like user edits.
     */
    private boolean externallyChanging = false;
    
    /**
     * Name of the field property whose change counts as an edit in propertyChange.
     */
    private String valueString = "value";

    @StarField("Coordinate")
    private static final String COORD = 
            Localizer.getField("COORD");
    
    @StarField("Lock")
    private static final String LOCK = 
            Localizer.getField("LOCK");
    
    /**
     * Starts with the localized Coordinate and Lock text; each instance has its own array, so the
     * constructor's changes stay local.
     */
    private String[] _labels = new String[] {COORD, LOCK};
    
    private List<List<? extends Component>> components = new ArrayList<>();
    
    public XYZLockedEditor(int numPts,
                           String ptLabel){
        // A null lock label keeps the localized Lock default.
        this(numPts, ptLabel, null);            

    }
    
    public XYZLockedEditor(int numPts,
                           String ptLabel,
                           String lkLabel){
        //------------------------------------
        //initialize
        npts =  numPts; 
        // ptLabel always replaces the coordinate header, even when it is null, while a null
        // lkLabel leaves the default in place.
        _labels[0] = ptLabel;
        _labels[1] = lkLabel == null 
                                ? _labels[1] 
                                : lkLabel;
        xfield = new StarDoubleField[npts];
        yfield = new StarDoubleField[npts];
        zfield = new StarDoubleField[npts];
        
        xLock = new JCheckBox[npts];
        yLock = new JCheckBox[npts];
        zLock = new JCheckBox[npts];     
        
        fieldLabel = new JLabel[npts];  
        lockLabel  = new JLabel[npts];
        
        // Each field starts at 0.0 and reports its own property changes to this panel.
        for( int i = 0; i < npts; i++ ) {
            xfield[i] = new StarDoubleField( 6, 0.0 );
            xfield[i].addPropertyChangeListener( this );
                        
            yfield[i] = new StarDoubleField( 6, 0.0 );
            yfield[i].addPropertyChangeListener( this );
                       
            zfield[i] = new StarDoubleField( 6, 0.0 );
            zfield[i].addPropertyChangeListener( this );            
            // Each field's formatter receives all three fields of its point plus that field's own
            // axis index: 0, 1 or 2.
            xfield[i].setFormatterFactory(new DefaultFormatterFactory(
                    new XYZPointEditorFormatter(xfield[i], 
                                                yfield[i], 
                                                zfield[i], 
                                                0)));
            yfield[i].setFormatterFactory(new DefaultFormatterFactory(
                    new XYZPointEditorFormatter(xfield[i], 
                                                yfield[i], 
                                                zfield[i], 
                                                1)));
            zfield[i].setFormatterFactory(new DefaultFormatterFactory(
                    new XYZPointEditorFormatter(xfield[i], 
                                                yfield[i], 
                                                zfield[i], 
                                                2)));
                      
            // Checking a box disables its field, and clearing it re-enables the field.
            xLock[i] = new JCheckBox( new GrayOutAction( xfield[i] ) );
            yLock[i] = new JCheckBox( new GrayOutAction( yfield[i] ) );
            zLock[i] = new JCheckBox( new GrayOutAction( zfield[i] ) );          
            
            fieldLabel[i] = new JLabel( _labels[0], SwingConstants.CENTER );
            lockLabel[i]  = new JLabel( _labels[1], SwingConstants.CENTER );            
        }
        
        //------------------------------------
        // initialize editor
        initializeEditor();

    }

    @Override
    public void setEnabled( boolean val ) {
        // Disabling turns everything off. Enabling turns on every checkbox but keeps a field
        // disabled while its lock is checked; for example, a point with only Y locked gets X and Z
        // editable and Y grayed.
        if( !val ) {
            for( int i = 0; i < npts; i++ ) {
                xfield[i].setEnabled( false );
                yfield[i].setEnabled( false );
                zfield[i].setEnabled( false );
                xLock[i].setEnabled(false);
                yLock[i].setEnabled(false);
                zLock[i].setEnabled(false);
            }
        }
        else {
            for( int i = 0; i < npts; i++ ) {
                xLock[i].setEnabled(true);
                yLock[i].setEnabled(true);
                zLock[i].setEnabled(true);
                xfield[i].setEnabled(!xLock[i].isSelected());
                yfield[i].setEnabled(!yLock[i].isSelected());
                zfield[i].setEnabled(!zLock[i].isSelected());
            }
            
        }
    }
    
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        // Only value changes reach observers, and only when setValue did not cause them.
        if (valueString.equals(evt.getPropertyName())) {
            if (!externallyChanging)
                editedObservable.notifyObservers();
        }
    }
    
    public NeoObservable getEditedObservable() {
        return editedObservable;
    }

    @StarField("X")
    private static final String X = Localizer.getField("X");
    
    @StarField("Y")
    private static final String Y = Localizer.getField("Y");
    
    @StarField("Z")
    private static final String Z = Localizer.getField("Z");
    
    /**
     * Builds the localized X, Y and Z row labels and lays out the grid; the constructor calls it
     * last, after all arrays are filled.
     */
    public void initializeEditor() {
        JLabel xlabel = new JLabel( X, SwingConstants.CENTER );
        JLabel ylabel = new JLabel( Y, SwingConstants.CENTER );
        JLabel zlabel = new JLabel( Z, SwingConstants.CENTER );
        
        commonInitialize(xlabel, ylabel, zlabel);
    }
    
    /**
     * Takes any components as row labels; clearing first lets it run again without duplicating
     * rows.
     */
    public void commonInitialize( Component xlabel,
                                  Component ylabel,
                                  Component zlabel) {      
        components.clear();

        components.add(getRow(new JLabel(), fieldLabel, lockLabel));
        components.add(getRow(xlabel, xfield, xLock));
        components.add(getRow(ylabel, yfield, yLock));
        components.add(getRow(zlabel, zfield, zLock));

        // Column 0 holds the row labels and columns 2, 4 and so on hold the lock checkboxes; with
        // 2 points the list is 0, 2, 4, and field columns 1 and 3 are left out.
        List<Integer> fixedColumns = new ArrayList<>();
        fixedColumns.add(0);
        for (int i = 0; i < npts; ++i)
            fixedColumns.add(2 + i * 2);
        
        NeoGui.applyGroupLayoutTo(this,
                                  components,
                                  6,
                                  2,
                                  fixedColumns);
    }
    
    public List<List<? extends Component>> getComponentList() {
        return components;
    }
    
    private List<Component> getRow(Component      label, 
                                   Component[]    fields, 
                                   Component[]    locks) {
        // Label first, then a field and lock pair per point, so a row has 1 + 2 * npts components.
        List<Component> row = new ArrayList<>();
        
        row.add(label);
        for (int i = 0; i < npts; i++) {
            row.add(fields[i]);
            row.add(locks[i]);
        }
        
        return row;
    }
    
    /**
     * Enables the fields directly, because setSelected does not fire the checkbox action;
     * observers are not notified.
     */
    public void uncheckAllLocksForPoint(int point) {
        xLock[point].setSelected(false);
        yLock[point].setSelected(false);
        zLock[point].setSelected(false);
        xfield[point].setEnabled(true);
        yfield[point].setEnabled(true);
        zfield[point].setEnabled(true);        
    }
    
    /**
     * Changes only the checkboxes; the fields keep their current state.
     */
    public void grayoutPointLocks(int point, boolean flag) {
        xLock[point].setEnabled(!flag);
        yLock[point].setEnabled(!flag);
        zLock[point].setEnabled(!flag);
    }
    
    public void grayoutPoint(int point, boolean flag) {
        xfield[point].setEnabled(!flag);
        yfield[point].setEnabled(!flag);
        zfield[point].setEnabled(!flag); 
        
        // After enabling, each locked axis is disabled again, so grayoutPoint(p, false) never
        // makes a locked field editable.
        if (!flag && xLock[point].isSelected())
        	xfield[point].setEnabled(false);
        if (!flag && yLock[point].isSelected())
        	yfield[point].setEnabled(false);
        if (!flag && zLock[point].isSelected())
        	zfield[point].setEnabled(false);
    	
    }

    /**
     * Reads the first three entries in x, y, z order.
     */
    public void setValue(int point,  double[] value) {
        externallyChanging = true;
        xfield[point].setValue( value[0] );
        yfield[point].setValue( value[1] );
        zfield[point].setValue( value[2] );
        externallyChanging = false;
    }
    
    public void setValue(int point, Vector value){
        externallyChanging = true;
        // Elements 0 to 2 must be Double objects for these casts to succeed.
        xfield[point].setValue( ( (Double) value.get( 0 ) ).doubleValue() );
        yfield[point].setValue( ( (Double) value.get( 1 ) ).doubleValue() );
        zfield[point].setValue( ( (Double) value.get( 2 ) ).doubleValue() );
        externallyChanging = false;
    }
    
    public double[] getValue(int point) {
        double[] ret = new double[]{0,0,0};
        
        ret[0] = xfield[point].getDoubleValue();
        ret[1] = yfield[point].getDoubleValue();
        ret[2] = zfield[point].getDoubleValue();     
        
        return ret;
    }
    
    public double[][] getValues() {
        // Indexed by axis, then point, the reverse of getValue's layout; ret[1][3] is the Y of
        // point 3.
        double[][] ret = new double[3][npts];
        
        for(int i=0;i<npts;i++){
            ret[0][i] = xfield[i].getDoubleValue();
            ret[1][i] = yfield[i].getDoubleValue();
            ret[2][i] = zfield[i].getDoubleValue();      
        }
        
        return ret; 
    }
    

    public boolean[] getLockedAxes(int point) {
        // Order is x, y, z, with true where that lock is checked.
        boolean[] axes = new boolean[3];
        axes[2] = false;
        axes[1] = false;
        axes[0] = false;
        
        if(xLock[point].isSelected()) {
            axes[0] = true;
        }
        if(yLock[point].isSelected()) {
            axes[1] = true;
        }
        if(zLock[point].isSelected()) {
            axes[2] = true;
        }  
        
        return axes;
    }

    /**
     * Sets checkboxes and field states directly; unlike a user click, this does not notify the
     * edited observable.
     */
    public void lockAxes(int point, boolean[] axes) {      
        xLock[point].setSelected(axes[0]);
        xfield[point].setEnabled(!axes[0]);
        yLock[point].setSelected(axes[1]);
        yfield[point].setEnabled(!axes[1]);
        zLock[point].setSelected(axes[2]);
        zfield[point].setEnabled(!axes[2]);        
    }

    /**
     * Bound to one field; on each toggle it matches that field's enabled state to the checkbox,
     * then notifies observers even though no value changed.
     */
    class GrayOutAction extends AbstractAction {
        StarDoubleField _field = null;
        GrayOutAction( StarDoubleField field )
        {
            super();
            _field = field;
        }
        @Override
        public void actionPerformed( ActionEvent event ) {
            JCheckBox source = (JCheckBox)event.getSource();
            _field.setEnabled(!source.isSelected());  
            editedObservable.notifyObservers();
        }
    }
}
