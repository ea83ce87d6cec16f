/*
 * Offers every transform held by the simulation's transform manager as the choices of a node combo
 * property editor, whatever node is given.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class VisTransformEditor extends NodeComboPropertyEditor
{
    public VisTransformEditor() {}

    @Override
    public Collection getOptions(Node node) {
        return getSimulation().getTransformManager().getTransforms();
    }
}
