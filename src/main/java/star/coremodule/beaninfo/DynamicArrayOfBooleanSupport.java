package star.coremodule.beaninfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import star.base.neo.BooleanVector;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Editor for an array-of-booleans property, edited in textual form.
 */
public abstract class DynamicArrayOfBooleanSupport extends NodePropertyEditorSupport {

  @StarField("Invalid boolean array inputs: '%s'\nExpected format: [<True/False>, <True/False>, ...]")
  private static final String INVALID_INPUT_FORMAT = Localizer.getField("INVALID_INPUT_FORMAT");

  @StarField("True")
  private static final String LOCALIZED_TRUE = Localizer.getField("LOCALIZED_TRUE");

  @StarField("False")
  private static final String LOCALIZED_FALSE = Localizer.getField("LOCALIZED_FALSE");

  @StarField("T")
  private static final String LOCALIZED_TRUE_SHORT = Localizer.getField("LOCALIZED_TRUE_SHORT");

  @StarField("F")
  private static final String LOCALIZED_FALSE_SHORT = Localizer.getField("LOCALIZED_FALSE_SHORT");

  /**
   * Handle to our custom editor.
   */
  private StringCustomEditor ce = null;

  /**
   * Specialized class for our text editor for a boolean vector. Puts the text into a JTextArea. If
   * it isn't editable the JTextArea is colored disabled-ish.
   */
  private class StringCustomEditor extends JPanel {

    /**
     * Kept fixed so serialized forms of this panel stay compatible.
     */
    static final long serialVersionUID = 7348579663907322425L;

    private JScrollPane textAreaScroll;

    private JTextArea textArea;

    public StringCustomEditor(String s, boolean editable) {
      initComponents();
      textArea.setEditable(editable);
      textArea.setText(s);
      textArea.setWrapStyleWord(true);
      textArea.setLineWrap(true);
      setBorder(new EmptyBorder(new Insets(12, 12, 0, 11)));
      setPreferredSize(new Dimension(500, 300));

      // yuckeroo, to get the bg and fg colors of a JTextField when it's
      // not editable.
      if (!editable) {
        JTextField hack = new JTextField();
        hack.setEditable(false);

        textArea.setBackground(hack.getBackground());
        textArea.setForeground(hack.getForeground());
      }
    }

    /**
     * Follows the same rule as setAsText: "null" or empty text gives null. Unparseable text throws
     * InvalidInputException.
     */
    public Object getPropertyValue() throws IllegalStateException {

      String text = textArea.getText();

      if (text.equals("null") || text.equals("")) {
        return null;
      } else {
        boolean[] ret = textToBooleanArray(text);
        return new BooleanVector(ret);
      }

    }

    private void initComponents() {
      setLayout(new BorderLayout());

      textAreaScroll = new javax.swing.JScrollPane();
      textArea = new javax.swing.JTextArea();

      textAreaScroll.setViewportView(textArea);

      add(textAreaScroll, BorderLayout.CENTER);
    }

  }

  /**
   * Extract an array of boolean from a string of boolean values
   *
   * @param text string of boolean values
   * @return array of boolean values
   */
  public boolean[] textToBooleanArray(String text) {
    // Uses the same delimiters as the numeric array editors. The array is sized from the token
    // count before parsing, one slot per token, so text made only of delimiters yields an empty
    // array.
    StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);

    boolean[] boolArray = new boolean[tuk.countTokens()];
    int i = 0;
    while (tuk.hasMoreTokens()) {
      // Accepts localized and English words and single letters, all case-insensitive. Any other
      // token throws with the whole input quoted in the message.
      String token = tuk.nextToken().trim().toLowerCase();
      if (token.equalsIgnoreCase(LOCALIZED_TRUE) || token.equalsIgnoreCase(LOCALIZED_TRUE_SHORT)
          || token.equalsIgnoreCase("true") || token.equalsIgnoreCase("t")) {
        boolArray[i] = true;
      } else if (token.equalsIgnoreCase(LOCALIZED_FALSE) || token.equalsIgnoreCase(LOCALIZED_FALSE_SHORT)
                 || token.equalsIgnoreCase("false") || token.equalsIgnoreCase("f")) {
        boolArray[i] = false;
      } else {
        badFormat(text);
      }
      i++;
    }
    return boolArray;
  }

  /**
   * This is the setter for the [ ] bracket notation for array of boolean in textual format, like
   * [true, false, true]
   */
  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    // The literal "null" and empty text clear the value without calling setValues.
    if (text.equals("null") || text.equals("")) {
      setValue(null);
    } else {
      setValues(textToBooleanArray(text));
    }
  }

  private void badFormat(String text) throws IllegalArgumentException {
    throw new InvalidInputException(text);
  }

  protected class InvalidInputException extends UserException {
    InvalidInputException(String text) {
      super(String.format(INVALID_INPUT_FORMAT, text));
    }
  }

  /**
   * This is the getter for the [ ] bracket notation for array of boolean in textual format, like
   * [true, false, true]
   */
  @Override
  public String getAsText() {
    // Output uses the literals true and false, which the parser accepts, so the text round-trips
    // regardless of locale.
    if (getValue() == null) {
      return "null";
    } else {

      boolean[] val = getValues();
      if (val == null) {
        return null;
      }
      StringBuffer buf = new StringBuffer("[");
      addArray(buf, val);
      buf.append("]");
      return buf.toString();
    }
  }

  public abstract void setValues(boolean[] values);

  /**
   * Make an appropriate array from our arbitrary values.
   */
  public abstract boolean[] getValues();

  /**
   * Helper function to make the string.
   */
  private void addArray(StringBuffer buf, boolean[] arr) {
    // An empty array renders as "[]".
    for (int i = 0; i < arr.length; i++) {
      if (arr == null) {
        buf.append("0");
      } else {
        buf.append(arr[i]);
      }
      if (i < arr.length - 1) {
        buf.append(", ");
      }
    }
  }

  /**
   * We support custom editors.
   */
  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Keep our custom editor up to date.
   */
  @Override
  public void envStateChanged(PropertyChangeEvent evt) {
    // The custom editor's text is pushed into the value only while that editor is on screen. A
    // hidden or never-opened editor leaves the value untouched.
    if (ce != null && ce.isShowing()) {
      setValue(ce.getPropertyValue());
    }
  }

  @Override
  public Component getCustomEditor() {
    // Each call builds a new editor and replaces ce, so envStateChanged reads only the latest one.
    ce = new StringCustomEditor(getAsText(), editable);
    return ce;
  }

}
