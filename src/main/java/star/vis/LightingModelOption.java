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

@StarBean(display = "Lighting Model", hint = "Global lighting model")
public class LightingModelOption extends EnumeratedOption<LightingModelOption.Type>
{
    /**
     * The per vertex lighting model
     */
    @Deprecated
    public static final int GOURAUD     = 0;

    /**
     * The per pixel lighting model
     */
    @Deprecated
    public static final int BLINN_PHONG = 1;

    /**
     * The warm/cool coloring model
     */
    @Deprecated
    public static final int GOOCH       = 2;

    /**
     * The cartoon-like model
     */
    @Deprecated
    public static final int TOON        = 3;

    /**
     * This enum restricts the set of enumerants for a lighting model.
     */
    public static enum Type implements Localizable, SerializableEnum
    {

        /**
         * Each enumerant carries the deprecated int constant of the same name as its value, so
         * code that still passes those ints maps one to one onto these enumerants; keep the two
         * sets in step.
         */
        @StarField("Per Vertex Lighting")
        GOURAUD(LightingModelOption.GOURAUD),
        @StarField("Per Pixel Lighting")
        BLINN_PHONG(LightingModelOption.BLINN_PHONG),
        /**
         * GOOCH and TOON stay defined so stored values still resolve, but both are marked
         * deprecated like their int constants.
         */
        @Deprecated
        @StarField("Warm/Cool Color Shading")
        GOOCH(LightingModelOption.GOOCH),
        @Deprecated
        @StarField("Cartoon Shading")
        TOON(LightingModelOption.TOON);

        /**
         * Constructor.
         *
         * @param value The external presentation of {@code this} lighting model.
         */
        private Type(final int value)
        {
            this.value = value;
            // The presentation name is looked up once, from the enumerant name, and held in a
            // final field for the life of the constant.
            this.presentationName = Localizer.getField(this.name());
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

        private final int value;
        private final String presentationName;
    }

    /**
     * Constructs a Lighting Model object.
     *
     * @param key The client server object key.
     */
    public LightingModelOption(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    @StarBeanProperty(display = "Lighting Model", hint = "Global lighting model")
    public EnumeratedOptionInput<Type> getSelectedInput()
    {
        return super.getSelectedInput();
    }

}
