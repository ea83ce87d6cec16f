package star.base.query;

import java.util.HashMap;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

/**
 * Client/server support for DynamicQuery.
 *
 */
@Internal
public final class DynamicQuerySupport extends ClientServerObject {
  
  static final String CREATE_DYNAMIC_QUERY_CMD = "CreateDynamicQuery";
  static final String DELETE_DYNAMIC_QUERY_CMD = "DeleteDynamicQuery";
  static final String UPDATE_DYNAMIC_QUERY_CMD = "UpdateDynamicQuery";
  
  static final String QUERY_KEY = "Query";
  static final String DOMAIN_PROVIDER_KEY = "DomainProvider";
  static final String DYNAMIC_QUERY_ID_KEY = "DynamicQueryId";
    
  private final Map<Long, DynamicQuery> dynamicQueryMap = new HashMap<>();
  
  public DynamicQuerySupport(ClientServerObjectKey key) {
    super(key);
  }
  
  /**
   * CALLED FROM THE SERVER.
   * Notifies the matching dynamic query, via the UI thread, that the result is dirty.
   * 
   * @param args properties holding the dynamic query id
   */
  public void notifyDynamicQueryResultIsDirty(NeoProperty args) {
    // The literal key equals DYNAMIC_QUERY_ID_KEY; unknown or already deleted ids are ignored.
    if (args != null && args.containsKey("DynamicQueryId")) {
      final Long dynamicQueryId = args.getLong("DynamicQueryId");
      DynamicQuery dynamicQuery = getDynamicQuery(dynamicQueryId);
      if (dynamicQuery != null) {
        dynamicQuery.onResultIsDirty();
      }
    }
  }

  /**
   * @return the dynamic query matching {@code dynamicQueryId}, or null
   */
  public DynamicQuery getDynamicQuery(Long dynamicQueryId) {
    return dynamicQueryMap.get(dynamicQueryId);
  }
  
  /**
   * @return an instance of {@link DynamicQuery}.
   */
  public DynamicQuery createDynamicQuery() {
    NeoProperty args = new NeoProperty();
    NeoProperty response = execute(CREATE_DYNAMIC_QUERY_CMD, args);
    
    final long dynamicQueryId = response.getLong("DynamicQueryId");
    // A reused id would let the new query replace a live one in the map, and the constructor
    // registers itself, so the id is checked before constructing.
    if (getDynamicQuery(dynamicQueryId) != null) {
      throw new IllegalStateException("DynamicQuery ID obtained from the server is not unique.");
    }
    return new DynamicQuery(this, dynamicQueryId);
  }
  
  /*
   * package-private
   */
  void putDynamicQuery(Long id, DynamicQuery dynamicQuery) {
    // Null ids or queries are ignored and never stored.
    if (id != null && dynamicQuery != null) {
      dynamicQueryMap.put(id, dynamicQuery);
    }
  }
  
  /**
   * Deletes the instance of {@link DynamicQuery} with ID = {@code DynamicQueryId}.
   * @return {@code DynamicQuery}.
   */
  public DynamicQuery deleteDynamicQuery(Long dynamicQueryId) {
    // Unknown ids return null without contacting the server; this also ends the recursion when
    // DynamicQuery.close calls back here.
    if (getDynamicQuery(dynamicQueryId) == null) {
      return null;
    }
    
    NeoProperty args = new NeoProperty();
    args.put(DYNAMIC_QUERY_ID_KEY, dynamicQueryId);
    // The server delete is sent before the local entry is removed.
    execute(DELETE_DYNAMIC_QUERY_CMD, args);
    
    DynamicQuery dynamicQuery = dynamicQueryMap.remove(dynamicQueryId);
    if (dynamicQuery != null) {
      // close() calls back into this method, which finds no entry and returns; close then clears
      // the instance's parent and id.
      dynamicQuery.close();
    }
    
    return dynamicQuery;
  }
  
  /**
   * Updates the {@link DynamicQuery} with the query and domain.
   * @param dynamicQueryId
   * @param query
   * @param domainProvider
   */
  public void updateDynamicQuery(Long dynamicQueryId, Query query, DomainProvider domainProvider) {
    // Unknown or deleted ids are ignored without a server call.
    if (getDynamicQuery(dynamicQueryId) == null) {
      return;
    }
    
    NeoProperty args = new NeoProperty();
    args.put(DYNAMIC_QUERY_ID_KEY, dynamicQueryId);
    // query and domainProvider must be non-null here.
    args.put(QUERY_KEY, query.toProperties());
    args.put(DOMAIN_PROVIDER_KEY, domainProvider.toProperties());
    
    execute(UPDATE_DYNAMIC_QUERY_CMD, args);
  }
}
