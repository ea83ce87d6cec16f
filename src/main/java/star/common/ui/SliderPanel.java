/*
 * Pairs a text field and a slider that edit one bounded double, keeping them in step and notifying
 * action listeners after each user change. The cached value field is what callers read, and it is
 * updated from whichever control the user changed. A text-field value change moves the slider. A
 * slider change feeds the text field only while the slider has focus, so a programmatic slider
 * update does not echo back. The adjustingSignificantDigits flag mutes both paths while the digits
 * spinner fires. Layout is two rows: the label with the field, then an empty label with the
 * slider.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class SliderPanel extends star.common.ui.StarPanel implements FocusListener {

  @StarField(value = "Type in value or use arrow key to step")
  private static final String TEXT_TIP = Localizer.getField("TEXT_TIP");

  @StarField(value = "Drag to set value")
  private static final String SLIDER_TIP = Localizer.getField("SLIDER_TIP");

  @StarField(value = "Significant Digits")
  private static final String DIGITS_TIP = Localizer.getField("DIGITS_TIP");

  protected JLabel          label;
  protected StarSlider        slider;
  protected StarDoubleField   df;
  protected String          name;
  /**
   * Last value committed by either control; getValue returns this rather than reading a component.
   */
  protected double          value;                                               
  private Vector<ActionListener>  listener = new Vector<ActionListener>();
  private JSpinner          digits;
                            
  private boolean           adjustingSignificantDigits = false;

  public SliderPanel(String _name, double _min, double _max, int _digits, double _value, boolean _paintLabels) {
    name = _name;
    value = _value;
    label = new JLabel(name);

    // The slider starts at _value; the field is built with StarSlider.MAX_DECIMAL_PLACES rather
    // than _digits, so both use the same precision.
    slider = new StarSlider(0,_min, _max, _value, _paintLabels);
    df = new StarDoubleField(_min, _max, StarSlider.MAX_DECIMAL_PLACES, _value);
    // Select-all-on-focus is only wired when labels are painted, so the four-argument constructor
    // never gets it.
    if (_paintLabels) {
      df.addFocusListener(this);
    }
    df.addPropertyChangeListener("value", new PropertyChangeListener(){
      public void propertyChange(PropertyChangeEvent evt) {
        if (!adjustingSignificantDigits) {
          value = df.getDoubleValue();
          // Moving the slider here does not loop back, because sliderAction ignores changes while
          // the slider lacks focus.
          slider.setDoubleValue(value);
          fireActionListener();
        }
      }
    });
    df.setToolTipText(TEXT_TIP);

    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        sliderAction(changeEvent);
      }
    });

    slider.putClientProperty("JSlider.isFilled", true);
    slider.setToolTipText(SLIDER_TIP);

    // Spinner bounds are 1 to 9 in steps of 1; SpinnerNumberModel throws IllegalArgumentException
    // if _digits falls outside them.
    digits = new JSpinner(new SpinnerNumberModel(_digits,1,9,1));
    digits.setFont(UIManager.getFont("Label.font"));

    digits.addChangeListener( new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        digitsAction(changeEvent);
      }
    });

    JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)digits.getEditor();
    JFormattedTextField tf = editor.getTextField();
    tf.setToolTipText(DIGITS_TIP);

    NeoGui.applyGroupLayoutTo(this, getComponentList(), 6, 0);
  }
  
  public SliderPanel(String _name, double _min, double _max, int _maxDecimalPlaces, double _value) {
      
      // Delegates with label painting off; _maxDecimalPlaces becomes the initial spinner value.
      this(_name, _min, _max, _maxDecimalPlaces, _value, false);
  }
  
  public void requestFocus(){
    // Focus requests on the panel are forwarded to the text field.
    df.requestFocusInWindow();
  }

  public void focusGained(FocusEvent e) {
    //
    // Select the whole 'df' value when it gains focus without a selection
    //
    if ((df.getSelectionStart() == 0)  && (df.getSelectionEnd() == 0)) {
      // Don't do this immediately - defer to the event queue
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          df.selectAll();
        }
      });
    }
  }

  public void focusLost(FocusEvent e) {
  }

  public boolean getValueIsAdjusting() {
    return slider.getValueIsAdjusting();
  }

  private void setDigits(int digits) {
  }

  public void sliderAction(ChangeEvent e) {
    if (slider.hasFocus() && !adjustingSignificantDigits) {
      // Update to value-box.
      value = slider.getDoubleValue();
      // Setting the field may raise its value property change, whose listener then re-syncs value
      // and the slider.
      df.setValue(value);
      fireActionListener();
    }
  }

  public void digitsAction(ChangeEvent e) {
    // The flag is raised before setDigits and lowered after, so value events fired during the
    // update skip syncing and notifying.
    adjustingSignificantDigits = true;
    setDigits(((SpinnerNumberModel)digits.getModel()).getNumber().intValue());
    adjustingSignificantDigits = false;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double val) {
    // Only the field is set; value and the slider follow through the field's property listener.
    df.setValue(val);
  }

  public boolean isKnownComponent(Component c){
    // The label and the digits spinner are not counted.
    if(this == c || df == c || slider == c){
      return true;
    }

    return false;
  }


  public void addActionListener(ActionListener l) {
    listener.addElement(l);
  }

  public void removeActionListener(ActionListener l) {
    listener.removeElement(l);
  }

  private void fireActionListener() {
    // Listeners are called synchronously on the calling thread, in the order they were added.
    ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"hi");
    Enumeration e = listener.elements();
    while(e.hasMoreElements()) {
      ((ActionListener) e.nextElement()).actionPerformed(event);   
    }
  }
  
   public List<List<? extends Component>> getComponentList() {
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JComponent[]{label, df}));
    // The empty label fills the first column so the slider lines up under the text field; a new
    // label is built on each call.
    components.add(Arrays.asList(new JComponent[]{new JLabel(""), slider}));
    return components;
  } 



}
