package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * When an object (a representation) was last updated, as a number that grows with time.
 */
public class SerializableTimeStamp extends ClientServerObject {

  public SerializableTimeStamp(ClientServerObjectKey key) {
    super(key);
  }

  public long getTimeStamp() {
    return getLong("TimeStamp");
  }
}
