package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Implicit or explicit connection across a mixing-plane interface, plus a mass conservation flag
 * that its doc ties to implicit mode.
 */
@StarBean(display = "Connectivity option", hint = "Select between implicit/explicit connection across Mixing-plane interface", visualId = "BoundaryConditionNodeIcon")
public class MixingPlaneConnectivityOption extends FlexibleEnumeratedOption<MixingPlaneConnectivityOption.Type>  {

    /**
     * Same numbers as the Type values; keep them in step.
     */
    @Deprecated
    public static final int IMPLICIT = 0, EXPLICIT = 1;

    public enum Type implements Localizable, SerializableEnum
    {
        @StarField("Implicit")
        IMPLICIT(0),
        @StarField("Explicit")
        EXPLICIT(1)
        ;
        private final int value;
        private final String presentationName;

        Type(int value)
        {
            this.value = value;
            // Resolved once, when the enum class loads.
            this.presentationName = Localizer.getField(this.name());
        }

        /**
         * @return the int representing the Enumerated state.
         */

        public int getValue()
        {
            return value;
        }

        public String getPresentationName() {
            return presentationName;
        }    }
    
    // __________________________________________________________________________
    //
    // Constructor
    // __________________________________________________________________________
    //
    
    public MixingPlaneConnectivityOption(ClientServerObjectKey key) {
        super(key);
    }

    // __________________________________________________________________________
    //
    //   Get / Set methods
    // __________________________________________________________________________
    //
    /**
     * Return the coarsen factor of the bins for explicit mixing plane. Always 2.
     *
     * @return the bin coarsen factor
     *
     * @see #setBinCoarsenFactor
     * @deprecated Do not use!
     */
    @Deprecated
    public double getBinCoarsenFactor() {
        // Always 2.0; setBinCoarsenFactor stores nothing.
        return 2.0;
    }

    /**
     * Has no effect.
     *
     * @param newValue the bin coarsen factor
     *
     * @see #getBinCoarsenFactor
     * @deprecated Do not use!
     */
    @Deprecated
    public void setBinCoarsenFactor(final double newValue)
    {
    }

    /**
     * Return true if implicit mixing plane mass conservation is enabled.
     *
     * @return true if implicit mixing plane mass conservation is enabled
     *
     * @see #setInterfaceMassConservation(boolean)
     */
    public boolean getInterfaceMassConservation()
    {
        // Stored as its own property, separate from the selected Type.
        return getBoolean("InterfaceMassConservation");
    }

    /**
     * Set whether to enable implicit mixing plane mass conservation.
     *
     * @param newValue the new value for interface mass conservation
     *
     * @see #getInterfaceMassConservation()
     */
    public void setInterfaceMassConservation(final boolean newValue)
    {
        set("InterfaceMassConservation", newValue);
    }
}
