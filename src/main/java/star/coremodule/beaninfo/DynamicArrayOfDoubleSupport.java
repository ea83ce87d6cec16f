package star.coremodule.beaninfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.common.VectorInplaceEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Property editor that turns a double[] into "[a, b, c]" text and parses such text back;
 * subclasses decide where the array is stored.
 */
public abstract class DynamicArrayOfDoubleSupport extends NodePropertyEditorSupport {
    // the variable referred to stores the Dynamic array
    public abstract void setValues(double[] values);    // Store the double

    // getter for the value
    public abstract double[] getValues();

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // "null" and "" are rejected; badFormat always throws
        if (text.equals("null") || text.equals("")) {
            badFormat(null);
        }

        Vector newVal = new Vector();

        // Brackets, spaces, commas, semicolons, tabs and newlines all act as separators and empty
        // tokens are dropped, so "[1, 2.5; 3]" and "1 2.5 3" both give {1.0, 2.5, 3.0}, and "[]"
        // gives an empty array.
        StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
        while (tuk.hasMoreTokens()) {
            String token = tuk.nextToken();

            try {
                newVal.add(new Double(token));

            } catch (NumberFormatException e) {
                // badFormat throws, so the first bad token ends the parse and setValues is never
                // reached with a partial array.
                badFormat(e);
            }
        }

        // The array is built only after every token has parsed.
        double[] ret = new double[newVal.size()];

        for (int i = 0; i < newVal.size(); i++) {
            ret[i] = ((Double) newVal.get(i)).doubleValue();
        }

        setValues(ret);

    }

    @StarField("Invalid Vector Format")
    static final String INVALID_VECTOR =
            Localizer.getField("INVALID_VECTOR");

    @StarField("%1$s should be formatted as %2$s")
    static final String VALUE_FORMAT = Localizer.getField("VALUE_FORMAT");

    /**
     * Always throws. The message puts INVALID_VECTOR and the subclass hint into VALUE_FORMAT, and
     * the cause, if any, is attached through an ErrorManager annotation at USER severity.
     */
    protected void badFormat(Exception e)
            throws IllegalArgumentException {
        String msg = String.format(VALUE_FORMAT,
                INVALID_VECTOR,
                getHintFormat());

        IllegalArgumentException iae = new IllegalArgumentException(msg);
        org.openide.ErrorManager.getDefault().annotate(iae, org.openide.ErrorManager.USER, e == null ? "" : e.getMessage(), msg, e, new java.util.Date());
        throw iae;
    }

    @StarField("doubles [c0, c1, ... , cN]")
    protected static final String HINT = Localizer.getField("HINT");

    /**
     * Subclasses override this to name a different expected format in the error message.
     */
    protected String getHintFormat() {
        return HINT;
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
        // A null property value shows as the combo editor's NULL text; a non-null value whose
        // array is null yields null.
        Object o = getValue();
        if (o == null) {
            return NodeComboPropertyEditor.NULL;
        } else {
            double[] val = getValues();

            if (val == null) {
                return null;
            }

            StringBuffer buf = new StringBuffer();

            // Elements are joined with ", " inside brackets, a form setAsText reads back.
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

    private void addArray(StringBuffer buf, double[] arr) {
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

    @Override
    public void envStateChanged(java.beans.PropertyChangeEvent evt) {
        // The value is taken from the custom editor only while it is on screen; ce is the panel
        // created most recently.
        if (ce != null && ce.isShowing()) {
            setValue(ce.getPropertyValue());
        }
    }

    /**
     * A text area custom editor is always available.
     */
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Returns a custom panel for editing the value of this property.
     * The panel is a component which uses the property editor to
     * provide the custom editing capabilites for the property. The
     * returned component is suitable to be placed directly in a
     * top level window or dialog.
     *
     * @return A component which does custom GUI based editing of
     * the property's value.
     */
    @Override
    public java.awt.Component getCustomEditor() {
        // Each call builds a new panel and replaces ce, so envStateChanged follows the latest one.
        return ce = new StringCustomEditor(getAsText(), editable);
    }

    private StringCustomEditor ce = null;

    private class StringCustomEditor
            extends JPanel {
        static final long serialVersionUID = 7348579663907322425L;

        public StringCustomEditor(String s, boolean editable) {
            initComponents();

            textArea.setEditable(editable);
            textArea.setText(s);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);

            setBorder(new EmptyBorder(
                    new Insets(12, 12, 0, 11)));

            setPreferredSize(new Dimension(500, 300));

            // A read-only area takes the colours of a non-editable JTextField so it looks like
            // other read-only fields.
            if (!editable) {
                JTextField hack = new JTextField();
                hack.setEditable(false);
                textArea.setBackground(hack.getBackground());
                textArea.setForeground(hack.getForeground());
            }
        }

        /**
         * Return the current value of the edited property, parsed from the
         * text area.
         *
         * @return the current property value.
         * @throws java.lang.IllegalStateException thrown if the current property value
         *                         is invalid for this property.
         */
        public Object getPropertyValue() throws IllegalStateException {
            // Unlike setAsText, empty text here means null, not an error, and the parsed array is
            // returned as a DoubleVector rather than stored.
            String text = textArea.getText();

            // "" is accepted as equivalent of "null" for this type
            if (text.equals("null") || text.equals("")) {
                return null;
            }

            Vector newVal = new Vector();

            StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
            while (tuk.hasMoreTokens()) {
                String token = tuk.nextToken();

                try {
                    newVal.add(new Double(token));

                } catch (NumberFormatException e) {
                    badFormat(e);
                }
            }

            double[] ret = new double[newVal.size()];

            for (int i = 0; i < newVal.size(); i++) {
                ret[i] = ((Double) newVal.get(i)).doubleValue();
            }

            return new star.base.neo.DoubleVector(ret);
        }

        private void initComponents() {
            setLayout(new BorderLayout());

            textAreaScroll = new JScrollPane();
            textArea = new JTextArea();

            textAreaScroll.setViewportView(textArea);

            add(textAreaScroll, BorderLayout.CENTER);

        }

        private JScrollPane textAreaScroll;
        private JTextArea textArea;
    }

    private VectorInplaceEditor inpEditor;

    @Override
    public InplaceEditor getInplaceRenderer() {
        // Created on first use and reused afterwards.
        if (inpEditor == null) {
            inpEditor = new VectorInplaceEditor();
        }

        return inpEditor;
    }
}
