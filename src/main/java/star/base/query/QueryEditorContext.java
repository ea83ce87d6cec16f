package star.base.query;

import java.util.Objects;
import java.util.Optional;

import star.common.RootObject;
import star.common.RootObjectDomainProvider;
import star.common.Simulation;
import star.coremodule.objectselector.FilterModelDomainProvider;
import star.coremodule.objectselector.ModelDescriptor;

/**
 * {@code QueryEditorContext} is a container for the state associated with
 * interactive {@link Query} editors.
 */
public class QueryEditorContext extends QueryEditorContextBase {

    /**
     * These fields are set only through private setters, from Builder.build or the deprecated
     * constructors. The one exception is setHintProvider.
     */
    private QueryFilter queryFilter;
    private PreviewType previewType;
    private HintProvider hintProvider;
    private QueryPreview preview;
    private boolean nullQueryAllowed;
    private CriteriaDescriptor<?> defaultCriteriaDescriptor;

    /**
     * @deprecated use {@link QueryEditorContext#Builder(RootObject)}
     */
    @Deprecated
    public QueryEditorContext(Simulation simulation, QueryFilter queryFilter) {
        // Only the query filter is set here. The other fields keep Java defaults: previewType,
        // preview, hintProvider and the default criteria descriptor are null, and nullQueryAllowed
        // is false.
        this(new RootObjectDomainProvider(simulation));
        setQueryFilter(queryFilter);
    }

    /**
     * @deprecated use {@link QueryEditorContext#Builder(RootObject)}
     */
    @Deprecated
    public QueryEditorContext(Simulation simulation, QueryFilter queryFilter,
                              ModelDescriptor modelDescriptor) {
        // The domain comes from the model descriptor, wrapped in a FilterModelDomainProvider where
        // a RootObjectDomainProvider is expected.
        this(new FilterModelDomainProvider(modelDescriptor));
        setQueryFilter(queryFilter);
    }

    /**
     * Private, so instances come only from Builder or the deprecated constructors. The base
     * constructor rejects a null provider.
     */
    private QueryEditorContext(RootObjectDomainProvider domainProvider) {
        super(domainProvider);
    }

    /**
     * Returns an optional query filter.
     */
    public QueryFilter getQueryFilter() {
        return queryFilter;
    }

    private void setQueryFilter(QueryFilter queryFilter) {
        this.queryFilter = queryFilter;
    }

    /**
     * Always returns null.
     */
    @Deprecated
    public ModelDescriptor getModelDescriptor() {
        return null;
    }

    /**
     * Returns an optional preview type that indicates whether the query preview
     * should update dynamically, with user interaction, or remain static.
     */
    public PreviewType getPreviewType() {
        return previewType;
    }

    private void setPreviewType(PreviewType previewType) {
        this.previewType = previewType;
    }

    /**
     * Returns the query preview.
     */
    public QueryPreview getPreview() {
        return preview;
    }

    private void setPreview(QueryPreview preview) {
        this.preview = preview;
    }

    /**
     * Returns an optional {@link HintProvider} used to provide hints to the
     * user.
     */
    public HintProvider getHintProvider() {
        return hintProvider;
    }

    /**
     * Package-private and the only setter usable after construction. Builder never calls it, so
     * the hint provider stays null unless set from this package.
     */
    void setHintProvider(HintProvider hintProvider) {
        this.hintProvider = hintProvider;
    }

    /**
     * Returns true if a null query is allowed, which is the default behavior
     */
    public boolean isNullQueryAllowed() {
        return nullQueryAllowed;
    }

    private void setNullQueryAllowed(boolean nullQueryAllowed) {
        this.nullQueryAllowed = nullQueryAllowed;
    }

    @Override
    public CriteriaDescriptor<?> getDefaultCriteriaDescriptor() {
        return defaultCriteriaDescriptor;
    }

    private void setDefaultCriteriaDescriptor(CriteriaDescriptor<?> descriptor) {
        defaultCriteriaDescriptor = descriptor;
    }

    /**
     * {@code QueryEditorContext.Builder} is a convenience class for
     * constructing {@link QueryEditorContext} instances.
     */
    public static class Builder {
        private final RootObjectDomainProvider domainProvider;
        /**
         * Builder defaults are a Dynamic preview, no filter, null queries allowed and no explicit
         * criteria descriptor.
         */
        private PreviewType previewType = PreviewType.Dynamic;
        private QueryFilter filter;
        private boolean nullQueryAllowed = true;
        private Optional<CriteriaDescriptor<?>> defaultCriteriaDescriptor = Optional.empty();

        public Builder(RootObjectDomainProvider domainProvider) {
            // Fails here rather than at build time when the provider is null.
            this.domainProvider = Objects.requireNonNull(domainProvider, "domainProvider may not be null");
        }

        public Builder(RootObject rootObject) {
            this(new RootObjectDomainProvider(rootObject));
        }

        /**
         * Constructs a new {@link QueryEditorContext} using the configuration
         * of this {@link Builder}.
         */
        public QueryEditorContext build() {
            QueryEditorContext context = new QueryEditorContext(domainProvider);
            
            context.setQueryFilter(filter);
            context.setPreviewType(previewType);
            // The preview is created from the preview type at build time, so a null preview type
            // makes build throw a NullPointerException.
            context.setPreview(previewType.create());
            context.setNullQueryAllowed(nullQueryAllowed);
            // With no descriptor given, the supplier supplies
            // EditableQueryPredicates.getInstance(). The supplier runs only in that case.
            context.setDefaultCriteriaDescriptor(defaultCriteriaDescriptor.orElseGet(EditableQueryPredicates::getInstance));
            
            return context;
        }

        /**
         * Sets the {@link #queryFilter query filter}.
         */
        public Builder queryFilter(QueryFilter filter) {
            this.filter = filter;

            return this;
        }

        /**
         * Sets the {@link #previewType preview type}.
         */
        public Builder previewType(PreviewType previewType) {
            this.previewType = previewType;

            return this;
        }

        /**
         * Controls whether null/empty queries are allowed.
         * 
         * @param nullQueryAllowed If true a null query is allowed meaning an
         *            empty selection set. Default is true.
         */
        public Builder nullQueryAllowed(boolean nullQueryAllowed) {
            this.nullQueryAllowed = nullQueryAllowed;

            return this;
        }
        
        /**
         * Sets the default {@link CriteriaDescriptor criteria descriptor} used to represent the query predicate.
         * 
         * @param descriptor The default criteria descriptor.
         * @return This builder.
         */
        public Builder defaultCriteriaDescriptor(CriteriaDescriptor<?> descriptor) {
            // ofNullable means passing null restores the default fallback instead of failing.
            this.defaultCriteriaDescriptor = Optional.ofNullable(descriptor);
            
            return this;
        }
    }
}
