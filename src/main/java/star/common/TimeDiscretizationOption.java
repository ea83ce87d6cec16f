package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * <p>The discretization scheme for the temporal derivative.<p>
 * <p></p>Valid values are <code>SECOND_ORDER</code> or <code>FIRST_ORDER</code>.<p>
 */
public class TimeDiscretizationOption extends EnumeratedOption<TimeDiscretizationOption.Type>
{
    
    /**
     * Selectable values.
     **/
    public enum Type implements Localizable, SerializableEnum
    {
        /**
         * A discretization with second-order accuracy in time.
         **/
        @StarField("2nd-order") 
        SECOND_ORDER(1),

        /**
         * A discretization with first-order accuracy in time.
         **/
        @StarField("1st-order") 
        FIRST_ORDER(0);

        /**
         * Integer code for this choice, matching the deprecated int constants on the outer class
         * (SECOND_ORDER = 1, FIRST_ORDER = 0), so the two must change together.
         */
        private final int value;
        private final String presentationName;

        private Type(final int value)
        {
            this.value = value;
            // The display name is looked up once, when the enum is built, keyed by the constant's
            // name, and kept in a final field.
            this.presentationName = Localizer.getField(this.name());
        }

        public int getValue()
        {
            return this.value;
        }

        public String getPresentationName()
        {
            return this.presentationName;
        }
    }

    /**
     *  An equivalent int value for SECOND_ORDER to maintain API compatibility.
     **/
    @Deprecated
    public static final int SECOND_ORDER = 1;

    /**
     *  An equivalent int value for FIRST_ORDER to maintain API compatibility.
     **/
    @Deprecated
    public static final int FIRST_ORDER = 0;


    /**
     * Constructor for internal use only.
     * @param key The key for Client-Server communication.
     */
    public TimeDiscretizationOption(ClientServerObjectKey key)
    {
        super(key);
    }
}
