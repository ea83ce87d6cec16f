/*
 * Holds the reference length and reference velocity for a Strouhal number as two child quantities
 * stored under the keys ReferenceLength and ReferenceVelocity. The input getters and setters
 * exposed as bean properties pass straight through to each child's input, so the children must
 * exist before they are used. journalChild names either child by its accessor.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(inherit = false, display = "Strouhal Number", hint = "Input used to define the Strouhal number")
public class StrouhalNumber extends ClientServerObject {

    /**
     * NeoObject constructor.
     */
    public StrouhalNumber(final ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Reference Length", hint = "Reference length Strouhal number")
    public ScalarPhysicalQuantityInput getReferenceLengthInput() {
        return getReferenceLength().getInput();
    }

    public void setReferenceLengthInput(ScalarPhysicalQuantityInput v) {
        getReferenceLength().setInput(v);
    }

    @StarBeanProperty(display = "Reference Velocity", hint = "Reference velocity Strouhal number")
    public ScalarPhysicalQuantityInput getReferenceVelocityInput() {
        return getReferenceVelocity().getInput();
    }

    public void setReferenceVelocityInput(ScalarPhysicalQuantityInput v) {
        getReferenceVelocity().setInput(v);
    }

    public ScalarPhysicalQuantity getReferenceLength() {
        return this.<ScalarPhysicalQuantity>getClientServerObject("ReferenceLength");
    }

    public ScalarPhysicalQuantity getReferenceVelocity() {
        return this.<ScalarPhysicalQuantity>getClientServerObject("ReferenceVelocity");
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // The prefix is built first and extended for a known child. For any other child, j is
        // replaced by the superclass result and the prefix is dropped. Children are matched by
        // identity.
        String j = asJournalSymbol() + "."
                ;

        if (child == getReferenceLength()) {
            j += "getReferenceLength()";
        } else if (child == getReferenceVelocity()) {
            j += "getReferenceVelocity()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
