/*
 * A boundary type marking a boundary as permeable for a phase; it only passes its key to the
 * BoundaryType constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A phase-specific Permeable boundary.
 */
@StarBean(display="Phase Permeable", hint="Phase-specific Permeable boundary type")
public class PhasePermeableBoundary extends BoundaryType {

  public PhasePermeableBoundary(ClientServerObjectKey key) {
    super(key);
  }
}
