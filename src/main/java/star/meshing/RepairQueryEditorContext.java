package star.meshing;

import java.util.Objects;

import star.base.query.CriteriaDescriptor;
import star.base.query.QueryEditorContextBase;
import star.common.RootObject;
import star.common.RootObjectDomainProvider;

/**
 * 
 * the context of the repair query editor will manage entities
 *
 */
public class RepairQueryEditorContext extends QueryEditorContextBase {

  private RepairQueryFilter queryFilter;

  /**
   * Private, so instances come only from Builder.
   */
  private RepairQueryEditorContext(star.common.RootObjectDomainProvider domainProvider) {
    super(domainProvider);
  }

  /**
   * @return default criteria descriptor for repair query
   */
  @Override
  public CriteriaDescriptor<?> getDefaultCriteriaDescriptor() {
    // Every context shares the one RepairEditableQueryPredicates instance.
    return RepairEditableQueryPredicates.getInstance();
  }

  public RepairQueryFilter getQueryFilter() {
    return queryFilter;
  }

  public void setQueryFilter(RepairQueryFilter queryFilter) {
    this.queryFilter = queryFilter;
  }

  public static class Builder {

    private final RootObjectDomainProvider domainProvider;
    private RepairQueryFilter filter;

    /**
     * @param domainProvider domain provider
     */
    public Builder(RootObjectDomainProvider domainProvider) {
      // A null provider fails here rather than when the context is built.
      this.domainProvider = Objects.requireNonNull(domainProvider, "domainProvider may not be null");
    }

    /**
     * @param rootObject the root Object
     */
    public Builder(RootObject rootObject) {
      this(new RootObjectDomainProvider(rootObject));
    }

    /**
     * @return Repair Query Editor Context
     */
    public RepairQueryEditorContext build() {
      RepairQueryEditorContext context = new RepairQueryEditorContext(domainProvider);
      // The filter may be null when queryFilter was never called.
      context.setQueryFilter(filter);
      return context;
    }

    /**
     * @param filtr Set the Repair Filter
     * @return this builder
     */
    public Builder queryFilter(RepairQueryFilter filtr) {
      // Returns this for chaining. The last call wins.
      this.filter = filtr;
      return this;
    }

  }
}
