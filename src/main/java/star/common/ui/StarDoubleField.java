package star.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.NumberFormatter;

import star.base.neo.NeoDoubleField;
import star.base.neo.ScalarRange;

/**
 * This is an enhancement of StarCCM+'s <code>NeoDoubleField</code> class which
 * adds keyboard action commands. Whenever focus is in the field, up arrow
 * increments the double (respecting the set minimum/maximum values) and down
 * arrow decrements the double.
 */
@SuppressWarnings("serial")
public class StarDoubleField extends NeoDoubleField
{

  /**
   * Constructor. Lower and upper bounds set using (min, max).
   * 
   * @param min is the lower bound of the field.
   * @param max is the upper bound of the field.
   * @param initialValue is the initial value for the double.
   */
  public StarDoubleField(double min, double max,
                         double initialValue) {
    // Every up or down key press moves the value by a step of 1.
    this(1e0, initialValue, new ScalarRange(min, max));
  }
  
  /**
   * Constructor.
   * <p>
   * Formatter set so that the range must be between (min, max)
   * 
   * @param delta is the size of increment or decrement
   * @param initialValue is the initial value for the double
   * @param range is the lower-upper bound range of the field
   */
  public StarDoubleField(double delta, double initialValue, ScalarRange range){
    super(initialValue, range);
    
    // This runs after super so the field's input and action maps exist. A subclass overriding
    // installKeyboardActions runs before its own fields are initialised.
    installKeyboardActions(delta);
  }
  
  /**
   * Constructor. Set lower bound, upper bound, precision, and initial
   * value using (min, max, decimals, initialValue).
   * 
   * @param min is the lower bounds.
   * @param max is the upper bounds
   * @param decimals is the floating point precision
   * @param initialValue is the initial value as a double.
   * 
   * @deprecated use {@link #StarDoubleField(double, double, ScalarRange) StarDoubleField(increment, initialValue, range)}
   */
  @Deprecated
  public StarDoubleField(double min, double max, int decimals,
                         double initialValue) {
    // The precision becomes the step. For example, decimals = 3 gives a delta of 0.001 and
    // decimals = 0 gives 1.
    this(Math.pow(10.0, -decimals), initialValue, new ScalarRange(min, max));
  }
  
  /**
   * Constructor. Set precision, and initial value using
   * (decimals, initialValue).
   * <p>
   * Precision is expressed in base 10 (<code>decimals = 3</code> represents 0.001
   * precision) and is used as the increment step.
   * 
   * @param decimals is the floating point precision
   * @param initialValue is the initial value as a double
   * 
   * @deprecated use {@link #StarDoubleField(double, double, ScalarRange) StarDoubleField(increment, initialValue, range)}
   */
  @Deprecated
  public StarDoubleField(int decimals, double initialValue){
    this(Math.pow(10.0, -decimals), initialValue, null);
  }
  
  /**
   * Installs increment/decrement actions for the up and down arrows.
   */
  protected void installKeyboardActions(double delta) {
    // WHEN_FOCUSED bindings fire only while this field itself holds focus.
    InputMap keyMap = getInputMap(JComponent.WHEN_FOCUSED);

    ActionMap actionMap = getActionMap();

    if (keyMap != null && actionMap != null) {
      KeyStroke upKey     = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
      KeyStroke downKey   = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
      KeyStroke numUpKey  = KeyStroke.getKeyStroke("KP_UP");
      KeyStroke numDownKey= KeyStroke.getKeyStroke("KP_DOWN");
      
      // These names tie the input map to the action map, so the same string must be used in both
      // puts.
      String up = "incrementValue";
      String down = "decrementValue";

      keyMap.put(upKey, up);
      keyMap.put(downKey, down);
      // The keypad arrows get the same actions as the main arrow keys.
      if (upKey != numUpKey) {
        keyMap.put(numUpKey, up);
        keyMap.put(numDownKey, down);
      }
      
      actionMap.put(up, new ValueDelta(delta));
      // Decrement is the same action class with the sign of delta flipped.
      actionMap.put(down, new ValueDelta(-delta));
    }
  }

  /**
   * Class for changing the double value. Every StarDoubleField 
   * receives these incrementation and decrementation actions when 
   * the user presses the up or down arrows. 
   */
  class ValueDelta extends AbstractAction {
    
    double delta;
    
    public ValueDelta(double d){
      delta = d;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      
      // Bounds are read from the formatter on every press, so later changes to the bounds take
      // effect. The formatter must be a NumberFormatter with Double bounds, or these casts fail.
      Double min = (Double)((NumberFormatter)getFormatter()).getMinimum();
      Double max = (Double)((NumberFormatter)getFormatter()).getMaximum();
      
      double value = getDoubleValue();
      // Going past a bound jumps to the opposite bound, not by the overshoot. With bounds 0 and 10
      // and delta 1, up at 9.5 gives 10.5, which becomes 0, not 0.5.
      value += delta;
      // wrap around at the bounds
      if (min != null && value < min)
        value = max;
      else if (max != null && value > max)
        value = min;

      setValue(value);
    }
  }
}
