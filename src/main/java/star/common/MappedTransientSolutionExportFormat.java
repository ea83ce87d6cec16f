/*
 * Enumerated option choosing between two export file formats, trn and mat. Each format has an
 * integer value and an enum name, and the name doubles as the file extension. Parallel boolean
 * arrays, indexed by that integer value, record which export features each format supports.
 * getExtIndex maps an extension string back to that index.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MappedTransientSolutionExportFormat extends EnumeratedOption<MappedTransientSolutionExportFormat.Type>
{
    @StarField("%1$s (*.%2$s)")
    private static final String DESC_FORM = Localizer.getField("DESC_FORM");
    

    @Deprecated
    public static final int trn = 0, mat = 1;

    public enum Type implements Localizable, SerializableEnum

    {
        @StarField("trn export files")
        trn(0),
        @StarField("mat export files")
        mat(1);

        private final int value;
        private final String description;

        Type(int value)
        {
            this.value = value;
            // Looked up by the constant's name, for example "trn".
            this.description = (Localizer.getField(this.name()));
        }

        public int getValue()
        {
            return value;
        }

        public String getPresentationName()
        {
            // With the default pattern, trn yields its description followed by "(*.trn)".
            return String.format(DESC_FORM, description, getExtension());
        }

        public String getExtension()
        {
            return this.name();
        }
    }

    public MappedTransientSolutionExportFormat(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Index 0 is trn and index 1 is mat, matching Type.getValue, so each array must keep one entry
     * per constant in that order.
     */
    public static final boolean SUPPORTS_SOLUTION_ONLY[] = new boolean[]
    {
        true, true
    };
    public static final boolean SUPPORTS_BOUNDARIES[] = new boolean[]
    {
        true, true
    };
    public static final boolean SUPPORTS_REGIONS[] = new boolean[]
    {
        false, false
    };
    public static final boolean SUPPORTS_DERIVED_PARTS[] = new boolean[]
    {
        false, false
    };
    public static final boolean SUPPORTS_APPEND_DATA[] = new boolean[]
    {
        true, true
    };

    public static int getExtIndex(String ext)
    {
        try
        {
            // Enum.valueOf is case-sensitive and throws for unknown names, so "TRN" or "csv" reach
            // the catch and return -1. A null ext throws NullPointerException, which is not
            // caught.
            Type value = Type.valueOf(Type.class, ext);
            if(value == null)
                return -1;
            else
                return value.getValue();
            
        }
        catch (java.lang.IllegalArgumentException e)
        {
            return -1;
        }
    }
}
