package star.coremodule.ui.treeselector.filters;

import java.util.regex.Pattern;

import star.coremodule.ui.treeselector.SelectorModel;

@Deprecated
public class ObjectNameFilter extends AbstractSelectorFilter {

    private static final String OBJECT_NAME = "Object name";
    private String txt;
    private SelectorModel.Provider _tsmm;

    public ObjectNameFilter(SelectorModel.Provider tsmm) {
        super(OBJECT_NAME, true);
        _tsmm = tsmm;
    }

    public void setFilterText(String s) {
        txt = s;
        invalidateCachedResults();
        fireFilterChanged();
    }

    public String toString() {
        return super.toString() + "(txt = " + txt + ")";
    }

    /**
     * Null or empty text accepts every object. Otherwise the object passes if any of its name
     * strings contains the text. The strings come from the object's selector model, or from
     * toString when there is no model.
     */
    public boolean doFilterImpl(Object obj) {
        if(txt != null && txt.length() != 0) {
            SelectorModel model = _tsmm.getSelectorModelForObject(obj);
            String[] searchNames = model != null ? model.getStringsForNameFilter(obj) : new String[]{obj.toString()};

            // -- The search text is matched literally, not as a regular expression.
            Pattern searchPattern = Pattern.compile(txt, Pattern.LITERAL);
            // -- Name is acceptable if any of the search names is found by the search pattern.
            for(String str : searchNames) {
                if(searchPattern.matcher(str).find())
                    return true;
            }
            return false;
        }
        return true;
    }
}
