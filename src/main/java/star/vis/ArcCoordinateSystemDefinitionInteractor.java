/*
 * Supplies the status-bar prompt for each step of a three-point circle pick that defines a
 * coordinate system. The base interactor is given a new definition actor built on the window's
 * drawable scene, and it asks this class which prompt to show for the current click index.
 */
package star.vis;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ArcCoordinateSystemDefinitionInteractor extends CoordinateSystemDefinitionInteractor<CoordinateSystemDefinitionActor> {

    @StarField("<html><b>Create Coordinate System:</b> Click mb1 to select the first point of circle, mb3 to cancel.</html>")
    private static final String CLICK1 = Localizer.getField("CLICK1");

    @StarField("<html><b>Create Coordinate System:</b> Click mb1 to select the second point of circle, mb3 to cancel.</html>")
    private static final String CLICK2 = Localizer.getField("CLICK2");

    @StarField("<html><b>Create Coordinate System:</b> Click mb1 to define the third point of the circle, mb3 to cancel.</html>")
    private static final String CLICK3 = Localizer.getField("CLICK3");

    public ArcCoordinateSystemDefinitionInteractor(RenderWindowInteractor iren) {
        super(iren, new CoordinateSystemDefinitionActor(iren.getDrawableScene()));
    }

    @Override
    protected String getStatusBarTextForClick(int clickIndex) {
        // Index 1 maps to the second-point prompt and index 2 to the third. Index 0 and every
        // other value, including negatives or 3, fall back to the first-point prompt.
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
