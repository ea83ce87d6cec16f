package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;
import star.vis.LinePart;

/**
 * Node Editor for selecting appropriate LinePart's
 *
 */
public class LinePartEditor extends NodeComboPropertyEditor
{
    /**
     * Create the list of selectable line parts, followed by null.
     *
     * @param node
     *            node with selection options.
     *
     * @return list of possible options
     */
    @SuppressWarnings({ "unchecked", "PMD.EmptyMethodInAbstractClassShouldBeAbstract" })
    @Override
    public Collection getOptions(final Node node)
    {
        Vector options = new Vector();

        // Without a part manager, the list holds only the trailing null entry.
        if (getSimulation().getPartManager() != null)
        {
            Iterator it = getSimulation().getPartManager().getObjects().iterator();
            while (it.hasNext())
            {
                Part part = (Part) it.next();
                // Only line parts are offered, and they keep the manager's iteration order.
                if (part instanceof LinePart)
                {
                    options.add(part);
                }
            }
        }

        // The null entry makes it possible to choose no line part, and it means the list is never
        // empty.
        options.add(null);

        return options;
    }
}
