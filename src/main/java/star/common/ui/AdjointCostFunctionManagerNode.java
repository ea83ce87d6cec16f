/*
 * Tree node for the adjoint cost function manager, offering a New menu built from its sorted
 * creators, edit, paste and refresh actions. Pasting a cost function creates a new one of the same
 * class in this manager, labelled with the copy text, in addition to the paste types the base
 * class offers.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.NeoStringComparator;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.AdjointCostFunction;
import star.common.AdjointCostFunctionManager;
import star.common.ClientServerCreator;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class AdjointCostFunctionManagerNode extends ClientServerObjectManagerNode {
    AdjointCostFunctionManager _costFunctionManager;

    public AdjointCostFunctionManagerNode(AdjointCostFunctionManager model) throws IntrospectionException {
        super(model);
        _costFunctionManager = model;
    }
    
    public AdjointCostFunctionManager getAdjointCostFunctionManager() {
        return _costFunctionManager;
    }

    protected SystemAction[] createActions() {
        // The null entry is shown as a separator between the edit action and paste and refresh.
        return new SystemAction[]{
        	SystemAction.get(NewAdjointCostFunctionAction.class),
            getEditAction(),
            null,
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class)
        };
    }
    
    @StarAction(display="New")
    public static class NewAdjointCostFunctionAction extends NewObjectAction{}

    public NewType[] getNewTypes() {
        // Copies the creators into a Vector so sorting does not reorder the manager's collection.
        Vector<ClientServerCreator> creators = new Vector<ClientServerCreator>(getAdjointCostFunctionManager().getCreatorManager().getObjects());
        Collections.sort(creators, new NeoStringComparator());
        return (new ClientServerCreatorNewTypeArray(this)).getNewTypes(creators);
    }

    @StarField("Copy cost function")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    /**
     * Paste type that copies a cost function into this manager under the copy label.
     */
    private class AdjointCostFunctionPasteType extends RenameableTypePasteType<AdjointCostFunction> {
    	public AdjointCostFunctionPasteType(AdjointCostFunction data) {
            super(AdjointCostFunctionManagerNode.this, data, COPY_LABEL);
    	}

    	protected AdjointCostFunction createNew() {
            // The new object has the same runtime class as the copied cost function.
            return getAdjointCostFunctionManager().createAdjointCostFunction(getCopySource().getClass());
    	}
    }

    /**
     * Keeps the base paste types and adds a cost function paste only when the transferable carries
     * the cost function flavor.
     */
    protected void createPasteTypes(Transferable t, List pasteTypes) {
    	super.createPasteTypes(t, pasteTypes);
    	try {
            if (t.isDataFlavorSupported(AdjointCostFunctionNode.COST_FUNCTION_FLAVOR)) {
            	AdjointCostFunction costFunction = (AdjointCostFunction) t.getTransferData(AdjointCostFunctionNode.COST_FUNCTION_FLAVOR);
                 pasteTypes.add(new AdjointCostFunctionPasteType(costFunction));
            }
        } catch(Exception e) {
            // Any failure reading the data is printed, and the list keeps what the base class
            // added.
            e.printStackTrace();
        }
    }

}
