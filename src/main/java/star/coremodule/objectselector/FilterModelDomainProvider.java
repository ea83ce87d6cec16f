package star.coremodule.objectselector;

import java.util.Objects;

import star.base.neo.NeoProperty;
import star.common.RootObjectDomainProvider;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Provides the domain string for one {@link FilterModel {@code FilterModels}}.
 */
public class FilterModelDomainProvider extends RootObjectDomainProvider {

  // constants
  static final String MODEL_DESCRIPTOR = "ModelDescriptor";

  @StarField("%1$d matches of %2$d available for %3$s")
  private static final String MULTIPLE_MATCHES_IN = Localizer.getField("MULTIPLE_MATCHES_IN");

  @StarField("1 Match of %1$d available for %2$s")
  private static final String ONE_MATCH = Localizer.getField("ONE_MATCH");

  // instance properties
  private ModelDescriptor descriptor;
  private String context;

  /**
   * Creates an instance that knows its associated descriptor.
   * @param descriptor associated with this domain provider.
   */
  public FilterModelDomainProvider(ModelDescriptor descriptor){
    super(Objects.requireNonNull(descriptor, "descriptor may not be null").getRootObject());
    this.descriptor = descriptor;
  }

  /**
   * Gets the underlying descriptor.
   * @return descriptor.
   */
  @Override
  public ModelDescriptor getModelDescriptor() {
    return descriptor;
  }

  /**
   * Adds the descriptor to the object properties.
   */
  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();
    // The descriptor is serialized into the properties so the provider carries its whole selection
    // setup.
    properties.put(MODEL_DESCRIPTOR, ModelDescriptor.Utils.serialize(descriptor));
    return properties;
  }

  /**
   * Each call asks the server for the available count, so it costs one round trip.
   */
  @Override
  public String getDomainString(long numberOfMatches) {
    // calculate how many "available" there are to make a match out of
    long allAvailableObjectsNumber = FilterModelSupport.getAvailableCountForModel(descriptor);

    // check for singular or plural result
    if ( numberOfMatches == 1){
      // The singular format takes only the total and the context. For example, with 12 available
      // it reads "1 Match of 12 available for ...".
      return String.format(ONE_MATCH, allAvailableObjectsNumber, getContext());
    } else {
      // Zero matches also use the plural form.
      return String.format(MULTIPLE_MATCHES_IN, numberOfMatches, allAvailableObjectsNumber, getContext());
    }
  }

  /**
   * Sets custom context. May be useful to override the default that corresponds to the descriptor.
   * @param context to use for constructing the domain string.
   */
  public void setContext(String context){
    this.context = context;
  }

  /**
   * {@inheritDoc}
   * @return the context of the underlying descriptor.
   */
  @Override
  protected String getContext(){
    // The context is computed lazily and cached. Once set, the superclass is not asked again, and
    // setContext(null) restores the default on the next call.
    if(context == null){
      context = super.getContext();
    }
    return context;
  }
}
