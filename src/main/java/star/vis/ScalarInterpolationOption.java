/*
 * Server-backed enumerated option selecting smooth or banded color interpolation of node values,
 * typed by the nested Type enum. ScalarDisplayer lists it as a child only while a node-smooth fill
 * mode is active.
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

/**
 * Selects how node values are interpolated for coloring: smooth or banded.
 */
@StarBean(display = "Color Interpolation", hint = "Color interpolation option for node values.  Smooth or Banded")
public class ScalarInterpolationOption extends EnumeratedOption<ScalarInterpolationOption.Type>
{
    /**
     * The values 0 and 1 are the persisted integers; the deprecated int constants below repeat
     * them, so SMOOTH equals Type.SMOOTH.getValue().
     */
    public enum Type implements Localizable, SerializableEnum
    {
        
        @StarField(value = "Smooth")
        SMOOTH(0),
        
        @StarField(value = "Banded")
        BANDED(1);

        private final int value;
        private final String presentationName;

        /**
         * The localized name is looked up by the constant's name, not by its display label.
         */
        private Type(int value)
        {
            this.value = value;
            this.presentationName = Localizer.getField(this.name());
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

    @Deprecated
    public static final int SMOOTH = 0;

    @Deprecated
    public static final int BANDED = 1;

    public ScalarInterpolationOption(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Overridden only to attach the bean annotation; the selection itself comes from
     * EnumeratedOption.
     */
    @Override
    @StarBeanProperty(display = "Interpolation", hint = "Smooth uses Gouraud shading, Banded uses a 1-D texture map to produce the bands.  Number of bands is taken from the Color Bar.")
    public EnumeratedOptionInput<Type> getSelectedInput()
    {
        return super.getSelectedInput();
    }
}
