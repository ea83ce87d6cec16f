package star.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.coremodule.SceneSelectionFilterData;
import star.vis.scenegraph.DrawableScene;

/**
 * AuxiliarySelectHandler is used to extend the handling of select event in third party
 * plugins.
 */
public abstract class AuxiliarySelectHandler implements Comparable<AuxiliarySelectHandler> {

    /**
     * Called when either select event happen on viewport, or auto scene update need to be processed here
     *
     * @param evt the select event
     * @param dscene drawable scene of current render view
     * @return true if this handler has done some actions for the select event
     * @deprecated use @AuxiliarySelectHandler.handleSelectHiddenObject instead
     */
    @Deprecated
    abstract public boolean handleClick(MouseEvent evt, DrawableScene dscene);

    /**
     * The selection bounds are reported by each subclass. The base class keeps none.
     */
    abstract public double[] getSelectedBounds();

    /**
     * The default handles nothing and returns false. Subclasses override it to claim the event.
     */
    public boolean handleSelectHiddenObject(MouseEvent evt, DrawableScene dscene, SelectHiddenObjectInteractor interactor) {
        return false;
    }

    /**
     * Returns false, meaning not handled, unless a subclass overrides it.
     */
    public boolean handleRubberBoxSelect(double xmin, double xmax, double ymin, double ymax, int modifiers, DrawableScene dscene) {
        return false;
    }

    public boolean handleRubberZoneSelect(DoubleVector points, int modifiers, DrawableScene dscene) {
        return false;
    }

    /**
     * Priority used to order select handlers
     *
     * @return priority value, default is 0
     */
    public int getPriority() {
        return 0;
    }

    @Override
    public int compareTo(AuxiliarySelectHandler auxiliarySelectHandler) {
        // Autoboxed ints compared ascending, so a lower priority sorts first.
        Integer thisPri = this.getPriority();
        Integer otherPri = auxiliarySelectHandler.getPriority();
        return thisPri.compareTo(otherPri);
    }

    /**
     * The default returns a newly constructed filter data on every call.
     */
    public SceneSelectionFilterData getSceneSelectionFilterData(){
        return new SceneSelectionFilterData();
    }
}
