package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Overset Topology", hint = "Overset Topology", visualId = "BoundaryConditionNodeIcon")
public class OversetTopology extends EnumeratedOption<OversetTopology.Type>
{
    /**
     * The integers 0 to 3 equal the deprecated int constants below. If a Type value changes, the
     * matching constant must change too.
     */
    public static enum Type implements Localizable, SerializableEnum 
    {
        @StarField("Automatic") AUTOMATIC(0),
        @StarField("Piston") PISTON(1),
        @StarField("Direction") DIRECTION(2),
        @StarField("Bounded") BOUNDED(3);

        /**
         * Integer value corresponding to this euum constant.
         */
        private final int value;

        /**
         * Field name
         */
        private final String presentationName;

        private Type(int value) {
            this.value = value;
            // The display name is looked up by constant name, so renaming a constant changes its
            // localization key.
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
    * The topological data is extracted by walking from the outside of
    * the overset mesh towards the inside. The in/out triangles on the
    * surface of the overset mesh are identified. This automatic method
    * works if no overset cell span multiple parts of the overset mesh.
    */
    @Deprecated
    public static final int AUTOMATIC = 0;

    /**
    * This overset cutting method is currently deprecated and is not for
    * end-user use.
    */
    @Deprecated
    public static final int PISTON = 1;

    /** 
    * In some cases, such as the valves in the intake manifold, it may be
    * necessary to provide the direction in which the cutting is to be applied.
    * This option makes the re-orientation easier.
     */
    @Deprecated
    public static final int DIRECTION = 2;

    /**
    * In some cases, such as the sails on a boat, the overset cell spans multiple parts.
    * Hence hole tracing from the outside, does not work. To deal with this, one 
    * will need to manually pick the parts of the overset mesh surface that should be
    * deleted (a closed boundary for tracing purposes is aided by using intersections 
    * of parts, preventing the need to manually construct restrained from the original 
    * mesh). The topological data is then extracted by walking from the anchor toward the 
    * extraction boundary in the manually chosen direction.
    */
    @Deprecated
    public static final int BOUNDED = 3;

    public OversetTopology(ClientServerObjectKey key) 
    {
        // Adds no state and hands the key to EnumeratedOption unchanged.
        super(key);
    }
}
