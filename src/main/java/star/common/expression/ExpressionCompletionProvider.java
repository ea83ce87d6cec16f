/*
 * Filters its stored completions against the text typed before the caret. It treats '$' and '{' as
 * word characters, so ${...} references and digits trigger the popup and count toward the matched
 * prefix.
 */
package star.common.expression;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.autocomplete.Util;

class ExpressionCompletionProvider extends DefaultCompletionProvider {

    /**
     * Auto pop-up list will be shown when user starts inputting these
     * characters.
     */
    private static final String AUTO_COMPLETE_CHARS = "0123456789_${";

    public ExpressionCompletionProvider() {
        // With the first argument true, letters also trigger auto-activation, in addition to the
        // characters in AUTO_COMPLETE_CHARS.
        setAutoActivationRules(true, AUTO_COMPLETE_CHARS);
    }

    public List<Completion> getCompletionByInputText(String inputText) {
        List<Completion> retVal = new ArrayList<>();
        // Null or empty input gives no completions, so the list stays empty until a valid
        // character is typed.
        if (inputText == null || inputText.isEmpty()) return retVal;

        int sz = completions.size();
        for (int i=0; i<sz; i++) {
            Completion completion = completions.get(i);
            // An ExpressionCompletion matches on a prefix of its presentation name, function name
            // or reference string; other completions match only on a prefix of their input text;
            // all matching ignores case.
            if (completion instanceof ExpressionCompletion) {
                ExpressionCompletion fc = (ExpressionCompletion) completion;
                if (fc.isValidInput(inputText))
                    retVal.add(fc);
            } else {
                if (Util.startsWithIgnoreCase(completion.getInputText(), inputText))
                    retVal.add(completion);
            }
        }

        return retVal;
    }

    @Override
    protected List<Completion> getCompletionsImpl(JTextComponent comp) {
        return getCompletionByInputText(getAlreadyEnteredText(comp));
    }

    @Override
    protected boolean isValidChar(char ch) {
        // '}' and other symbols are not word characters, so they end the prefix; "${Vel" is read
        // whole, while typing past "}" starts a new prefix.
        return (Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '{');
    }

}
