package star.common.filters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class StringPredicate<T> implements Predicate<T> {
    public StringPredicate(String pattern, boolean isRegEx, boolean matchCase, boolean matchWholeWord) {
        int flags = 0;
        if (!isRegEx) {
            // Plain text is quoted so that characters such as . or * match literally.
            pattern = Pattern.quote(pattern);
        }
        if (!matchCase) {
            // UNICODE_CASE extends case-insensitive matching beyond ASCII.
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        if (matchWholeWord) {
            // This is applied after quoting, e.g. a.b becomes \b\Qa.b\E\b.
            pattern = String.format("\\b%s\\b", pattern);
        }

        Pattern compiledPattern;
        try {
            compiledPattern = Pattern.compile(pattern, flags);
        } catch (PatternSyntaxException e) {
            // Invalid pattern: use a pattern that never matches anything.
            compiledPattern = Pattern.compile(".^");
        }
        // evaluate reuses this one matcher, so an instance must not be evaluated from several
        // threads at once.
        this.matcher = compiledPattern.matcher("");
    }

    public boolean evaluate(T object) {
        this.matcher.reset(this.getStringToMatch(object));
        // find matches anywhere in the string, not only the whole string.
        return this.matcher.find();
    }

    /**
     * Return a string that we will try to match with the given regex.
     * 
     * @param object object to attempt to match the regex against
     * @return string to match with the regex
     */
    protected abstract String getStringToMatch(T object);

    private Matcher matcher;
}
