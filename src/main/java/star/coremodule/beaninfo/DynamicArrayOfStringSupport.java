package star.coremodule.beaninfo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * NodePropertyEditor to edit string arrays
 */
public abstract class DynamicArrayOfStringSupport extends NodePropertyEditorSupport {
    // the variable referred to stores the Dynamic array
    public abstract void setValues(String[] values);    // Store the strings

    // getter for the value
    public abstract String[] getValues();

    /**
     * Parses the argument text into a string array and stores it via
     * {@link #setValues(String[])}; "null" or "" clears the value.
     *
     * @param text The new property value, as text
     * @see #getAsText
     * @see #getValue
     * @see #setValue
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // "" is accepted as equivalent of "null" for this type
        if (text.equals("null") || text.equals("")) {
            // Clearing goes through setValue(null), not setValues.
            setValue(null);
            return;
        }

        Vector newVal = new Vector();

        // The same separators as the numeric editors apply, so an element can hold no space,
        // comma, bracket, semicolon, tab or newline; "[a b, c]" gives {"a", "b", "c"}.
        StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
        while (tuk.hasMoreTokens()) {
            String token = tuk.nextToken();

            newVal.add(new String(token));
        }

        String[] ret = new String[newVal.size()];

        for (int i = 0; i < newVal.size(); i++) {
            ret[i] = (String) newVal.get(i);
        }

        setValues(ret);

    }

    /**
     * Return a textual representation of the property's value.
     *
     * @return A text representation of the property's value.
     * @see #setAsText
     * @see #getValue
     * @see #setValue
     */
    @Override
    public String getAsText() {
        Object o = getValue();
        if (o == null) {
            return "null";
        } else {
            String[] val = getValues();

            if (val == null) {
                return null;
            }

            StringBuffer buf = new StringBuffer();

            // Elements are written without quoting, so only elements free of separator characters
            // survive a round trip through setAsText.
            buf.append("[");
            addArray(buf, val);
            buf.append("]");
            return buf.toString();
        }
    }

    /**
     * Append a string representation ot the specified array to the given
     * StringBuffer
     */

    private void addArray(StringBuffer buf, String[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (arr == null) {
                buf.append("");
            } else {
                buf.append(arr[i]);
            }

            if (i < arr.length - 1) {
                buf.append(", ");
            }
        }
    }
}
