/*
 * Selects the stencil used to connect two mapped boundaries: compact, imprinted, or an internal
 * older imprinted variant. A new selection is dropped while the simulation is iterating. That
 * check reaches the simulation through the parent condition manager. The getters are overridden
 * only to attach bean metadata and to narrow the types.
 */
package star.common;

import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Interpolation Stencil",
          hint = "Use the compact (i.e., nearest neighbor), or imprinted stencil (i.e., all overlap faces) when connecting two boundaries.",
          visualId = "BoundaryConditionNodeIcon")
public class MappedInterfaceInterpolationOption extends FlexibleEnumeratedOption<MappedInterfaceInterpolationOption.Type>
{
    /**
     * Legacy integer aliases: COMPACT and NEARESTNEIGHBOR are both 0, and EXTENDED and
     * LEASTSQUARES are both 1. None of them maps to code 2.
     */
    @Deprecated public static final int COMPACT = 0;
    @Deprecated public static final int NEARESTNEIGHBOR = 0;
    @Deprecated public static final int EXTENDED = 1;
    @Deprecated public static final int LEASTSQUARES = 1;

    public enum Type implements Localizable, SerializableEnum {
        @StarField("Compact") COMPACT(0),
        @StarField("Imprinted") EXTENDED(1),
        /**
         * Code 2 carries the Internal annotation, which the two other choices lack.
         */
        @StarField("Old Imprinted")
        @Internal
        OLDIMPRINTED(2);

        private final int value;
        private final String presentationName;

        Type(int value) {
            this.value = value;
            this.presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue() {
            return value;
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

    public MappedInterfaceInterpolationOption(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Only delegates to the superclass; the override exists to type the list with this option's
     * enum.
     */
    @Override
    public List<MappedInterfaceInterpolationOption.Type> getElements() {
        return super.getElements();
    }

    @StarBeanProperty(display = "Stencil Type",
            hint = "The scheme used to build the connectivity map between the two boundaries.")
    @Override
    public EnumeratedOptionInput<Type> getSelectedInput() {
        return super.getSelectedInput();
    }
    
    private boolean isIterating()
    {
        // The parent must be a ConditionManager, otherwise the cast throws ClassCastException.
        Simulation sim = ((ConditionManager) getParent()).getSimulation();
        return sim.getSimulationIterator().isIterating();
    }

    @Override
    public void setSelectedInput(EnumeratedOptionInput<Type> newValue) {
        // While iterating, the requested input is ignored without any error, and the previous
        // selection stays.
        if (!isIterating())
            super.setSelectedInput(newValue);
    }
}
