/*
 * Enumerated option choosing the adjoint solver's acceleration method, with the choice held as the
 * nested Type enum. Each Type constant carries the integer used for serialization and a display
 * name looked up from its constant name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Acceleration option of adjoint solver.
 */
public class AdjointAccelerationOption extends EnumeratedOption<AdjointAccelerationOption.Type>
{

    public enum Type implements Localizable, SerializableEnum
    {
        /**
         * The integers 0, 1 and 2 are the serialized values; the deprecated int constants below
         * repeat the same numbers for each method.
         */
        @StarField("Defect Correction") NONE(0),
        @StarField("GMRES-DR") RESTARTED_GMRES(1),
        @StarField("Flexible GMRES-DR") FLEXIBLE_GMRES(2);

        private final int value;
        private final String presentationName;

        private Type(int value)
        {
            this.value = value;
            // Localizer resolves the display text from the constant's name, so renaming a constant
            // changes the lookup key.
            this.presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue()
        {
            return this.value;
        }

        @Override
        public String getPresentationName()
        {
            return this.presentationName;
        }
    }


    // Deprecated integer constants
    @Deprecated
    public static final int NONE = 0;
    @Deprecated 
    public static final int RESTARTED_GMRES = 1;
    @Deprecated 
    public static final int FLEXIBLE_GMRES = 2;

    /**
     * Constructor
     *
     * @param key Object key.
     */
    public AdjointAccelerationOption(ClientServerObjectKey key)
    {
        super(key);
    }
}
