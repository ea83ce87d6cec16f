package star.vis;

import java.awt.Component;
import java.util.LinkedHashSet;
import java.util.Set;

import star.common.ui.PrintfStyleDecimalFormatEditor;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;

/**
 * Editor for String properties which hold printf-style decimal 
 * formats.
 */
public class LabelFormatEditor extends CustomNodePropertyEditorSupport {

    /**
     * Shown in the dialog in place of a stored value that fails isFormatValid.
     */
    private final String _defaultLabelFormat = "%-6.3g";

    /**
     * 
     * @see java.beans.PropertyEditorSupport#supportsCustomEditor()
     */
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * 
     * @see java.beans.PropertyEditorSupport#getValue()
     */
    @Override
    public String getValue() {
        return (String) super.getValue();
    }

    /**
     * Determine whether a number format string is valid
     * 
     * @param fmt format string to check
     * @return true if format is valid else false
     */
    static public boolean isFormatValid(String fmt) {

        // Parameter is null
        if (fmt == null) {
            // Accepted shape: "%", optional flags from "-+0#", optional width digits, optional "."
            // and precision digits, then one of f e E g G. For example "%-6.3g", "%10f" and "%.2e"
            // pass, while "%d" fails.
            return false;
        }

        // Parameter is a zero-length string
        if (fmt.isEmpty()) {
            return false;
        }

        // Parameter does not start with %
        if (fmt.charAt(0) != '%') {
            return false;
        }

        // Extract separate parts of format string
        String left;
        String right;
        // Splits at the first dot. With no dot, the last character alone is the conversion and
        // everything before it is flags and width.
        int dotPos = fmt.indexOf(".");
        if (dotPos == -1) {
            left = fmt.substring(0, fmt.length() - 1);
            right = fmt.substring(fmt.length() - 1);
        } else {
            left = fmt.substring(0, dotPos);
            right = fmt.substring(dotPos + 1);
        }

        // Left part is a zero-length string
        if (left.isEmpty()) {
            // The leading '%' means left is empty only for the one-character string "%".
            return false;
        }

        // right part is zero length string
        if (right.isEmpty()) {
            // Empty for a string ending in a dot, such as "%6.".
            return false;
        }

        // Format style character is not supported
        char formatChar = right.charAt(right.length() - 1);
        if (formatChar != 'f' && formatChar != 'e' && formatChar != 'E' && formatChar != 'g' && formatChar != 'G') {
            return false;
        }

        // Right part contains a character that is not a numeric digit
        for (int i = right.length() - 2; i >= 0; i--) {
            if (!Character.isDigit(right.charAt(i))) {
                return false;
            }
        }

        // Process left part
        int firstNumberIndex = left.length() - 1;
        // Walks backwards over the trailing digits of the width. The '%' at index 0 always stops
        // the walk, so firstNumberIndex ends at 1 or more. For "%-6" it ends at 2, leaving "%-".
        loop: while (firstNumberIndex >= 0) {
            char c = left.charAt(firstNumberIndex);
            if (!Character.isDigit(c)) {
                firstNumberIndex++;
                break;
            } else {
                try {
                    Integer.parseInt(Character.valueOf(c).toString());
                    firstNumberIndex--;
                    continue loop;
                } catch (NumberFormatException e) {
                    firstNumberIndex++;
                    break;
                }
            }

        }

        // Remove all contiguous whole numbers at the end of the left part
        String leftPart = left.substring(0, firstNumberIndex);

        // Check contents is just the subset of characters
        String options = validateOptionsString(leftPart);
        // Null means a character outside the flag set, or a repeated one.
        if (options == null) {
            return false;
        }

        return true;
    }

    /**
     * 
     * @param str string to check
     * @return validated options string or null
     */
    private static String validateOptionsString(String str) {
        String retStr = null;
        // '%' is allowed because the leading percent sign is still part of the string checked
        // here.
        String optionsStr = "-+0#%";
        boolean valid = true;
        // The set drops duplicates. The length comparison below then rejects any repeated
        // character, so "%--6f" fails.
        Set<Character> charSet = new LinkedHashSet<Character>();
        for (char c : str.toCharArray()) {
            if (optionsStr.contains(Character.valueOf(c).toString())) {
                charSet.add(c);
            } else {
                valid = false;
                break;
            }
        }

        if (!valid) {
            return null;
        } else {
            StringBuilder strBuild = new StringBuilder();
            for (Character c : charSet) {
                strBuild.append(c);
            }
            retStr = strBuild.toString();

            /** Check if all characters match */
            if (retStr.length() != str.length())
                return null;
        }
        return retStr;
    }

    /**
     * @see CustomNodePropertyEditorSupport#createCustomEditorWrapper()
     * @return the editor wrapper
     */
    @Override
    protected LabelFormatEditorWrapper createCustomEditorWrapper() {
        return new LabelFormatEditorWrapper();
    }

    /**
     * Wrapper for PrintfStyleDecimal editor. 
     */
    private class LabelFormatEditorWrapper implements CustomNodePropertyEditorSupport.CustomEditorWrapper<String> {

        private PrintfStyleDecimalFormatEditor _editorDialog = null;

        /**
         * {@link LabelFormatEditorWrapper}
         */
        public LabelFormatEditorWrapper() {
            _editorDialog = new PrintfStyleDecimalFormatEditor();
        }

        /**
         * Get format string from editor
         * 
         * @return String representing Label Format
         */
        public String getValue() {
            return _editorDialog.getLabelFormat();
        }

        /**
         * Returns the editor dialog, with the content initialized to the current label format.
         * 
         * @return editor dialog
         */
        public Component getContent() {
            // A null or invalid stored value opens the dialog on the default format with a
            // warning. The stored value itself is not changed here.
            String fmt = LabelFormatEditor.this.getValue();
            boolean valid = isFormatValid(fmt);
            if (valid) {
                _editorDialog.updateEditor(fmt);
            } else {
                _editorDialog.updateEditor(_defaultLabelFormat);
            }
            _editorDialog.displayWarning(!valid);
            return _editorDialog;
        }

        /**
         * 
         * @see CustomNodePropertyEditorSupport.CustomEditorWrapper#destroy()
         */
        @Override
        public void destroy() {
            // After destroy, getValue and getContent would fail on the null dialog.
            _editorDialog = null;
        }
    }
}
