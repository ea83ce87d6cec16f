/*
 * Parses text typed for a fixed-length array of doubles into a double[] of exactly count entries
 * and passes it to the subclass through setValues. setAsText tokenizes the text, pads short input
 * by repeating its last number, and sends each malformed case to badFormat, whose message embeds
 * the hint built by getHintFormat.
 */
package star.coremodule.beaninfo;

import java.util.Date;
import java.util.StringTokenizer;

import org.openide.ErrorManager;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class ArrayOfDoubleSetSupport extends NodePropertyEditorSupport {
  @StarField("%1$s, expected %2$s")
  static final String VALUE_FORMAT = Localizer.getField("VALUE_FORMAT");

  private int count;

  public ArrayOfDoubleSetSupport(int count) {
    this.count = count;
  }

  public abstract void setValues(double[] values);

  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    if (text.equals("null") || text.equals("")) {
      setValue(null);
    } else {
      double[] newVal = new double[count];
      int nextNumber = 0;
      // Brackets, spaces, commas, semicolons, newlines and tabs are all separators, so "[1, 2;3]"
      // yields the tokens 1, 2 and 3.
      StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
      while (tuk.hasMoreTokens()) {
        String token = tuk.nextToken();
        // A token beyond count is rejected before it is written, which keeps nextNumber inside
        // newVal.
        if (nextNumber >= count) {
          badFormat(null);
        }
        try {
          newVal[nextNumber] = (new Double(token)).doubleValue();
          nextNumber++;
        } catch (NumberFormatException e) {
          badFormat(e);
        }
      }
      // With count 3 and input "4", only newVal[0] is parsed, so the remaining two slots get 4.0,
      // giving [4.0, 4.0, 4.0]; input such as "[]" has no tokens and leaves the array all zero.
      if (nextNumber != count && nextNumber > 0) {
        double copyValue = newVal[nextNumber - 1];
        for (int i = nextNumber; i < count; i++) {
          newVal[i] = copyValue;
        }
      }
      setValues(newVal);
    }
  }

  @StarField("Invalid Array Format")
  private static final String INVALID_ARRAY = Localizer.getField("INVALID_ARRAY");

  private void badFormat(Exception e) throws IllegalArgumentException {
    String msg = String.format(VALUE_FORMAT, INVALID_ARRAY, getHintFormat());
    IllegalArgumentException iae = new IllegalArgumentException(msg);
    ErrorManager.getDefault().annotate(iae, ErrorManager.USER, e == null ? "" : e.getMessage(), msg,
                                       e, new Date());
    throw iae;
  }

  /**
   * For count 2 this returns "[<n0>, <n1>]".
   */
  protected String getHintFormat() {
    StringBuffer buf = new StringBuffer("[");

    for (int i = 0; i < count; i++) {
      buf.append("<n");
      buf.append(i);
      buf.append(">");

      if (i < count - 1) {
        buf.append(", ");
      }
    }
    buf.append("]");

    return buf.toString();
  }

}
