/*
 * Pairs the superclass's matches operator with an optional QueryFilter object, which may be null.
 * The filter arrives from the constructor, from a NeoProperty resolved through the creator's
 * object registry, or from an editor map holding a list, and leaves through toProperties, toMap
 * and the journal arguments. The nested descriptors drive the editor: every operator value gets a
 * child criterion that picks a single query filter under the context's root object, stored under
 * KEY_OBJ, the key the Map constructor reads. toString falls back to the operator text alone when
 * the filter is absent or has no PresentationName property.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.ModelDescriptorCriteriaDescriptor;
import star.base.query.QueryEditorContextBase;
import star.base.query.QueryFilter;
import star.base.query.QueryFilterOperator;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Filter out the meta-data items that match the <code>QueryFilter</code>
 * and <code>MatchesOperator</code> specified by the user.
 */

public abstract class CSOFilterTypePredicate extends MatchesOperatorTypePredicate {

    /**
     * Ignores the operator value: each choice gets the same kind of child, a filter selector.
     */
    protected static final class OperatorCriteriaDescriptor
            extends MatchesOperatorTypePredicate.OperatorCriteriaDescriptorBase {
        @Override
        protected CriteriaDescriptor<?> createChildCriteria(Object value) {
            return new CSOQueryFilterCriteriaDescriptor();
        }
    }

    protected static class CSOQueryFilterCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<QueryFilter> {
        @Override
        public String getKey() {
            return KEY_OBJ;
        }

        /**
         * Single-select picker over QueryFilterFilterModel rooted at the context's root object,
         * with an empty NeoProperty as its context map.
         */
        @Override
        public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
            NeoProperty queryFilterProp = new NeoProperty();
            return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.QueryFilterFilterModel)
                    .multiSelect(false).contextMap(queryFilterProp).build();
        }
    }

    /**
     * Both formats are appended to the predicate name; %1$s takes the superclass text and %2$s the
     * filter name.
     */
    @StarField(" %1$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");
    @StarField(" %1$s %2$s")
    private static final String TO_STRING_FORMAT2 = Localizer.getField("TO_STRING_FORMAT2");

    /**
     * Key for the filter in properties, maps and the child descriptor.
     */
    static final String KEY_OBJ = "FilterObject";

    //==================================================================================================================
    // Attributes
    //==================================================================================================================
    private QueryFilter filter = null;

    public CSOFilterTypePredicate(QueryFilterOperator operator, QueryFilter filter) {
        super(operator);
        setFilter(filter);
    }

    @Internal
    public CSOFilterTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
        // A stored predicate without the key loads with no filter; otherwise the object is looked
        // up in the creator's registry.
        if (properties.containsKey(KEY_OBJ)) {
            QueryFilter t = (QueryFilter) properties.getObject(KEY_OBJ, creator.getObjectRegistry());
            setFilter(t);
        } else {
            setFilter(null);
        }
    }

    @Internal
    public CSOFilterTypePredicate(Map<String, Object> values) {
        super(values);
        // Only the first element is used; a missing entry or empty list counts as no filter.
        @SuppressWarnings("unchecked")
        ArrayList<QueryFilter> selected = (ArrayList<QueryFilter>) values.get(KEY_OBJ);
        // toMap() leaves the key out when there is no filter
        if (selected != null && selected.size() != 0)
            setFilter(selected.get(0));
        else
            setFilter(null);
    }

    /**
     * Returns the <code>QueryFilter</code> for this predicate.
     */
    public QueryFilter getFilter() {
        return filter;
    }

    private void setFilter(QueryFilter filter) {
        this.filter = filter;
    }

    /**
     * With predicate name Filter, superclass text Matches and filter Region A, the result is
     * Filter Matches Region A; without a shown filter it is Filter Matches.
     */
    @Override
    protected String toString(boolean includeChildren) {
        // A filter without a PresentationName property is shown as if there were none; the
        // predicate itself keeps it.
        QueryFilter shown = getFilter();
        if (shown != null) {
            boolean prop = shown.hasProperty("PresentationName");
            if (!prop)
                shown = null;
        }
        if (shown == null)
            return String.format(this.getPredicateName() + TO_STRING_FORMAT, super.toString(includeChildren));
        else
            return String.format(this.getPredicateName() + TO_STRING_FORMAT2,
                    super.toString(includeChildren), shown.getPresentationName());
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        // Writes the filter object itself, not an identifier.
        properties.put(KEY_OBJ, getFilter());
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        // The list is put in the map only when a filter is present.
        ArrayList<QueryFilter> selected = new ArrayList<>();
        if (getFilter() != null) {
            selected.add(getFilter());
            map.put(KEY_OBJ, selected);
        }
        return map;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The initial 1 is overwritten; a null filter contributes Objects.hash(null), which is 31.
        result = super.hashCode();
        result += Objects.hash(getFilter());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        CSOFilterTypePredicate old = (CSOFilterTypePredicate) obj;
        // Filters are compared by identity, so two predicates are equal only when they hold the
        // same filter instance or both hold none.
        if (getFilter() != old.getFilter()) return false;
        return super.equals(obj);
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // Fills the list through the superclass's list-filling variant, then appends exactly one
        // filter argument.
        List<NeoJournableArgument> args = new ArrayList<>(2);
        super.getJournalConstructorArgs(args);

        ClientServerObject obj = getFilter();
        if (obj != null) {
            // The filter is declared to its journal before being passed as an object argument; no
            // filter is written as the primitive argument null.
            NeoJournal.getJournal(obj).declare(obj);
            args.add(new NeoJournalObjectArg(obj));
        } else {
            args.add(new NeoPrimitiveArgument("null"));
        }
        return args;
    }

}
