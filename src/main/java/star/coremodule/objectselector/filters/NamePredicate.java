/*
 * Supplies the item's name as the text that the inherited string matching checks against the
 * pattern, using the regex, case and whole-word options given.
 */
package star.coremodule.objectselector.filters;

import star.common.filters.StringPredicate;
import star.coremodule.objectselector.SelectorItem;

public class NamePredicate extends StringPredicate<SelectorItem> {

    public NamePredicate(String pattern, boolean isRegEx, boolean matchCase, boolean matchWholeWord) {
        super(pattern, isRegEx, matchCase, matchWholeWord);
    }

    @Override
    protected String getStringToMatch(SelectorItem item) {
        return item.getName();
    }

}
