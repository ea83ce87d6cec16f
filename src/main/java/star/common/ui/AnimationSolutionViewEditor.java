/*
 * Property editor options listing every solution view that has an animation, taken from the
 * simulation's first solution view collection.
 */
package star.common.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.SolutionView;
import star.common.SolutionViewCollection;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Finds proper options for a property that targets a SolutionView with animation.
 * To be used with NodeComboPropertyEditor.
 */
public class AnimationSolutionViewEditor extends NodeComboPropertyEditor {
    public Collection getOptions(Node node) {
        Vector<SolutionView> animationSolutionViews = new Vector<>();
        // Manager objects are scanned until a SolutionViewCollection is found.
        for (ClientServerObject cso : getSimulation().getManagerManager().getObjects()) {
            if (!(cso instanceof SolutionViewCollection)) continue;
            for (SolutionView solutionView : ((SolutionViewCollection) cso).getSolutionViews()) {
                if (solutionView.hasAnimation())
                    animationSolutionViews.add(solutionView);
            }
            // The loop stops after the first collection, so any later collections are never read.
            // If none exists, the result is empty.
            break;
        }
        return animationSolutionViews;
    }
}
