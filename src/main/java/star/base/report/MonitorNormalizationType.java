/*
 * Shared base for the normalization modes; each subclass decides where its normalization factor
 * comes from.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public abstract class MonitorNormalizationType
  extends ClientServerObject {

  public MonitorNormalizationType(ClientServerObjectKey key) {
    super(key);
  }

  public abstract double getNormalizationFactor();

}
