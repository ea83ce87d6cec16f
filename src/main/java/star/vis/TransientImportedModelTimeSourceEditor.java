/*
 * Builds the combo box choices for the annotation's model property by walking the imported models
 * of the current simulation and keeping the transient ones, in the manager's order. The node
 * argument is never read.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.ImportedModel;
import star.common.ImportedModelManager;
import star.common.TransientImportedModel;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TransientImportedModelTimeSourceEditor extends NodeComboPropertyEditor
{
    @Override
    @SuppressWarnings("rawtypes")
    public Collection getOptions(Node node)
    {
        ImportedModelManager importedModelManager = getSimulation().getImportedModelManager();

        Collection<ImportedModel> importedModels = importedModelManager.getObjects();

        Collection<ClientServerObject> options = new Vector<ClientServerObject>();

        for(ImportedModel im : importedModels)
        {
            // Other kinds of imported model are left out, so the list offers only models that
            // carry a time.
            if(im instanceof TransientImportedModel)
            {
                options.add(im);
            }
        }

        return options;
    }
}
