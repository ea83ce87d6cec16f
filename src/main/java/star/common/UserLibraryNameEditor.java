package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Combo editor for selecting User Function Shared Library.
 */
public class UserLibraryNameEditor extends NodeComboPropertyEditor
{
    /**
     * Get options of the combo box - user shared libraries.
     * @param node cookie to an actual node carrying the property
     * @return an empty (unbound) option followed by the names of all user libraries
     */
    @Override
    public Collection getOptions(Node node)
    {
        // The empty first entry is the unbound choice, which UserLibrary shows as its not-bound
        // marker. Library names follow in manager order.
        Vector<String> libNames = new Vector<String>();
        // add unbound option
        libNames.add("");
       
        for(UserLibrary lib: getSimulation().getUserFunctionManager().getObjects())
            libNames.add(lib.getLibraryName());
        
        return libNames;
    }
}
