/*
 * Holds the selected tessellation density for CAD parts as an enumerated option over Type,
 * together with a block of detailed parameters stored as a NeoProperty. The deprecated int
 * constants carry the same numbers as the enum values.
 */
package star.meshing;

import java.util.EnumSet;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Tessellation Density", hint="Tessellation density for CAD Parts")
public class TessellationDensityOption extends EnumeratedOption<TessellationDensityOption.Type>
{
    /**
     * An enumeration of all the possible tessellation density types.
     */
    public enum Type implements Localizable, SerializableEnum
    {
        /**
         * Each constant's number is the value returned by getValue and matches the deprecated int
         * constant of the same name; for example, MEDIUM is 2 in both.
         */
        @StarField("Very Coarse")  VERY_COARSE (0),
        @StarField("Coarse")       COARSE (1),
        @StarField("Medium")       MEDIUM (2),
        @StarField("Fine")         FINE (3),
        @StarField("Very Fine")    VERY_FINE (4),
        @StarField("Distance-biased") DISTANCE_BIASED (5),
        @StarField("User-Defined")    USER_DEFINED (6);

        /**
         * These are the two advanced choices; BASIC_OPTIONS is their complement, which holds the
         * five levels VERY_COARSE through VERY_FINE.
         */
        public static final EnumSet<TessellationDensityOption.Type> ADVANCED_OPTIONS
                = EnumSet.of(DISTANCE_BIASED, USER_DEFINED);
        public static final EnumSet<TessellationDensityOption.Type> BASIC_OPTIONS
                = EnumSet.complementOf(ADVANCED_OPTIONS);

        private final int value;
        private final String presentationName;

        private Type(int value)
        {
            this.value = value;
            // Resolved once, when the enum class initializes, by looking up the constant's name,
            // such as "VERY_FINE", through Localizer.
            this.presentationName = Localizer.getField(name());
        }

        public int getValue()
        {
            return value;
        }

        public String getPresentationName()
        {
            return presentationName;
        }
    }

    @Deprecated
    public static final int VERY_COARSE = 0;

    @Deprecated
    public static final int COARSE = 1;

    @Deprecated
    public static final int MEDIUM = 2;

    @Deprecated
    public static final int FINE = 3;

    @Deprecated
    public static final int VERY_FINE = 4;

    @Deprecated
    public static final int DISTANCE_BIASED = 5;

    @Deprecated
    public static final int USER_DEFINED = 6;

    public TessellationDensityOption(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     *
     * @return TessellationParameters
     */
    public TessellationParameters getDetailedParameters()
    {
        // Builds a new TessellationParameters from the current "DetailedParameters" property on
        // every call.
        NeoProperty props = getNeoProperty("DetailedParameters");
        return new TessellationParameters(props);
    }

    /**
     *
     * @param params params
     */
    public void setDetailedParameters(TessellationParameters params)
    {
        // Stores the converted property with setSilently, then journals the change with the params
        // object itself as the recorded value.
        setSilently("DetailedParameters", params.toNeoProperty());
        journalPropertyChange("DetailedParameters", params);
    }

    @Override
    @StarBeanProperty(display="Tessellation Density", hint="Specify tessellation density for CAD parts")
    public EnumeratedOptionInput<Type> getSelectedInput()
    {
        // Overridden only to attach the bean property annotation; the selection logic is the
        // inherited one.
        return super.getSelectedInput();
    }

}
