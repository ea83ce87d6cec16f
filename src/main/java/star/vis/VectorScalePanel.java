/*
 * Builds a Swing panel for vector scaling: an auto-scale check box, an editable scale field, and
 * two read-only fields showing minimum and maximum magnitude. makePanel, run from the constructor,
 * creates the controls, lays them out in a four-row grid and wires the check box so the scale
 * field is enabled only while auto scale is off. Callers then push values in, read the scale back,
 * follow the check box and switch the magnitude fields on.
 */
package star.vis;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.common.ui.StarDoubleField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class VectorScalePanel extends JPanel {
  private JCheckBox autoScaleCB;
  private StarDoubleField scaleField;
  private StarDoubleField vectorMinField;
  private StarDoubleField vectorMaxField;
  private JLabel scaleLabel;
  private JLabel vectorMinLabel;
  private JLabel vectorMaxLabel;
  /**
   * Read when makePanel decides whether to add the check box; the initializer runs before the
   * constructor body, so it is true on the first build.
   */
  private boolean useAutoScale = true;
  private Insets insets = new Insets(1,1,1,1);

  public VectorScalePanel() {
    super();
    makePanel();
  }
  
  /**
   * Localized label texts, looked up by key once when the class is initialized.
   */
  @StarField("min magnitude:")
  private static final String MIN_MAG = Localizer.getField("MIN_MAG");
  @StarField("max magnitude:")
  private static final String MAX_MAG = Localizer.getField("MAX_MAG");
  @StarField("vector scale:")
  private static final String VECTOR_SCALE = Localizer.getField("VECTOR_SCALE");
  @StarField("auto scale")
  private static final String AUTO_SCALE = Localizer.getField("AUTO_SCALE");
  
  public void makePanel() {
    GridBagLayout gbl = new GridBagLayout();
    setLayout( gbl );
    JLabel vectorMinLabel = new JLabel( MIN_MAG );
    JLabel vectorMaxLabel = new JLabel( MAX_MAG );
    JLabel scaleLabel = new JLabel( VECTOR_SCALE );
    vectorMinField = new StarDoubleField(10, 0d);
    vectorMaxField = new StarDoubleField(10, 0d);
    // Magnitude fields are display-only, and their values come in through setMinValue, setMaxValue
    // or setRange.
    vectorMinField.setEditable(false);
    vectorMaxField.setEditable(false);
    scaleField = new StarDoubleField(0d, 1e10d, 8, 1d);
    // All three fields start disabled, which matches the check box starting selected; the
    // magnitude fields stay off until their enable setters are called.
    vectorMinField.setEnabled(false);
    vectorMaxField.setEnabled(false);
    scaleField.setEnabled(false);
    autoScaleCB = new JCheckBox(AUTO_SCALE);
    autoScaleCB.setSelected( true );
    // Enables the scale field exactly when auto scale is cleared; an ItemListener fires only on a
    // real state change, so re-selecting a selected box changes nothing.
    autoScaleCB.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
	scaleField.setEnabled( ! autoScaleCB.isSelected() );
      }
    } );
    // The grid has two columns and four rows: the check box sits alone in row 0, then scale, min
    // and max fill rows 1 to 3, with labels anchored west in column 0 and fields stretched
    // horizontally in column 1.
    GridBagConstraints gbc = new GridBagConstraints( 0,0,1,1,1d,1d,
	GridBagConstraints.WEST,
	GridBagConstraints.HORIZONTAL,insets,0,0);
    gbl.setConstraints( autoScaleCB, gbc );
    gbc = new GridBagConstraints( 0,1,1,1,1d,1d,
	GridBagConstraints.WEST,
	GridBagConstraints.NONE ,insets,0,0);
    gbl.setConstraints( scaleLabel, gbc );
    gbc = new GridBagConstraints( 1,1,1,1,1d,1d,
	GridBagConstraints.EAST,
	GridBagConstraints.HORIZONTAL, insets, 0, 0);

    gbl.setConstraints( scaleField, gbc );
    gbc = new GridBagConstraints( 0,2,1,1,1d,1d,
	GridBagConstraints.WEST,
	GridBagConstraints.NONE ,insets,0,0);
    gbl.setConstraints( vectorMinLabel, gbc );
    gbc = new GridBagConstraints( 1,2,1,1,1d,1d,
	GridBagConstraints.EAST,
	GridBagConstraints.HORIZONTAL, insets, 0, 0);

    gbl.setConstraints(vectorMinField, gbc);
    gbc = new GridBagConstraints(0, 3, 1, 1, 1d, 1d,
				 GridBagConstraints.WEST,
				 GridBagConstraints.NONE, insets, 0, 0);
    gbl.setConstraints(vectorMaxLabel, gbc);
    gbc = new GridBagConstraints(1, 3, 1, 1, 1d, 1d,
				 GridBagConstraints.EAST,
				 GridBagConstraints.HORIZONTAL, insets, 0, 0);

    gbl.setConstraints(vectorMaxField, gbc);
    if ( useAutoScale ) {
      add( autoScaleCB );
    }
    add(scaleLabel);
    add(scaleField);
    add(vectorMinLabel);
    add(vectorMaxLabel);
    add(vectorMinField);
    add(vectorMaxField);
  }

  /**
   * Adds a caller's listener alongside the internal one that toggles the scale field.
   */
  public void addAutoScaleListener( ItemListener il ) {
    autoScaleCB.addItemListener( il );
  }

  public void setVectorMinFieldEnabled( boolean enabled ) {
    vectorMinField.setEnabled( enabled );
  }

  public void setVectorMaxFieldEnabled( boolean enabled ) {
    vectorMaxField.setEnabled( enabled );
  }

  public boolean getAutoScaleCBSelected() {
    return autoScaleCB.isSelected();
  }

  public void setAutoScaleCBSelected( boolean selected ) {
    autoScaleCB.setSelected( selected );
  }

  public void setScale( double val ) {
    scaleField.setValue( val );
  }

  /**
   * Returns the field's value whether or not auto scale is on.
   */
  public double getScale() {
    return scaleField.getDoubleValue();
  }

  public void setMinValue( double val ) {
    vectorMinField.setValue( val );
  }

  public void setMaxValue( double val ) {
    vectorMaxField.setValue( val );
  }

  public double getMinValue() {
    return vectorMinField.getDoubleValue();
  }

  public double getMaxValue() {
    return vectorMaxField.getDoubleValue();
  }

  /**
   * Expects at least two entries, minimum first and maximum second; a shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  public void setRange( double[] v ) {
    vectorMinField.setValue( v[0] );
    vectorMaxField.setValue( v[1] );
  }
}
