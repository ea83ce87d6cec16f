/*
 * Property editor whose combo choices are every continuum in the simulation's continuum manager,
 * with Continuum reported as the edited class.
 */
package star.common;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class ContinuumEditor extends NodeComboPropertyEditor
{
    @Override
    public Collection getOptions(Node node)
    {
        return getSimulation().getContinuumManager().getObjects();
    }

    protected Class getEditedClass()
    {
        return Continuum.class;
    }
}
