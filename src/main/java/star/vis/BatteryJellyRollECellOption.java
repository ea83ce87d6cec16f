/*
 * Enumerated option that picks which e-cells of a battery jelly roll take part in the unrolled
 * display: both inner and outer, inner only, or outer only. The selection itself is held by
 * EnumeratedOption. This class supplies the Type enum and re-declares getSelectedInput only to
 * attach its own property labels.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "E-cells", hint = "E-cells to view display.")
public class BatteryJellyRollECellOption extends EnumeratedOption<BatteryJellyRollECellOption.Type>
{

    public static enum Type implements Localizable, SerializableEnum
    {
        @StarField(value = "Inner and outer")
        INNER_AND_OUTERS(0),
        @StarField(value = "Inner")
        INNER(1),
        @StarField(value = "Outer")
        OUTER(2);

        private final int value;
        private final String presentationName;

        private Type(int value)
        {
            this.value = value;
            // The display name is resolved from the constant's name when the enum is initialised.
            presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue()
        {
            return value;
        }

        @Override
        public String getPresentationName()
        {
            return presentationName;
        }
    }

    public BatteryJellyRollECellOption(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    @StarBeanProperty(display = "E-cells", hint = "E-cells to unroll in display.")
    public EnumeratedOptionInput<BatteryJellyRollECellOption.Type> getSelectedInput()
    {
        return super.getSelectedInput();
    }

    /**
     * These deprecated integers mirror the Type values 0, 1 and 2, so older integer-based code and
     * the enum agree; changing one requires changing the other.
     */
    @Deprecated
    public final static int INNER_AND_OUTERS = 0;
    @Deprecated
    public final static int INNER = 1;
    @Deprecated
    public final static int OUTER = 2;
}
