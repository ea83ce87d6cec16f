package star.base.neo;

/**
 * Manager of association objects.
 * 
 */
public abstract class AssociationManagerBase<T extends AssociationBase> extends ClientServerObjectManager<T> {

  //============================================================
  // Constant Fields
  //============================================================

  /** PropertyName tag */
  public static final String PROPERTY_NAME_TAG = "PropertyName";

  //============================================================
  // Constructors
  //============================================================

  /**
   * Creates a new instance owned by the given server object key.
   *
   * @param key ServerObjectKey
   */
  protected AssociationManagerBase(ClientServerObjectKey key) {
    super(key);
  }

  //============================================================
  // Public Methods
  //============================================================

  /**
   * Returns the association property tag.
   *
   * @return String
   */
  public String getAssociationPropertyTag() {
    // Returns whatever the object holds under PROPERTY_NAME_TAG, so the tag comes from stored data
    // and is not fixed per subclass.
    return getString(PROPERTY_NAME_TAG);
  }

}
