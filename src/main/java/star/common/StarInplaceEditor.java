package star.common;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.plaf.metal.MetalLabelUI;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

/**
 * This is the base class from which STAR-CCM+ inplace editors can extend. The label text is truncated
 * by subclasses so that the value fits into the available width.
 */
abstract class StarInplaceEditor extends JLabel
                                 implements InplaceEditor {
  // Instance variables
  private PropertyEditor editor;
  private Object value;
  private PropertyModel pm;
  protected FontMetrics fontMetrics;
  protected int fieldSize;

  /**
   * Unicode horizontal ellipsis, a single character.
   */
  protected static final String ELLIPSIS = "\u2026";
  protected static final String EXPONENT = "E";
  /**
   * Matches signed decimals with an optional exponent, e.g. "-1.5e+3", ".5" or "7.".
   */
  private static final Pattern NUMBER_PATTERN = Pattern.compile("[-+]?(\\d*\\.?\\d+|\\d+\\.?\\d*)([eE][-+]?\\d+)?");

  private DecimalDisplayFormat displayFormat = null;

  @Override
  public void setUI(LabelUI ui) {
    // Keeps the Metal look when it is active. Any other UI falls back to the basic truncating UI.
    if (ui instanceof MetalLabelUI) {
      super.setUI(new MetalTruncatingLabelUI());
    } else {
      super.setUI(new BasicTruncatingLabelUI());
    }
  }

  /**
   * Connects the editor and initializes the value from it.
   *
   * @param  pe value editor
   * @param env PropertyEnv
   */
  @Override
  public void connect(PropertyEditor pe, PropertyEnv env) {
    editor = pe;
    reset();
  }

  private class BasicTruncatingLabelUI extends BasicLabelUI {
    @Override
    protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon,
        Rectangle viewR, Rectangle iconR, Rectangle textR) {
      String defaultText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
      // Standard layout runs first, so its text is the fallback when no truncation applies.
      return getLayoutString(fontMetrics, viewR, defaultText);
    }
  }

  private class MetalTruncatingLabelUI extends MetalLabelUI {
    @Override
    protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon,
        Rectangle viewR, Rectangle iconR, Rectangle textR) {
      String defaultText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
      return getLayoutString(fontMetrics, viewR, defaultText);
    }
  }
  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void clear() {
    //avoid memory leaks, release references
    editor = null;
    // After clear, reset throws until connect supplies a new editor.
    value = null;
  }
  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public void setValue(Object o) {
    value = o;
  }

  /* This method is used to query the inplace editor for ability to support
   *  key events sent to JTable for its editing, it is usually the case
   *  javax.swing.JTable.isEditable & inplace editor
   *  javax.swing.JTextField.isEditable.
   */
  @Override
  public boolean supportsTextEntry() {
    return true;
  }

  @Override
  public void reset() {
    // Requires a connected editor. The value's toString is preferred, and the editor's text is
    // used only for a null value.
    value = editor.getValue();
    if (value != null) {
      setText(value.toString());
    } else {
      setText(editor.getAsText());
    }
  }

  @Override
  public void addActionListener(ActionListener al) {
  } // temporary dummy

  @Override
  public void removeActionListener(ActionListener al) {
  }  // temporary dummy

  @Override
  public KeyStroke[] getKeyStrokes() {
    return null;
  }


  /**
   * Getter for property editor.
   */
  public PropertyEditor getPropertyEditor() {
    return editor;
  }

  /**
   * Getter for property model.
   */
  public PropertyModel getPropertyModel() {
    return pm;
  }

  /**
   * Setter for property model.
   *
   * @param pm PropertyModel
   */
  @Override
  public void setPropertyModel(PropertyModel pm) {
    this.pm = pm;
  }


  /**
   * Checks whether the given component is part of the inplace editor.
   *
   * @param  c   Component to check
   * @return true if passed component is part of this editor
   */
  @Override
  public boolean isKnownComponent(Component c) {
    return isAncestorOf(c);
  }

  // UI methods
  /**
   * Copies the value characters up to the exponent marker 'E' and then appends the exponent string.
   * If the allowed width is exceeded first, an ellipsis followed by the exponent string is appended instead.
   *
   * @param  value            value string as it would appear unrestricted
   * @param  actAllowedWidth  allowed width
   * @param  expString        string of the exponent
   * @return truncatedValue   manipulated truncated value
   */
  protected String getValueToString(String value, int actAllowedWidth, String expString) {

    String actString = "";
    int actWidth = 0;
    boolean exponentPosReached, actWidthExceeded;

    char[] chars = new char[value.length()];
    value.getChars(0, value.length(), chars, 0);

    for (char c : chars) {

      //check for a width exceeded
      actWidth = fontMetrics.stringWidth(actString + c + expString);
      // The width is tested with the next character and the exponent included, so the exponent
      // always fits after the kept digits. Example: "1.23456E-05" in a narrow cell becomes "1.2…E-05".
      actWidthExceeded = (c != 'E' && actWidth > actAllowedWidth) ? true : false;
      if (actWidthExceeded) {
        actString += ELLIPSIS + expString;
        break;
      }

      //check for an exponent found
      exponentPosReached = (c == 'E') ? true : false;
      if (exponentPosReached) {
        actString += expString;
        break;
      }

      //go on with new char
      actString += c;

    }
    return actString;
  }

  /**
   * Return the exponent part of a string.
   *
   * @param  value the value string
   * @return the exponent part, or an empty string if there is none
   */
  protected String createExpString(String value) {
    String restString = "";
    // Finds the first uppercase "E" only, so "1.5e3" yields an empty string.
    if (value.contains(EXPONENT)) {
      int expPos = value.indexOf(EXPONENT);
      restString = value.substring(expPos);
    }
    return restString;
  }

  /**
   * Returns the label text truncated to fit the given view, or null to use the default layout text.
   */
  protected abstract String truncate(FontMetrics fontMetrics, Rectangle viewR);

  protected String getLayoutString(FontMetrics fontMetrics, Rectangle viewR, String defaultText) {
    String input = getText();
    StringBuffer numbersString = new StringBuffer();

    Matcher matcher = NUMBER_PATTERN.matcher(input);
    int numbersFound = 0;
    // Truncation is attempted only when the text contains at least one number.
    while (matcher.find()) {
      numbersFound++;
      matcher.appendReplacement(numbersString, "");
    }
    if (numbersFound == 0) {
      return defaultText;
    }
    matcher.appendTail(numbersString);
    String truncatedText = truncate(fontMetrics, viewR);
    // Returning null from truncate keeps the standard layout text.
    if (truncatedText == null) {
      return defaultText;
    }
    return truncatedText;
  }

  protected DecimalDisplayFormat getDisplayFormat() {
    // Created on first use and then reused.
    if (displayFormat == null) {
      displayFormat = new DecimalDisplayFormat();
    }
    return displayFormat;
  }
}
