package star.base.query;

import java.util.Collection;
import java.util.Objects;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.objectselector.FilterModelDomainProvider;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;

/**
 * {@link ModelDescriptor} for a selector derived from query field
 */
public class FromQuerySelectorDescriptor extends SelectorDescriptor {

    private FromQuerySelectorDescriptor(SelectorDescriptor.Builder builder) {
        super(builder);
    }

    /**
     * Builder for {@link FromQuerySelectorDescriptor}
     */
    public static class Builder {

        static final String FROM_QUERY_FILTER_MODEL = "FromQueryFilterModel";
        /**
         * Context map keys. Each public constructor sets only one of Query or QueryFilter.
         */
        static final String QUERY_CONTEXT_KEY = "Query";
        static final String QUERY_FILTER_CONTEXT_KEY = "QueryFilter";
        static final String SELECT_ALL_CONTEXT_KEY = "SelectAll";

        static final String DESCRIPTOR_FILTER_MODEL_KEY = "FilterModel";
        static final String DESCRIPTOR_CONTEXT_KEY = "Context";
        static final String DESCRIPTOR_CONTEXT_MAP_KEY = "ContextMap";
        static final String DOMAIN_PROVIDER_KEY = "DomainProvider";

        private SelectorDescriptor.Builder builder;
        private NeoProperty queryContext;
        private boolean selectAll;

        /**
         * rootObject is ignored; the model is always FromQueryFilterModel.
         */
        private static FilterModel getModel(RootObject rootObject) {
            return FilterModel.FromQueryFilterModel;
        }

        /**
         * Both public constructors call this first, so builder and queryContext exist before any
         * context key is put.
         */
        private Builder(RootObject rootObject) {
            builder = new SelectorDescriptor.Builder(rootObject, getModel(rootObject));
            queryContext = new NeoProperty();
        }

        /**
         * Creates an instance of Builder using a {@link Query} to generate the selection domain
         * @param rootObject {@link RootObject} to generate the selection domain from
         * @param query {@link Query} to generate the selection domain from
         */
        public Builder(RootObject rootObject, Query query) {
            this(rootObject);
            Objects.requireNonNull(query, "query may not be null");
            // The query is stored in its property form, unlike the filter, which is stored as the
            // object itself.
            queryContext.put(QUERY_CONTEXT_KEY, query.toProperties());
        }

        /**
         * Creates an instance of Builder using a {@link QueryFilter}
         * @param rootObject {@link RootObject} to use as the model root
         * @param filter {@link QueryFilter} to use to filter the model
         */
        public Builder(RootObject rootObject, QueryFilter filter) {
            this(rootObject);
            Objects.requireNonNull(filter, "filter may not be null");
            queryContext.put(QUERY_FILTER_CONTEXT_KEY, filter);
        }

        /**
         * Sets whether the user may select multiple objects
         * @param b whether the user may select multiple objects
         * @return this object
         */
        public Builder multiSelect(boolean b) {
            builder.multiSelect(b);
            return this;
        }

        /**
         * Sets the objects that should be selected on model load
         * @param selected objects that should be selected on model load
         * @return this object
         */
        public Builder selected(Collection<? extends CsoKeyProvider> selected) {
            builder.selected(selected);
            return this;
        }

        /**
         * Sets the object that should be selected on model load
         * @param selected object that should be selected on model load
         * @return this object
         */
        public Builder selected(CsoKeyProvider selected) {
            builder.selected(selected);
            return this;
        }

        /**
         * Sets whether to select all objects initially
         * @param selectAll whether to select all objects initially
         * @return this object
         */
        public Builder selectAll(boolean selectAll) {
            this.selectAll = selectAll;
            return this;
        }

        /**
         * Sets the filter model provider.
         * @deprecated use {@link #domainProvider(DomainProvider)}
         * @param provider the filter model provider, wrapped in a {@link FilterModelDomainProvider}
         * @return this object
         */
        @Deprecated
        public Builder filterModelProvider(ModelDescriptor provider) {
            return domainProvider(new FilterModelDomainProvider(provider));
        }

        /**
         * Sets the domain provider.
         * @param provider the domain provider. If {@code null}, any previously set provider is removed.
         * @return this object
         */
        public Builder domainProvider(final DomainProvider provider) {
            // Passing null removes the key instead of storing a null provider.
            if (provider != null) {
                queryContext.put(DOMAIN_PROVIDER_KEY, provider.toProperties());
            } else {
                queryContext.remove(DOMAIN_PROVIDER_KEY);
            }
            return this;
        }

        /**
         * Creates a new instance of {@link FromQuerySelectorDescriptor}
         * @return a new instance of {@link FromQuerySelectorDescriptor}
         */
        public ModelDescriptor build() {
            // SelectAll is put only on the value returned by copy(), and only when true, so with
            // selectAll off the key is absent rather than false.
            NeoProperty context = queryContext.copy();
            if (selectAll) {
                context.put(SELECT_ALL_CONTEXT_KEY, selectAll);
            }
            // The context is set at build time, so the last values given to selectAll and
            // domainProvider before build are the ones used.
            builder.contextMap(context);
            return new FromQuerySelectorDescriptor(builder);
        }
    }
}
