/*
 * Server-side condition that holds one boolean flag, read and written under a single property key,
 * which turns explicit per-interface energy conservation on or off.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Explicit Energy Conservation",
          hint = "Perform explicit per interface energy conservation.",
          visualId = "BoundaryConditionNodeIcon")
public class MappedInterfaceExplicitEnergyConservationCondition extends ClientServerObject {

    /**
     * The getter and setter both use this key, so renaming it affects both.
     */
    public static final String CHECK_EXPLICITENERGYCONSERVATION = "CheckExplicitEnergyConservation";

    public MappedInterfaceExplicitEnergyConservationCondition(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Unlike the stencil and tolerance setters in this package, this write is applied even while
     * the simulation is iterating.
     */
    public void setCheckExplicitEnergyConservation(boolean newValue)
    {
      set(CHECK_EXPLICITENERGYCONSERVATION, newValue);
    }

    @StarBeanProperty(display = "Explicit Energy Conservation",
                          hint = "Perform explicit per interface energy conservation.")
    public boolean getCheckExplicitEnergyConservation() {
       return getBoolean(CHECK_EXPLICITENERGYCONSERVATION);
    }
}
