package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The settings defining the direction in the overset mesh hole tracing algorithm
 */
@StarBean(display = "Overset Direction Specification", hint = "Direction to control overset mesh hole cutting", visualId = "BoundaryConditionNodeIcon")
public class OversetDirectionSpecification extends EnumeratedOption<OversetDirectionSpecification.Type> {
    
    /**
     * Each direction carries a fixed integer from 0 to 5. These equal the deprecated int constants
     * below, so both forms select the same option. If one is changed, the other must change too.
     */
    public static enum Type implements Localizable, SerializableEnum {

        /**
         * The positive X direction controlling the hole cutting
         */
        @StarField("+X") POSITIVE_X(0),

        /**
         * The negative X direction controlling the hole cutting
         */
        @StarField("-X") NEGATIVE_X(1),

        /**
         * The positive Y direction controlling the hole cutting
         */
        @StarField("+Y") POSITIVE_Y(2),

        /**
         * The negative Y direction controlling the hole cutting
         */
        @StarField("-Y") NEGATIVE_Y(3),

        /**
         * The positive Z direction controlling the hole cutting
         */
        @StarField("+Z") POSITIVE_Z(4), 

        /**
         * The negative Z direction controlling the hole cutting
         */
        @StarField("-Z") NEGATIVE_Z(5);

        private final int value;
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
        
    /*Deprecated Constants Start*/
    @Deprecated
    public static final int POSITIVE_X = 0;

    /**
     * Equals Type.NEGATIVE_X.getValue(). The remaining constants likewise mirror their Type
     * values.
     */
    @Deprecated
    public static final int NEGATIVE_X = 1;

    @Deprecated
    public static final int POSITIVE_Y = 2;

    @Deprecated
    public static final int NEGATIVE_Y = 3;

    @Deprecated
    public static final int POSITIVE_Z = 4;

    @Deprecated
    public static final int NEGATIVE_Z = 5;
    /*Deprecated Constants End*/

    public OversetDirectionSpecification(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    @StarBeanProperty(display = "Direction", hint = "direction")
    public EnumeratedOptionInput<Type> getSelectedInput() {
        // Overridden only to attach the Direction display annotation. The behaviour is the
        // superclass's.
        return super.getSelectedInput();
    }

    /**
     * The editor leaves out spherical and cylindrical coordinate systems.
     */
    @StarBeanProperty(
        editor=CoordinateSystemEditor.class,
        expert=true, hint="Coordinate system the position is specified in",
        display="Coordinate System",
        stringValues = {
            @StarBeanProperty.StringValue(
                            key="excludeClass", value="SphericalCoordinateSystem,CylindricalCoordinateSystem"
                            )
        }        
    )
    public CoordinateSystem getCoordinateSystem() 
    {
        // Reads the "CoordinateSystem" child written by setCoordinateSystem.
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem newCoordinateSystem) 
    {
        set("CoordinateSystem",newCoordinateSystem);
    }
}
