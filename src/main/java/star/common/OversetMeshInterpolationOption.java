/*
 * Option holding the interpolation method that overset meshes use: distance weighted, linear,
 * linear quasi-2D or least square. Each Type constant pairs a fixed integer, 0 to 3 in declaration
 * order, with a display name localized from the constant's name. The deprecated int constants
 * repeat those same integers, so an older caller passing LINEAR (1) selects the same choice as
 * Type.LINEAR.getValue().
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Specifies the interpolation option used for overset meshes.
 */
@StarBean(display="Interpolation Option", hint="Overset Mesh Interpolation Option", visualId="BoundaryConditionNodeIcon")
public class OversetMeshInterpolationOption extends EnumeratedOption<OversetMeshInterpolationOption.Type> {

     /**
     * Interpolation Option Enumerated Type
     */
    public static enum Type implements Localizable, SerializableEnum {

        /**
         * Distance weighted
         */
        @StarField("Distance weighted") DISTANCE(0),

        /**
         * Linear
         */
        @StarField("Linear") LINEAR(1),

        /**
         * LinearQuasi2D
         */
        @StarField("LinearQuasi2D") LINEARQUASI2D(2),
        
        /**
         * Least Square
         */
        @StarField("Least Square") LEASTSQUARE(3);

        /**
         * Set once in the constructor and returned by getValue; it equals the deprecated int
         * constant of the same name.
         */
        private final int value;
        private final String presentationName;

        private Type(int value) {
            this.value = value;
            // The localization key is the constant's own name, so renaming a constant also changes
            // the key used to look up its display name.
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
    
    /*Deprecated constants - Start*/
    
    @Deprecated
    public static final int DISTANCE = 0;

    @Deprecated
    public static final int LINEAR = 1;
    
    @Deprecated
    public static final int LINEARQUASI2D = 2;
    
    @Deprecated
    public static final int LEASTSQUARE = 3;
    
    /*Deprecated constants - END*/
    
    public OversetMeshInterpolationOption(ClientServerObjectKey key) {
        super(key);
    }
}
