/*
 * A Phase subtype for the interaction between two phases, owned by a PhaseInteractionManager. It
 * exposes its reference values manager and a DataFlavor for data transfer. It also has a read-only
 * Index property that returns the inherited phase number, and it orders by the text of toString.
 */
package star.common;

import java.awt.datatransfer.DataFlavor;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An extensible object representing the interaction between two phases.
 */
@StarBean(display="Phase Interaction", 
    hint="A collection of models defining an interaction between phases", inherit=false)
public class PhaseInteraction extends Phase implements Selectable, Comparable {

  /**
   * DataFlavor keyed on this class, which tags phase interactions in data transfers.
   */
  static public final DataFlavor PHASE_INTERACTION_FLAVOR =
    new DataFlavor(PhaseInteraction.class, "Phase Interaction");

  public PhaseInteraction(ClientServerObjectKey key) {
    super(key);
  }

  public PhaseInteractionManager getManager() {
    return (PhaseInteractionManager) getParent();
  }

  public ReferenceValueManager getReferenceValues() {
    return get(ReferenceValueManager.class);
  }

  @StarBeanProperty(display="Index", hint="Phase index", readOnly=true)
  public int getPhaseNumber() {
    // The override only attaches the read-only Index property annotation; the value comes
    // unchanged from Phase.
    return super.getPhaseNumber();
  }

  // For Comparable

  public int compareTo(Object anotherObject) {
    return toString().compareTo(anotherObject.toString());
  }


}
