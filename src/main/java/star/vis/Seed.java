/*
 * Abstract base for seeds that sit under a StreamPart, since getStreamPart casts the parent to
 * that type.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Seed", hint = "Seed")
public abstract class Seed extends ClientServerObject {
  public Seed(ClientServerObjectKey key) {
    super(key);
  }

  public StreamPart getStreamPart() {
    return (StreamPart) getParent();
  }
}
