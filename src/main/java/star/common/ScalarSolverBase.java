/*
 * Adds an under-relaxation factor and a named ramp calculator manager to the scalar solver base.
 * The factor is a server-side child fetched under the UrfQuantity key. Its input getter and setter
 * pass straight through to that quantity's input, so the property sheet edits it in place.
 * getChildren lists the ramp manager ahead of the parent's children, and journalChild names the
 * ramp manager and the factor by their getters.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Scalar", hint = "Scalar solver")
public class ScalarSolverBase extends ScalarSolverBaseNoUrf {

    public ScalarSolverBase(ClientServerObjectKey key) {
        super(key);
    }

    public ScalarPhysicalQuantity getUrfQuantity() {
        return (ScalarPhysicalQuantity) getClientServerObject("UrfQuantity");
    }

    @StarBeanProperty(display = "Under-Relaxation Factor",
            hint = "Implicit under-relaxation: Improves stability and convergence of the linear system.")
    public ScalarPhysicalQuantityInput getUrfQuantityInput() {
        return getUrfQuantity().getInput();
    }

    public void setUrfQuantityInput(ScalarPhysicalQuantityInput v) {
        getUrfQuantity().setInput(v);
    }

    @Deprecated
    /**
     * The under-relaxation factor of the equation being solved by this solver,
     * in UI units.
     */
    public double getUrf() {
        // Gives the value in UI units. A factor defined by an expression is evaluated on the
        // server and converted from SI first.
        return getUrfQuantity().getRawValue();
    }

    @Deprecated
    public void setUrf(double newValue) {
        getUrfQuantity().setValue(newValue);
    }
    
    @StarField("Under-Relaxation Factor Ramp")
    private static final String RAMP_NAME = Localizer.getField("RAMP_NAME");

    public RampCalculatorManager getRampCalculatorManager() {
        // The manager is looked up by the localized RAMP_NAME string.
        return getNamedRampCalculatorManager(RAMP_NAME);
    }

    @Override
    public boolean isEmpty() { return false; }

    @Override
    public Collection<Object> getChildren() {
        Vector<Object> keys = new Vector<Object>();
        keys.add(getRampCalculatorManager());
        keys.addAll(super.getChildren());
        return keys;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // This is an identity comparison, so child must be the very object these getters return.
        // Any other child goes to the parent, whose full string replaces the prefix built above.
        if ( child == getRampCalculatorManager()) {
            j += "getRampCalculatorManager()";    
        } else if (child == getUrfQuantity()) {
            j += "getUrfQuantity()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
