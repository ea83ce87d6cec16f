package star.base.report;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * The editor for selecting data set function objects.
 *
 */
public class DataSetFunctionEditor extends NodeComboPropertyEditor
{
    /**
     * Gets the data set functions objects in the simulation.
     *
     * @param node The tree node.
     * @return The options collection.
     */
    @Override
    public Collection getOptions(Node node)
    {
        final Vector options = new Vector();
        // The null entry comes first, so the combo offers an empty choice before any function.
        options.add(null);
        options.addAll(getSimulation().getDataSetFunctionManager().getObjects());
        return options;
    }
}
