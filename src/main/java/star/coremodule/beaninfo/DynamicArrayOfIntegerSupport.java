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

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Integer counterpart of the double array editor, with the same text form "[a, b, c]".
 */
public abstract class DynamicArrayOfIntegerSupport extends NodePropertyEditorSupport {
    // the variable referred to stores the Dynamic array
    public abstract void setValues(int[] values);    // Store the integers

    // getter for the value
    public abstract int[] getValues();

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // "null" is rejected, but empty text is ignored and leaves the current value unchanged.
        if (text.equals("null")) {
            throw new IllegalArgumentException("value may not be null");
        }
        if (text.isEmpty()) {
            return;
        }
        Vector<Integer> newVal = new Vector<>();

        // Same separators as the double editor, so "[4; 5 6]" gives {4, 5, 6}; a token like "1.5"
        // or one outside int range fails.
        StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
        while (tuk.hasMoreTokens()) {
            String token = tuk.nextToken();

            try {
                newVal.add(new Integer(token));

            } catch (NumberFormatException e) {
                // badFormat throws, so nothing is stored when any token is bad.
                badFormat(e);
            }
        }

        int[] ret = new int[newVal.size()];

        for (int i = 0; i < newVal.size(); i++) {
            // Auto-unboxing; the Vector never holds null here.
            ret[i] = newVal.get(i);
        }

        setValues(ret);

    }

    /**
     * Always throws, reusing the message texts of the array editors for doubles.
     */
    private void badFormat(Exception e)
            throws IllegalArgumentException {
        String msg = String.format(ArrayOfDoubleSetSupport.VALUE_FORMAT,
                DynamicArrayOfDoubleSupport.INVALID_VECTOR,
                getHintFormat());

        IllegalArgumentException iae = new IllegalArgumentException(msg);
        org.openide.ErrorManager.getDefault().annotate(iae, org.openide.ErrorManager.USER, e == null ? "" : e.getMessage(), msg, e, new java.util.Date());
        throw iae;
    }

    @StarField("integers [c0, c1, ... , cN]")
    protected static final String HINT = Localizer.getField("HINT");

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
        Object o = getValue();
        if (o == null) {
            // A null value shows as "null", text that setAsText then rejects.
            return "null";
        } else {
            int[] val = getValues();

            if (val == null) {
                return null;
            }

            StringBuffer buf = new StringBuffer();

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

    private void addArray(StringBuffer buf, int[] arr) {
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
        // The value is taken from the custom editor only while it is on screen.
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

        // Each call builds a new panel and replaces ce.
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

            // A read-only area takes the colours of a non-editable JTextField.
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
            // Empty text means null here, and the parsed array is returned as an IntVector rather
            // than stored.
            String text = textArea.getText();

            // "" is accepted as equivalent of "null" for this type
            if (text.equals("null") || text.equals("")) {
                return null;
            }

            Vector<Integer> newVal = new Vector<>();

            StringTokenizer tuk = new StringTokenizer(text, "[] ,;\n\t", false);
            while (tuk.hasMoreTokens()) {
                String token = tuk.nextToken();

                try {
                    newVal.add(new Integer(token));

                } catch (NumberFormatException e) {
                    badFormat(e);
                }
            }

            int[] ret = new int[newVal.size()];

            for (int i = 0; i < newVal.size(); i++) {
                ret[i] = newVal.get(i);
            }

            return new star.base.neo.IntVector(ret);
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
}
