package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.base.query.ManagerWithQuery;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.SelectorDescriptor;

/**
 * This is a superclass for managers supporting the filter model. The class contains logic for
 * accessing the filter model and context, as well as for catching property changes in the manager
 * so that caches can be flushed as needed.
 */
public abstract class ManagerWithFilterModel<T extends ClientServerObject> extends ManagerWithQuery<T> {

    private static final String CONTEXT_PROPERTY = "Context";
    private static final String CONTEXT_MAP_PROPERTY = "ContextMap";
    private static final String FILTER_MODEL_PROPERTY = "FilterModel";

    /**
     * Cache of objects checked against the current model and context. Associates a CSO to a boolean indicating
     * whether it is valid against the filter model.
     */
    private Map<CsoKeyProvider, Boolean> validObjects;

    protected ManagerWithFilterModel(ClientServerObjectKey key) {
        super(key);
    }

    public FilterModel getFilterModel() {
        return FilterModel.valueOf(getString(FILTER_MODEL_PROPERTY));
    }

    /**
     * @deprecated use {@link #getContextMap()}
     */
    @Deprecated
    public List<String> getContext() {
        return getVector(CONTEXT_PROPERTY);
    }

    public NeoProperty getContextMap() {
        return getNeoProperty(CONTEXT_MAP_PROPERTY);
    }

    @Override
    protected void firePropertyChange(String property) {
        // Only FilterModel, Context and ContextMap changes clear the cache; changes to any other property keep
        // the cached results.
        super.firePropertyChange(property);

        // When either the filter model or context changes the associations in the cache are invalidated
        if (FILTER_MODEL_PROPERTY.equals(property) || CONTEXT_PROPERTY.equals(property)
                || CONTEXT_MAP_PROPERTY.equals(property)) {
            clearValidObjectsCache();
        }
    }

    private void ensureValidObjectsCacheCreated() {
        if (validObjects == null) {
            validObjects = new HashMap<>();
        }
    }

    private void clearValidObjectsCache() {
        if (validObjects != null) {
            validObjects.clear();
        }
    }

    private void cacheObject(CsoKeyProvider object, boolean valid) {
        ensureValidObjectsCacheCreated();
        validObjects.put(object, valid);
    }

    private Boolean isValidFromCache(CsoKeyProvider object) {
        if (validObjects == null) {
            return null;
        }
        return validObjects.get(object);
    }

    protected boolean isValidImpl(CsoKeyProvider object) {
        // A fresh descriptor is built on each call, so the current model and context are always
        // used.
        return FilterModelSupport.matchByModel(new SelectorDescriptor.Builder(this).build(), object);
    }

    protected Set<String> filterToValid(Collection<? extends CsoKeyProvider> objects) {
        return FilterModelSupport.filterByModel(new SelectorDescriptor.Builder(this).build(), objects);
    }

    private boolean matchAndCache(CsoKeyProvider object) {
        boolean valid = isValidImpl(object);
        cacheObject(object, valid);
        return valid;
    }

    private boolean matchAndCache(Collection<? extends CsoKeyProvider> objects) {
        // The filter reports valid objects by key string, so each object is looked up through
        // getObjectKeyAsString.
        Set<String> filteredObjects = filterToValid(objects);
        for (CsoKeyProvider object : objects) {
            cacheObject(object, filteredObjects.contains(object.getObjectKeyAsString()));
        }
        // True only when every object passed. For example, 3 objects with 2 keys returned gives
        // false, yet all 3 results are cached.
        if (filteredObjects.size() == objects.size()) {
            return true;
        }
        return false;
    }

    /**
     * Checks an object against the current filter model. Caches the result.
     *
     * @param object the object to check
     * @return {@code true} if the object is acceptable for the current filter model.
     */
    public boolean isValid(CsoKeyProvider object) {

        if (object == null) {
            throw new NullPointerException("Object cannot be null");
        }

        // If the model is null, we don't need to filter
        if (getFilterModel() == null) {
            return true;
        }

        // On a cache hit the stored result is returned without consulting the filter.
        Boolean valid = isValidFromCache(object);
        if (valid == null) {
            return matchAndCache(object);
        }
        return valid;
    }

    /**
     * Checks a collection of objects against the current filter model. Caches the results.
     *
     * @param objects the objects to check
     * @return {@code true} if all objects are valid against the filter model.
     */
    public boolean isValid(Collection<? extends CsoKeyProvider> objects) {

        if (objects == null) {
            throw new NullPointerException("Objects cannot be null");
        }

        // If the model is null, we don't need to filter
        if (getFilterModel() == null) {
            return true;
        }

        Collection<CsoKeyProvider> objectsToFilter = new ArrayList<>();
        // Cached results are reused and only unknown objects go to the filter. A single cached
        // false ends the check at once, before any filtering.
        for (CsoKeyProvider object : objects) {
            Boolean validFromCache = isValidFromCache(object);
            if (validFromCache == null) {
                objectsToFilter.add(object);
            }
            if (Boolean.FALSE.equals(validFromCache)) {
                return false;
            }
        }

        // An empty input also reaches this point and counts as all valid.
        if (objectsToFilter.isEmpty()) {
            return true;
        }

        return matchAndCache(objectsToFilter);
    }
}
