/*
 * Supplies the field-function choices for an imported derived-data node, picked by the type string
 * of the node's representation. A finite-volume representation offers every time history field
 * function. A solution representation offers the scalar field functions whose names it reports as
 * available. Other nodes or types get only the manager's null function, which is always appended
 * last.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.report.ImportedModelDerivedData;
import star.base.report.ui.ImportedDerivedDataNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TimeHistoryFunctionEditor extends NodeComboPropertyEditor
{

    public TimeHistoryFunctionEditor()
    {
    }

    /**
     * Get the valid options for this method.
     */
    public Collection getOptions(Node node)
    {
        Vector options = new Vector();

        if (node instanceof ImportedDerivedDataNode)
        {
            ImportedDerivedDataNode imddn = (ImportedDerivedDataNode)node;
            ImportedModelDerivedData imdd = imddn.getImportedModelDerivedData();
            Representation rep = imdd.getRepresentation();

            Collection fieldFunctions = 
                getSimulation().getFieldFunctionManager().getObjects();
            // A representation type matching neither string leaves the list empty apart from the
            // null function.
            if ("FvRepresentation".equals(rep.getRepresentationType()))
            {
                Iterator it = fieldFunctions.iterator();
                while (it.hasNext())
                {
                    FieldFunction fieldFunction = (FieldFunction)it.next();
                    if (fieldFunction instanceof TimeHistoryFieldFunction)
                    {
                        options.add(fieldFunction);
                    }
                }
            }
            else if ("SolutionRepresentation".equals(rep.getRepresentationType()))
            {
                Iterator it = fieldFunctions.iterator();
                while (it.hasNext())
                {
                    FieldFunction fieldFunction = (FieldFunction)it.next();
                    // A function qualifies only if it is scalar and its name is available in this
                    // representation; the name check runs only for scalars.
                    if ((fieldFunction.getTypeAsEnum() == FieldFunctionTypeOption.Scalar)
                        && (rep.isAvailable(fieldFunction.getFunctionName())))
                    {
                        options.add(fieldFunction);
                    }
                }
            }

		}

        // The "none" choice is the manager's null function object rather than a null reference.
        options.add(getSimulation().getFieldFunctionManager().getNullFunction());
        return options;
    }
}
