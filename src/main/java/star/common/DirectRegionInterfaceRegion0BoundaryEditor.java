/*
 * Builds the combo-box choices for a boundary of region 0: a null entry followed by that region's
 * interface boundaries.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * The boundary selection box for region0
 *
 */
public class DirectRegionInterfaceRegion0BoundaryEditor extends NodeComboPropertyEditor
{
    public Collection getOptions(Node node)
    {
        Vector options = new Vector();
        options.add(null);

        // A null node yields a list that holds only the null entry.
        DirectRegionInterfaceProvider edgeInterface = (DirectRegionInterfaceProvider)node;

        if (edgeInterface != null)
        {        	
            // Only boundaries of type InterfaceBoundary are offered, in the order the boundary
            // manager returns them.
            Region region0 = edgeInterface.getRegion0();

            //Fill in the boundaries
            for (Object boundaryi : region0.getBoundaryManager().getObjectsOf(InterfaceBoundary.class))
            {
                options.add(boundaryi);
            }
        }

        return options;
    }
}
