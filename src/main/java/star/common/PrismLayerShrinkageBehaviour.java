/*
 * Enumerated option choosing how prism layers shrink at a boundary among four constants, each
 * holding a fixed integer code and a display name localized from its constant name; the class also
 * re-declares the inherited selected input so that it carries its own property display name and
 * hint.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The PrismLayerShrinkageBehaviour class selects the shrinkage behaviour of prism layers related to the boundary.
 * @see BoundaryRegion
*/
@StarBean(display = "Prism Layer Shrinkage Behaviour", hint = "Select option for controlling the shrinkage behaviour related to the boundary", visualId = "BoundaryConditionNodeIcon")
public class PrismLayerShrinkageBehaviour extends EnumeratedOption<PrismLayerShrinkageBehaviour.Type>{

    public enum Type implements Localizable, SerializableEnum {
        @StarField("Automatic")
        AUTOMATIC(0),
        /**
         * SPECIFIED is deprecated yet still declared with code 1; because every code is given
         * explicitly, DISABLED and ENABLED keep 2 and 3 whether or not it remains.
         */
        @StarField("Specified")
        @Deprecated
        SPECIFIED(1),
        @StarField("Disabled")
        DISABLED(2),
        @StarField("Enabled")
        ENABLED(3);

        private final int value;
        private final String presentationName;

        private Type(int value) {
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
    
    /**
     * Create a PrismLayerShrinkageBehaviour object
     * 
     * @param key key
     */
    public PrismLayerShrinkageBehaviour(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * {@inheritDoc}
     */
    @StarBeanProperty(display = "Shrinkage Behaviour", hint = "Select option for controlling the shrinkage behaviour related to the boundary")
    @Override
    public EnumeratedOptionInput<PrismLayerShrinkageBehaviour.Type> getSelectedInput() {
        // The override adds no logic of its own; it delegates to the superclass and differs from
        // it only by its annotation.
        return super.getSelectedInput();
    }
}
