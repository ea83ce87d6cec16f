package star.base.neo;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An optional property.
 * 
 */
@StarBean(display = "Association", hint = "An optional property")
public abstract class AssociationBase extends ClientServerObject {

  //============================================================
  // Constant Fields
  //============================================================

  /** AttachTo tag */
  public static final String ATTACHTO_TAG = "AttachTo";

  //============================================================
  // Constructors
  //============================================================

  /**
   * Creates a new instance owned by the given server object key.
   *
   * @param key ServerObjectKey
   */
  protected AssociationBase(ClientServerObjectKey key) {
    super(key);
  }

  //============================================================
  // Public Methods
  //============================================================

  /**
   * Returns the ClientServerObject which has the association property.
   *
   * @return ClientServerObject
   */
  @StarBeanProperty(display = "Attached To", hint = "An ClientServerObject which has the association property")
  public ClientServerObject getAttachTo() {
    // The owner is stored as a property under ATTACHTO_TAG, so changing that tag string changes
    // which stored value this reads.
    return getClientServerObject(ATTACHTO_TAG);
  }

}
