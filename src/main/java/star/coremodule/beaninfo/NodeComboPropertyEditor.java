package star.coremodule.beaninfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Combo-box editor whose choices are the options shared by all source nodes.
 */
public abstract class NodeComboPropertyEditor<T>
        extends NodePropertyEditorSupport {

    @SuppressWarnings("nls")
    @StarField("None")
    static final public String NULL = Localizer.getField("NULL");

    @SuppressWarnings("nls")
    @StarField("None Available")
    static final public String NONE_AVAILABLE = Localizer.getField(
            "NONE_AVAILABLE");

    protected boolean allowNoSelection = false; // undocumented use

    protected static final Comparator<String> DEFAULT_COMBO_COMPARATOR
            = new DefaultComboComparator();

    private Collection<T> options = null;

    private String nullName;

    public NodeComboPropertyEditor() {
        this.nullName = NULL;
    }

    public NodeComboPropertyEditor(String nullName) {
        this.nullName = nullName;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);
        // Options are recomputed on each attach; if none are available the value is reset to null,
        // which displays as nullName.
        options = getCommonOptions();

        if (!optionsAvailable()) {
            setValue(null);
        }
    }

    /**
     * @return true if there is at minimum one option that can be selected;
     * otherwise, returns false
     */
    protected boolean optionsAvailable() {
        return options != null && !options.isEmpty();
    }

    @Override
    public T getValue() {
        return (T) super.getValue();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // The NONE_AVAILABLE text is accepted only when there are no options, and it leaves the
        // value unchanged.
        if (NONE_AVAILABLE.equals(text) && options.isEmpty()) {
            return;
        }
        for (T o : options) {
            // Matching is by display text, so of two options with the same text the first in
            // iteration order is chosen.
            if (text.equals(toString(o))) {
                setValue(o);
                return;
            }
        }
        // With allowNoSelection set, unknown text is ignored and the current value kept.
        if (!allowNoSelection) {
            // TODO: create type-dependent exception
            throw new IllegalArgumentException("Invalid selection: " + text);
        }
    }

    /**
     * @return the display text of the current value, or NONE_AVAILABLE if
     * there are no options
     */
    @Override
    public String getAsText() {
        // Before attachEnv options is null, so this falls through to displaying the current value.
        if (options != null && options.isEmpty()) {
            return NONE_AVAILABLE;
        }
        return toString(getValue());
    }

    private String toString(T o) {
        if (o == null) {
            return nullName;
        }
        return getOptionString(o);
    }

    /**
     * @return the String value to be displayed for the selection in the combo
     * box; if T is a Node, this method should be overridden; otherwise
     * this default method should be adequate.
     */
    protected String getOptionString(T option) {
        return option.toString();
    }

    @Override
    public String[] getTags() {
        if (options.isEmpty()) {
            // With no options, text editing is switched off and null tags mean no choice list is
            // offered.
            property.setValue("canEditAsText", Boolean.FALSE);
            return null;
        } else {
            clearPropertyAttribute("canEditAsText");
        }

        String[] tags = generateTags(options);
        return tags;
    }

    private String[] generateTags(Collection<T> options) {
        String[] tags = new String[options.size()];
        int i = 0;
        for (T o : options) {
            tags[i] = toString(o);
            i++;
        }

        Comparator<String> comparator = getComboComparator();
        if (comparator != null) {
            // Tags are sorted by display text, not by option order.
            Arrays.sort(tags, comparator);
        }
        return tags;
    }

    /**
     * @return an overridden Comparator for Strings being sorted prior to being
     * put into a combo box; if null, then no sorting is done.
     */
    protected Comparator<String> getComboComparator() {
        return DEFAULT_COMBO_COMPARATOR;
    }

    protected Collection<T> getCommonOptions() {
        if (!isEditable()) {
            // A read-only property offers only its current value, which may be null.
            return Collections.singleton(getValue());
        }
        Node[] nodes = (Node[]) getSource();
        if (nodes.length == 0) {
            return Collections.emptyList();
        }
        // Starts from the first node's options and keeps only those every other node also has, by
        // equals; e.g. {a,b,c} and {b,c,d} give {b,c}.
        Collection<T> nodeOptions = new ArrayList<>(getOptions(nodes[0]));
        for (int i = 1; i < nodes.length; i++) {
            nodeOptions.retainAll(getOptions(nodes[i]));
        }
        return nodeOptions;
    }

    /**
     * @return a Node's multiple-choice options; called multiple times
     */
    public abstract Collection<T> getOptions(Node node);

    protected static final class DefaultComboComparator
            implements Comparator<String> {

        @Override
        public int compare(String obj1, String obj2) {
            // The NULL entry sorts first; other strings compare case-insensitively, so "b" and "B"
            // count as equal.
            if (NULL.equals(obj1)) {
                return -1;
            } else if (NULL.equals(obj2)) {
                return 1;
            }
            String s1 = obj1.toString();
            String s2 = obj2.toString();
            return s1.compareToIgnoreCase(s2);
        }

    }

    protected void updateOptions() {
        options = getCommonOptions();
    }

}
