package star.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import star.base.neo.NeoIntegerField;

/**
 * This is an enhancement of StarCCM+'s <code>NeoIntegerField</code> class which
 * adds keyboard action commands. Whenever focus is in the field, up arrow
 * increments the integer (respecting the set minimum/maximum values) and down
 * arrow decrements the integer.
 */
@SuppressWarnings("serial")
public class StarIntegerField extends NeoIntegerField
{
  private static final String INCREMENT_VALUE_KEY = "incrementValue";
  private static final String DECREMENT_VALUE_KEY = "decrementValue";

  /**
   * Constructor. Lower and upper bounds set using (min, max). The number
   * of digits is derived from the upper bound.
   * 
   * @param min is the lower bound of the field.
   * @param max is the upper bound of the field.
   * @param i is the initial value for the integer.
   */
  public StarIntegerField(int min, int max, int i) {
    // The digit count is 1 + log10(|max|), truncated. For example, max 999 gives 3, max 1000 gives
    // 4 and max -50 gives 2.
    super(min, max, (int) (1d + Math.log( Math.abs(max) )/Math.log(10d)), i);
    
    // This is called after super so the field's input and action maps already exist.
    installKeyboardActions();
  }
  
  /**
   * Installs increment/decrement actions for up and down arrow.
   */
  protected void installKeyboardActions() {
    InputMap keyMap = getInputMap(JComponent.WHEN_FOCUSED);

    ActionMap actionMap = getActionMap();

    if (keyMap != null && actionMap != null) {
      KeyStroke upKey     = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
      KeyStroke downKey   = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
      KeyStroke numUpKey  = KeyStroke.getKeyStroke("KP_UP");
      KeyStroke numDownKey= KeyStroke.getKeyStroke("KP_DOWN");

      keyMap.put(upKey, INCREMENT_VALUE_KEY);
      keyMap.put(downKey, DECREMENT_VALUE_KEY);
      // The keypad arrows map to the same named actions as the main arrows.
      if (upKey != numUpKey) {
        keyMap.put(numUpKey, INCREMENT_VALUE_KEY);
        keyMap.put(numDownKey, DECREMENT_VALUE_KEY);
      }

      // Each press moves by exactly 1, and going past a bound wraps to the other bound.
      actionMap.put(INCREMENT_VALUE_KEY, new ValueDelta(1));
      actionMap.put(DECREMENT_VALUE_KEY, new ValueDelta(-1));
    }
  }

  /**
   * Class for changing the integer value. Every StarIntegerField
   * receives these incrementation and decrementation actions when 
   * the user presses the up or down arrows. 
   */
  class ValueDelta extends AbstractAction {
    
    int delta;

    public ValueDelta(int d){
      delta = d;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

      // Bounds are re-read on every press and converted through Number, so any numeric bound type
      // set on the formatter works.
      Integer min = ((Number) getNumberFormatter().getMinimum()).intValue();
      Integer max = ((Number) getNumberFormatter().getMaximum()).intValue();
      
      int value = getIntegerValue();
      // For example, with bounds 1 and 5, down at 1 gives 0, which wraps to 5.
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
