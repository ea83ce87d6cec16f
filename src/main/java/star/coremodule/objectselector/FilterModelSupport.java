package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.ManagerWithFilterModel;
import star.common.RootObject;

/**
 * <p>
 * Centralized API for server-side FilterModel support
 * for client-side UI.
 */
public class FilterModelSupport {

  // constants
  private static final String GET_AVAILABLE_COMMAND = "GetAvailableForModel";
  private static final String GET_AVAILABLE_COUNT_COMMAND = "GetAvailableCountForModel";
  private static final String DATA = "Data";
  private static final String TOTAL_AVAILABLE = "TotalAvailable";
  private static final String AVAILABLE_FILTERS = "AvailableFilters";
  private static final String SOURCE_OBJECT = "SourceObject";
  private static final String SOURCE_OBJECTS = "SourceObjects";
  private static final String SOURCE_OBJECT_MANAGER = "SourceObjectManager";
  private static final String FILTER_BY_COMMAND = "FilterByModel";
  private static final String MATCH_BY_COMMAND = "MatchByModel";
  private static final String MATCHING_KEYS = "MatchingKeys";
  private static final String MATCH = "Match";
  private static final String COUNT = "Count";
  /**
   * The limit is inclusive: 10 available counts as small, 11 does not.
   */
  private static final int MAX_SMALL_COUNT = 10;

  /**
   * Returns all the available-for-filter-model
   * objects for the given model from the server.
   * @param descriptor to use for "available" source objects.
   * @return the collection of objects that can be used
   *          by the selector.
   */
  public static SelectorItemCollection getAvailableForModel(ModelDescriptor descriptor) {
    // ContextMap, Context and ExclusionListProvider are optional in the response and pass through
    // as null when absent. Data and TotalAvailable are read without a check.
    NeoProperty response = executeAvailableModelRequest(descriptor, GET_AVAILABLE_COMMAND);
    NeoProperty contextMap = null;
    if(response.containsKey("ContextMap")){
      contextMap = response.getNeoProperty("ContextMap");
    }
    List<String> context = null;
    if(response.containsKey("Context")){
      context = new ArrayList<>(response.getVector("Context"));
    }
    
    ManagerWithFilterModel<?> exclusionListProvider = null;
    if(response.containsKey("ExclusionListProvider")){
      // The provider is resolved through the descriptor's root object registry.
      exclusionListProvider = (ManagerWithFilterModel<?>) response.getObject("ExclusionListProvider", descriptor.getRootObject().getObjectRegistry());
    }

    List<String> availableFilters = null;
    // check to see if there are any available filters in the response
    if(response.containsKey(AVAILABLE_FILTERS)) {
      // When present, the filter list is a mutable copy. When absent, it is an immutable empty
      // list, so callers must not add to it.
      availableFilters = new ArrayList<>(response.getVector(AVAILABLE_FILTERS));
    } else {
      availableFilters = Collections.emptyList();
    }

    SelectorItemCollection collection = new SelectorItemCollection(
        descriptor.getRootObject()
        ,descriptor.getModel()
        ,descriptor.isMultiSelect()
        ,descriptor.getSelectionType()
        , new ArrayList<>(response.getVector(DATA))
        , availableFilters
        ,contextMap
        ,context
        ,exclusionListProvider
        ,descriptor.getNameResolver()
    );
    // The total arrives as a long here, while getAvailableCountForModel reads its count as an int.
    collection.setTotalAvailableForModel(response.getLong(TOTAL_AVAILABLE));
    return collection;
  }

  /**
   * Gets the <em>number</em> of items that are "available"
   * in the descriptor.
   *
   * @param descriptor to determine the available objects.
   * @return how many objects are available to the selector.
   */
  public static int getAvailableCountForModel(ModelDescriptor descriptor) {
    NeoProperty response = executeAvailableModelRequest(descriptor, GET_AVAILABLE_COUNT_COMMAND);
    return response.getInt(COUNT);
  }

  /**
   * Determines whether the number of available items form the descriptor result in a "small count",
   * as defined by {@value #MAX_SMALL_COUNT}.
   *
   * @param descriptor whose available objects are counted.
   * @return true if the available count is at most {@value #MAX_SMALL_COUNT}.
   */
  public static boolean modelHasSmallAvailableCount(ModelDescriptor descriptor) {
    // Each call goes back to the server. The count is not cached.
    return (getAvailableCountForModel(descriptor) <= MAX_SMALL_COUNT);
  }

  /**
   * <p>
   * Creates, executes, and returns
   * the property that is a result of the
   * given command and the given descriptor.
   *
   * @param descriptor to convert to parameter property.
   * @param command to execute e.g. return all available objects.
   * @return response property to access results.
   */
  private static NeoProperty executeAvailableModelRequest(ModelDescriptor descriptor, String command) {
    RootObject rootObject = descriptor.getRootObject();
    NeoProperty args = ModelDescriptor.Utils.serialize(descriptor, true);
    // The command runs on the descriptor's root object, so the result reflects that root object's
    // current contents.
    NeoProperty response = rootObject.execute(command, args);
    return response;
  }

  /**
   * <p>
   * Compares the given source objects against the given descriptor's
   * Model to see which of the source objects meet the filter model's criteria and returns
   * a set of the keys of all the source objects that match.
   *
   * @param descriptor we can match against and return matches from
   * @param sourceObjects we can compare against
   * @return a set of matching source object keys
   */
  public static Set<String> filterByModel(ModelDescriptor descriptor, Collection<? extends CsoKeyProvider> sourceObjects){
    NeoProperty args = ModelDescriptor.Utils.serialize(descriptor);
    // Only the objects' keys are sent. The server compares them by key, not by instance.
    args.put(SOURCE_OBJECTS, NeoCommandHelper.getObjectsAsKeys(sourceObjects));
    NeoProperty response = descriptor.getRootObject().execute(FILTER_BY_COMMAND, args);
    // The keys go into a set, so any duplicates collapse and the order is not kept.
    return new HashSet<>(response.getVector(MATCHING_KEYS));
  }

  /**
   * <p>
   * Compares the objects in the source object manager against the given descriptor's
   * Model to see which of them meet the filter model's criteria and returns
   * a set of the keys of all the source objects that match.
   * @param descriptor we can match against and return matches from
   * @param sourceObjectManager container of source objects we can compare against
   * @return a set of matching source object keys
   */
  public static Set<String> filterByModel(ModelDescriptor descriptor, CsoKeyProvider sourceObjectManager){
    NeoProperty args = ModelDescriptor.Utils.serialize(descriptor);
    // The manager's key is sent instead of a list of objects, and the server compares the objects
    // that manager holds.
    args.put(SOURCE_OBJECT_MANAGER, sourceObjectManager.getObjectKeyAsString());
    NeoProperty response = descriptor.getRootObject().execute(FILTER_BY_COMMAND, args);
    return new HashSet<>(response.getVector(MATCHING_KEYS));
  }

  /**
   * Determines whether the given source objects match the given descriptor's FilterModel.
   *
   * @param descriptor we can match against
   * @param sourceObjects we can compare against
   * @return true if all source objects match; false otherwise.
   */
  public static boolean matchByModel(ModelDescriptor descriptor, Collection<? extends CsoKeyProvider> sourceObjects){
    NeoProperty args = ModelDescriptor.Utils.serialize(descriptor);
    args.put(SOURCE_OBJECTS, NeoCommandHelper.getObjectsAsKeys(sourceObjects));
    NeoProperty response = descriptor.getRootObject().execute(MATCH_BY_COMMAND, args);
    // There is one boolean for the whole collection, not one per object.
    return response.getBoolean(MATCH);
  }

  /**
   * Determines whether the given source object matches the given descriptor's FilterModel.
   * @param descriptor we can match against
   * @param sourceObject we can compare against
   * @return true if the source object matches; false otherwise.
   */
  public static boolean matchByModel(ModelDescriptor descriptor, CsoKeyProvider sourceObject){
    NeoProperty args = ModelDescriptor.Utils.serialize(descriptor);
    args.put(SOURCE_OBJECT, sourceObject.getObjectKeyAsString());
    NeoProperty response = descriptor.getRootObject().execute(MATCH_BY_COMMAND, args);
    return response.getBoolean(MATCH);
  }
}
