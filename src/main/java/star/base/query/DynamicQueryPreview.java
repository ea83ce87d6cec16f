package star.base.query;

import java.util.logging.Level;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.common.RootObjectDomainProvider;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorItemCollection;

@Internal
public class DynamicQueryPreview extends QueryPreview {

  private static final Logger logger = Logger.getLogger(DynamicQueryPreview.class.getName());
  
  static final String QUERY_RESULTS_PAGE_SIZE_KEY = "QueryResultsPageSize";
  /**
   * Page size the server is asked to cap results at.
   */
  static final int QUERY_RESULTS_PAGE_SIZE = 1000;
  
  private DynamicQueryResult dynamicQueryResult;
  private boolean resultsTruncated = false;
  
  public DynamicQueryPreview() {
    super();
  }
    
  /**
   * Reloads the preview whenever the server marks the dynamic result dirty.
   */
  private final ResultChangedListener resultChangedListener = new ResultChangedListener() {
    @Override
    public void resultChanged(ResultChangedEvent e) {
      updateFromResult();
    }
  };
  
  @Override
  public void disconnect() {
    super.disconnect();
    // Closing the result releases the server-side query and stops further notifications.
    closeResult();
  }
  
  @Override
  public PreviewType getType() {
    return PreviewType.Dynamic;
  }
  
  /*
   * (non-Javadoc)
   * @see star.base.query.QueryPreview#haveResultsBeenTruncated()
   */
  @Override
  protected boolean haveResultsBeenTruncated() {
    return resultsTruncated;
  }
  
  private void closeResult() {
    if (dynamicQueryResult != null) {
      dynamicQueryResult.removeResultChangedListener(resultChangedListener);
      dynamicQueryResult.close();
      dynamicQueryResult = null;
    }
  }
  
  @Override
  public void updateImpl(Query query, RootObjectDomainProvider domainProvider) {
    // The dynamic result is created once and reused; later updates only send the new query and
    // domain.
    if (dynamicQueryResult == null) {
      closeResult();
      dynamicQueryResult = query.createDynamicResults(domainProvider.getRootObject());
      dynamicQueryResult.addResultChangedListener(resultChangedListener);
    }
    
    dynamicQueryResult.setQuery(query, domainProvider);
  }
  
  @Override
  protected long getNumberOfMatches(SelectorItemCollection collection) {
    long numMatches = super.getNumberOfMatches(collection);
    long totalAvailable = collection.getTotalAvailableForModel();
    
    // If the number of matches is limited, then getTotalAvailableForModel tells us the total matches before
    // limiting the results, as we've asked the server to do.  If this value differs from the number of results 
    // returned, then add a warning.
    resultsTruncated = numMatches == QUERY_RESULTS_PAGE_SIZE && totalAvailable > numMatches;
    
    // The uncapped total is reported: 1000 returned of 5000 available gives 5000 matches and a
    // truncation warning; 800 of 800 gives no warning.
    return totalAvailable;
  }
  
  /*
   * Overridden - grab all matching results for the active model, using the model descriptor
   * of the dynamic query result.
   */
  @Override
  protected SelectorItemCollection getAllAvailableForModel() {
    SelectorItemCollection collection = null;
    if (dynamicQueryResult != null) {
      // Calls the superclass directly, so the page-size entry added by this class's override is
      // not applied.
      collection = super.getAvailableForModel(dynamicQueryResult.getModelDescriptor());
    }
    return collection;
  }
  
  /*
   * Overridden - limit results by a hard-coded amount so that results are limited when returned to the client
   */
  @Override
  protected SelectorItemCollection getAvailableForModel(ModelDescriptor modelDescriptor) {
    NeoProperty contextMap = modelDescriptor.getContextMap().copy();
    // The page size goes into a new descriptor built from the given one.
    contextMap.put(QUERY_RESULTS_PAGE_SIZE_KEY, QUERY_RESULTS_PAGE_SIZE);

    modelDescriptor = new SelectorDescriptor.Builder(modelDescriptor).contextMap(contextMap).build();
    
    return super.getAvailableForModel(modelDescriptor);
  }
  
  private void updateFromResult() {
    try {
      // getModelDescriptor throws IllegalStateException once the query is closed; a late
      // notification is then only logged.
      loadResults(dynamicQueryResult.getModelDescriptor());
    } catch (IllegalStateException e) {
      logger.log(Level.INFO, "Unable to update from results", e);
    }
  }
}
