/*
 * Tree node for a transient imported model that can be deleted but not renamed, and whose context
 * menu holds only Delete.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.common.TransientImportedModel;

public class TransientImportedModelNode extends ImportedModelNode
{
    public TransientImportedModel _transientImportedModel = null;

    public TransientImportedModelNode(TransientImportedModel transientImportedModel) throws IntrospectionException {
        super(transientImportedModel);
        _transientImportedModel = transientImportedModel;
	}
    
    /**
     * Ignores ctxt and returns a one-element array holding DeleteAction, converted from the raw
     * LinkedList into a SystemAction array.
     */
    public Action[] getActions(boolean ctxt) {
        LinkedList actions = new LinkedList();
        actions.add(SystemAction.get(DeleteAction.class));
        
        SystemAction[] result = new SystemAction[actions.size()];
        return (SystemAction[]) actions.toArray(result);
    }    
    
    public boolean canDestroy() {
        return true;
    }    
    
    public boolean canRename() {
        return false;
    }    

}
