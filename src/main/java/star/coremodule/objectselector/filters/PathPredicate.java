/*
 * Matches a string pattern against an item's path, written relative to a root item fixed at
 * construction, so items can be found by their location instead of their name.
 */
package star.coremodule.objectselector.filters;

import star.common.filters.StringPredicate;
import star.coremodule.objectselector.SelectorItem;

public class PathPredicate extends StringPredicate<SelectorItem> {

    private SelectorItem root;

    public PathPredicate(String pattern, boolean isRegEx, boolean matchCase, boolean matchWholeWord, SelectorItem root) {
        super(pattern, isRegEx, matchCase, matchWholeWord);
        this.root = root;
    }

    @Override
    protected String getStringToMatch(SelectorItem item) {
        return item.getPath().toString(root, false);
    }

}
