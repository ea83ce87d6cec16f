/*
 * Tree node for an imported model whose context menu depends on capability flags the model
 * reports. getActions reads five booleans from the model's action property each time the menu is
 * built. It adds import, deform, map, export and project actions, in that fixed order, for each
 * flag that is true. Delete is always last, and the node can always be destroyed.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoProperty;
import star.base.neo.ui.NamedObjectNode;
import star.common.ImportedModel;
import star.coremodule.actions.CreateCaeModelFromMeshProjectionAction;
import star.coremodule.actions.DeformImportedModelUsingDisplacementsAction;
import star.coremodule.actions.ImportCaeDataAction;
import star.coremodule.actions.ImportedModelMapAction;
import star.coremodule.actions.MappedDataExporterAction;

public class ImportedModelNode extends NamedObjectNode
{

   private ImportedModel _model;
   
   public ImportedModelNode(ImportedModel importedModel)
     throws IntrospectionException
   {
       super(importedModel, importedModel);
       _model = importedModel;
   }
   
    @Override
    public Action[] getActions(boolean ctxt)
    {
        LinkedList actions = new LinkedList();
        // Queried on every call, so the menu follows the model's current capabilities.
        NeoProperty modelActions = _model.getModelActions();
        boolean canImport = modelActions.getBoolean("canImport");
        boolean canDeform = modelActions.getBoolean("canDeform");
        boolean canExport = modelActions.getBoolean("canExport");
        boolean canMap = modelActions.getBoolean("canMap");
        boolean canProject = modelActions.getBoolean("canProject");
        
        if (canImport)
        {
            actions.add(SystemAction.get(ImportCaeDataAction.class));
        }
        
        if (canDeform)
        {
            actions.add(SystemAction.get(DeformImportedModelUsingDisplacementsAction.class));
        }
        
        if (canMap)
        {
            actions.add(SystemAction.get(ImportedModelMapAction.class));
        }
        
        if (canExport)
        {
            actions.add(SystemAction.get(MappedDataExporterAction.class));
        }

        if (canProject)
        {
            actions.add(SystemAction.get(CreateCaeModelFromMeshProjectionAction.class));
        }
        
        // A separator goes in only when at least one capability action was added. For example,
        // with only canMap and canExport true the menu is map, export, separator, delete; with
        // none true it is just delete.
        if (!actions.isEmpty())
        {
            actions.add(null);
        }
        
        actions.add(SystemAction.get(DeleteAction.class));
        
        SystemAction result[] = new SystemAction[actions.size()];
        return (SystemAction[])actions.toArray(result);
    }

    @Override
    public boolean canDestroy()
    {
        return true;
    }
}
