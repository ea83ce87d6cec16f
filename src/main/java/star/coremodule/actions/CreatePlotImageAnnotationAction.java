/*
 * Adds plot image annotations for the selected plots, giving the base annotation action both the
 * selection and the manager call that builds each annotation, and limits the action to simulation
 * roots.
 */
package star.coremodule.actions;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JMenuItem;

import star.common.StarPlot;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.vis.AnnotationManager;
import star.vis.ViewObjectAnnotation;

@StarAction(display="Create Plot Image Annotation")
public class CreatePlotImageAnnotationAction
        extends CreateViewObjectAnnotationAction<StarPlot> {

    @Override
    protected ViewObjectAnnotation<StarPlot> createAnnotation(
            AnnotationManager manager,
            StarPlot viewObject) {
        return manager.createPlotImage(viewObject);
    }

    @Override
    protected Collection<StarPlot> getSelected() {
        return lookupObjects(StarPlot.class);
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when the inherited checks pass and the root process object is a simulation.
        return super.isEnabled() &&
            getRootProcessObject() instanceof SimulationProcessObject;
    }
    
    @Override
    protected JMenuItem getPopupPresenter(Action action) {
        JMenuItem item = super.getPopupPresenter(action);
        
        if(item != null)
        {
            // Outside a simulation the popup item is flagged to be hidden rather than shown greyed
            // out.
            if(! (getRootProcessObject() instanceof SimulationProcessObject))
            {
                item.putClientProperty("hideWhenDisabled",Boolean.TRUE);
            }
        }
        return item;
    }
}
