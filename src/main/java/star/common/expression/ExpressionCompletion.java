package star.common.expression;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.autocomplete.Util;

class ExpressionCompletion extends BasicCompletion {

    private static final String SUFFIX_VECTOR = "[]";
    private final ExpressionProvider expressionProvider;

    /**The delimiter between different parts of information within a
     * single completion item. Such as the delimiter between system function
     * names, arguments and return types. Or the delimiter between field functions
     * names and internal function names. Usually is "TAB" key.
     */
    public static char DELIMITER = '\t';
    public ExpressionCompletion(CompletionProvider completionProvider, ExpressionProvider expressionProvider) {
        // The reference string is the replacement text that gets inserted into the editor.
        super(completionProvider, expressionProvider.getReferenceString());
        this.expressionProvider = expressionProvider;
    }

    /**
     * Returns the presentation name and the reference string of the function, separated by the delimiter;
     * used when displaying the function in the auto complete window.
     * @return the input text.
     */
    @Override
    public String getInputText() {
        // Produces "name<tab>reference"; the renderer splits on DELIMITER, so the two must use the
        // same character.
        return getPresentationName() + DELIMITER + getReferenceString();
    }

    /**
     * Returns the presentation name of the field function or system function.
     * This name is used on the left of the auto-complete function list.
     * @return the presentation name.
     */
    public String getPresentationName() {
        return this.expressionProvider.getPresentationName();
    }

    /**
     * Returns the name of the backend function.
     * This name is used on the right of the auto-complete function list.
     * @return the function name.
     */
    public String getFunctionName() {
        return this.expressionProvider.getInternalName();
    }

    /**
     * Returns the reference string of the field function.
     * This string is used to substitue the presentation name to replace the field function's internal name.
     * @return the reference name.
     */
    private String getReferenceString() {
        return this.expressionProvider.getReferenceString();
    }

    /**
     * Returns the type of the function.
     * @return function type.
     */
    public int getFunctionType() {
        return this.expressionProvider.getTypeAsEnum().getValue();
    }

    /**
     * A filter to provide system function category arguments preview.
     * @param inputText input text with category
     * @return boolean true or false: whether it's valid system function or not
     */
    public boolean isValidInput(String inputText) {
        // An item matches if any of its three names starts with the input, ignoring case.
        return Util.startsWithIgnoreCase(getPresentationName(), inputText) ||
                Util.startsWithIgnoreCase(getFunctionName(), inputText) ||
                Util.startsWithIgnoreCase(getReferenceString(), inputText);
    }
}
