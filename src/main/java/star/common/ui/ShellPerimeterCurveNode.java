package star.common.ui;

import java.beans.IntrospectionException;

import star.common.GeometryPart;
import star.common.Region;
import star.common.ShellPerimeterCurve;
import star.common.ShellRegion;

public class ShellPerimeterCurveNode extends PartCurveNode {

    /**
     * Constructor
     *
     * @param aCurve The shell perimeter curve this is to make a node for
     */
    public ShellPerimeterCurveNode(ShellPerimeterCurve aCurve) throws IntrospectionException {
        super(aCurve);

        // If the region of this curve is a shell then make this property
        // unwritable
        GeometryPart part = aCurve.getPart();
        Region reg = part.hasRegion();
        // The Boundary property is made read-only only when the part's region is a ShellRegion.
        // This is checked once, when the node is built.
        if ((reg != null) && (reg instanceof ShellRegion)) {
            setPropertyWriteAllowed("Boundary", false);
        }
    }

}
