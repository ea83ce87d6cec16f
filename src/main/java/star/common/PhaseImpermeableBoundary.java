/*
 * A boundary type marking a boundary as impermeable for a phase; it only passes its key to the
 * BoundaryType constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A phase-specific impermeable boundary.
 */
@StarBean(display="Phase Impermeable", hint="Phase-specific Impermeable boundary type")
public class PhaseImpermeableBoundary extends BoundaryType {

  public PhaseImpermeableBoundary(ClientServerObjectKey key) {
    super(key);
  }

}
