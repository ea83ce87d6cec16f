package star.common;

import java.util.HashMap;
import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.SelectorDescriptor;

/**
 * Generic class for reference properties that must also satisfy a FilterModel to be valid.
 *
 * @param <T> Type of referenced object
 */
public class FilteredReference<T extends ClientServerObject>
  extends ClientServerObject {
  /**
   * Property keys for the context map, the filter model name and the referenced object.
   */
  private final static String CONTEXT_MAP_PROPERTY = "ContextMap";
  private final static String FILTER_MODEL_PROPERTY = "FilterModel";
  private final static String REFERENCED_PROPERTY = "ReferencedObject";

  // Cache of filter model match results per object
  private Map<CsoKeyProvider, Boolean> validObjects;

  /**
   * Constructor.
   *
   * @param key The CSO key that identifies this object
   */
  public FilteredReference(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the FilterModel used for filtering.
   * @return the associated model or null if none.
   */
  public FilterModel getFilterModel() {
    // The model is stored by name and looked up through valueOf. isValid treats a null model as
    // matching every object.
    return FilterModel.valueOf(getString(FILTER_MODEL_PROPERTY));
  }

  /**
   * Get context map for computing filter model.
   * @return Map
   */
  public NeoProperty getContextMap() {
    return getNeoProperty(CONTEXT_MAP_PROPERTY);
  }

  /**
   * Get the referenced object.
   * @return the associated object bound by the filter model.
   */
  public T getReferencedObject() {
    // setReferencedObject stores the object without testing it against the filter model; isValid
    // performs that test.
    return getClientServerObject(REFERENCED_PROPERTY);
  }

  /**
   * Set the referenced object from the known, valid set matching the filter model.
   * @param obj the object to bind
   */
  public void setReferencedObject(T obj) {
    set(REFERENCED_PROPERTY, obj);
  }

  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);

    // Cached results depend on the filter model and context map, so they are dropped whenever
    // either changes.
    if (FILTER_MODEL_PROPERTY.equals(property) || CONTEXT_MAP_PROPERTY.equals(property)) {
      // Changed filter model or context, clear existing matches
      clearValidObjectsCache();
    }
  }

  private void ensureValidObjectsCacheCreated() {
    // Created lazily, so a reference that is never validated holds no map.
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

  /**
   * Returns null for an object not checked yet, which is distinct from a cached false.
   */
  private Boolean isValidFromCache(CsoKeyProvider object) {
    if (validObjects == null) {
      return null;
    }

    return validObjects.get(object);
  }

  /**
   * @param object Object to check against filter model
   * @return true if object is valid, false otherwise
   */
  protected boolean isValidImpl(CsoKeyProvider object) {
    // Subclasses may override this. Its result is cached per object until the filter model or
    // context map changes.
    return FilterModelSupport.matchByModel(new SelectorDescriptor.Builder(this).build(), object);
  }

  private boolean matchAndCache(CsoKeyProvider object) {
    boolean valid = isValidImpl(object);

    cacheObject(object, valid);

    return valid;
  }

  /**
   * @param object Object to check against filter model
   * @throws NullPointerException when object given to check validity is null
   * @return true if object is valid, false otherwise
   */
  public boolean isValid(CsoKeyProvider object) {
    if (object == null) {
      throw new NullPointerException("Object cannot be null");
    }

    // Floating reference, all filter models match
    if (getFilterModel() == null) {
      return true;
    }

    // Cache hits depend on the equals and hashCode of the CsoKeyProvider, since the keys live in a
    // HashMap.
    Boolean valid = isValidFromCache(object);

    // A miss runs the match once and caches the result, including a false result.
    return valid == null ? matchAndCache(object) : valid.booleanValue();
  }
}
