package star.vis;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Picks the three points of a Cartesian coordinate system: the origin, a point on the x axis and
 * a point in the xy plane.
 */
public class XYZCoordinateSystemDefinitionInteractor extends CoordinateSystemDefinitionInteractor<CoordinateSystemDefinitionActor> {

    @StarField("<html><b>Create Coordinate System:</b> Click mb1 to select the origin, mb3 to cancel.</html>")
    private static final String CLICK1 = Localizer.getField("CLICK1");

    @StarField("<html><b>Create Coordinate System:</b> Click mb1 to select a point on the x-axis, mb3 to cancel.</html>")
    private static final String CLICK2 = Localizer.getField("CLICK2");

    @StarField("<html><b>Create Coordinate System:</b> Click mb1 to select a point in the xy-plane, mb3 to cancel.</html>")
    private static final String CLICK3 = Localizer.getField("CLICK3");

    public XYZCoordinateSystemDefinitionInteractor(RenderWindowInteractor iren) {
        super(iren, new CoordinateSystemDefinitionActor(iren.getDrawableScene()));
    }

    @Override
    protected String getStatusBarTextForClick(int clickIndex) {
        // Index 0 asks for the origin, 1 for the x-axis point and 2 for the xy-plane point. Any
        // other index falls back to the first prompt.
        switch (clickIndex) {
            case 1:
                return CLICK2;
            case 2:
                return CLICK3;
            case 0:
            default:
                return CLICK1;
        }
    }
}
