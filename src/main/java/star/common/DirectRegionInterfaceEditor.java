/*
 * Supplies a combo-box choice list holding every DirectRegionInterface known to the simulation's
 * interface manager, headed by a null entry.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Direct Region Interface combobox editor
 *
 */
public class DirectRegionInterfaceEditor extends NodeComboPropertyEditor
{
    public Collection getOptions(Node node)
    {
        Vector options = new Vector();
        // The leading null lets the user clear the selection.
        options.add(null);
        
        for (Object interfacei : getSimulation().getInterfaceManager().getObjectsOf(DirectRegionInterface.class))
        {
            options.add(interfacei);
        }
        
        return options;
    }
    
}
