package star.base.query;

import java.util.Objects;

import star.common.RootObject;
import star.common.RootObjectDomainProvider;

/**
 * A representation of the context that {@link Query} objects operate in.
 * Contextual information may include references to {@link RootObject root
 * objects} or other information used when selecting objects of interest.
 */
public abstract class QueryEditorContextBase {
    /**
     * Assigned once in the constructor and never null afterwards, because there is no setter.
     */
    private RootObjectDomainProvider domainProvider;

    /**
     * Creates a new {@link QueryEditorContext query object context} defined by
     * a {@link RootObject root object}.
     * 
     * @param rootObject The root object defining the context.
     */
    public QueryEditorContextBase(RootObject rootObject) {
        // Delegates so that the null check on the provider applies to this path too.
        this(new RootObjectDomainProvider(rootObject));
    }

    /**
     * Creates a new {@link QueryEditorContext query object context} defined by
     * a {@link RootObjectDomainProvider root object provider}.
     * 
     * @param domainProvider The root object provider defining the context.
     */
    public QueryEditorContextBase(RootObjectDomainProvider domainProvider) {
        this.domainProvider = Objects.requireNonNull(domainProvider, "domainProvider may not be null");
    }

    /**
     * Returns the underlying {@link RootObject root object} defining this
     * context.
     *
     * @return The context's root object.
     */
    public RootObject getRootObject() {
        // The root object is asked of the provider on every call and is not cached here.
        return domainProvider.getRootObject();
    }

    /**
     * Returns the provider of the root object domain for this context.
     *
     * @return The root object domain provider.
     */
    public RootObjectDomainProvider getDomainProvider() {
        // Returns the same provider instance given at construction.
        return domainProvider;
    }

    /**
     * Returns the default {@link CriteriaDescriptor criteria editor descriptor}
     * for this context type.
     *
     * @return The default criteria descriptor.
     */
    public abstract CriteriaDescriptor<?> getDefaultCriteriaDescriptor();
}
