package star.common;

import java.awt.datatransfer.DataFlavor;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Eulerian phase within a Eulerian phase manager.
 */

@StarBean(display = "Eulerian Phase", hint = "Eulerian phase", inherit = false)
public class EulerianPhase extends Phase implements Selectable, Comparable {

    /**
     * DataFlavor identifying Eulerian phases in data transfers.
     */
    public static final DataFlavor EULERIAN_PHASE_FLAVOR = new DataFlavor(EulerianPhase.class, "Eulerian Phase");

    /**
     * The Eulerian Phase constructor
     *
     * @param originKey ClientServerObjectKey
     */
    public EulerianPhase(final ClientServerObjectKey originKey) {
        super(originKey);
    }

    /**
     * Returns the manager that owns this phase.
     *
     * @return the parent Eulerian phase manager
     */
    public EulerianPhaseManager getManager() {
        // The cast assumes the parent is always a EulerianPhaseManager; any other parent throws
        // ClassCastException.
        return((EulerianPhaseManager) this.getParent());
    }

    /**
     * Returns the index of this phase.
     *
     * @return integer value of phase Number
     */
    @Override
    @StarBeanProperty(display = "Index", hint = "Phase index", readOnly = true)
    public int getPhaseNumber() {
        // Overridden only to expose the phase index as a read-only Index property; the value comes
        // from Phase.
        return super.getPhaseNumber();
    }

    /**
     * Compares the string representations of this object and the provided object.
     *
     * @param anotherObject Object
     * @return integer
     */
    @Override
    public int compareTo(Object anotherObject) {
        // Orders by display text, so distinct phases with equal text compare as 0; a null argument
        // throws NullPointerException.
        return this.toString().compareTo(anotherObject.toString());
    }
}
