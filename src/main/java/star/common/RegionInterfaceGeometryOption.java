/*
 * Enumerated option that chooses whether direct region interface geometry comes from regions or
 * from contacts. The nested Type enum gives each choice a fixed integer value and a localized
 * display name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Geometry", hint = "Specify source of direct region interface geometry")
public class RegionInterfaceGeometryOption extends EnumeratedOption<RegionInterfaceGeometryOption.Type>
{

    /*
     * Enum value constant
     */
    public static enum Type implements Localizable, SerializableEnum
    {
        /**
         * The integer passed to each constant is what getValue returns as its serialized value:
         * REGIONS is 0 and CONTACTS is 1.
         */
        @StarField("Regions")
        REGIONS(0),

        @StarField("Contacts")
        CONTACTS(1);

        private final int value;
        private final String presentationName;

        Type(int value)
        {
            this.value = value;
            // The display name is looked up once per constant, using the constant's name as the
            // key, when the enum is first initialized.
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

    public RegionInterfaceGeometryOption(ClientServerObjectKey key) 
    { 
        super(key);
    }

    /**
     * Overrides only to attach the bean-property annotation. It returns the inherited input
     * unchanged.
     */
    @StarBeanProperty(display = "Geometry", hint = "Specify source of direct region interface geometry")
    public EnumeratedOptionInput<Type> getSelectedInput()
    {
        return super.getSelectedInput();
    }
}
