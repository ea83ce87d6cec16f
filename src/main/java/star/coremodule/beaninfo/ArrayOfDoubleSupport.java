/*
 * Adds the reverse of the parent's parsing: getAsText renders the subclass's getValues as a
 * bracketed, comma-separated list such as "[1.0, 2.0]", which setAsText can read back.
 */
package star.coremodule.beaninfo;

/**
 * Allows for simple array editing in a text field.
 */
public abstract class ArrayOfDoubleSupport extends ArrayOfDoubleSetSupport {

  private int count;

  public ArrayOfDoubleSupport(int count) {
    super(count);
    this.count = count;
  }

  public abstract double[] getValues();

  @Override
  public String getAsText() {

    if (getValue() == null) {
      return "null";
    } else {

      double[] val = getValues();
      if (val == null) {
        return null;
      }

      StringBuffer buf = new StringBuffer("[");
      addArray(buf, val);
      buf.append("]");
      return buf.toString();
    }
  }

  /**
   * Loops over count rather than arr.length, so the text always lists count entries.
   */
  private void addArray(StringBuffer buf, double[] arr) {
    for (int i = 0; i < count; i++) {
      if (arr == null) {
        buf.append("0");
      } else {
        buf.append(arr[i]);
      }
      if (i < count - 1) {
        buf.append(", ");
      }
    }
  }
}
