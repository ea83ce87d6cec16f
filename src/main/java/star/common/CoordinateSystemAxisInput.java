package star.common;

import java.util.function.Supplier;

import star.locale.annotation.StarBean;

@StarBean(display="Coordinate System Axis", hint = "A coordinate system axis")
public class CoordinateSystemAxisInput extends VectorPhysicalQuantityInput {

    /**
     * Evaluated on every getErrorCode call, so the error state is never cached in this input.
     */
    private final Supplier<LocalCoordinateSystem.AxisInputErrorCode> errorCode;

    /**
     * Constructor for a UI input.
     * 
     * @param initialDimMag the initial vector quantity.
     * @param errorCode supplies the current error state of the axis.
     */
    public CoordinateSystemAxisInput(VectorPhysicalQuantity initialDimMag, Supplier<LocalCoordinateSystem.AxisInputErrorCode> errorCode) {
        super(initialDimMag);
        this.errorCode = errorCode;
    }
    
    public CoordinateSystemAxisInput(CoordinateSystemAxisInput copy) {
        super(copy);
        
        // The copy shares the same supplier, so both inputs always report the same error state.
        this.errorCode = copy.errorCode;
    }

    LocalCoordinateSystem.AxisInputErrorCode getErrorCode() {
        return   errorCode.get();
    }
}
