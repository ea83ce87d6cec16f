package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/** Generic Objects for new import. Do not create this object by user. */
@StarBean(display = "New Imported Model", hint = "A new Imported Model")
public abstract class NewImport extends NamedObject {
  /**
   * Only forwards the key; the class adds no state of its own.
   */
  public NewImport(ClientServerObjectKey key) {
    super(key);
  }
}
