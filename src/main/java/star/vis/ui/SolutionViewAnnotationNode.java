/*
 * Provides a tree node for solution view annotations; it returns an empty action array, so the
 * node offers no actions.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.vis.SolutionViewAnnotation;

public class SolutionViewAnnotationNode extends AnnotationNode {

    public SolutionViewAnnotationNode(SolutionViewAnnotation ann) throws IntrospectionException {
        super(ann);
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[0];
    }
}
