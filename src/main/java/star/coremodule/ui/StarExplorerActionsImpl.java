package star.coremodule.ui;

import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.stream.Stream;

import org.netbeans.modules.openide.explorer.ExplorerActionsImpl;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.explorer.ExtendedDelete;
import org.openide.nodes.Node;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.OptionalCsoProvider;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;
import star.common.ui.ReferenceDependencyMultiviewDesc;
import star.coremodule.ApplicationManager;
import star.coremodule.PasteUtils;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Star specific implementation of ExplorerActionsImpl. Determines which cut/copy/paste/destroy
 * operations are valid for the given node or information.
 * 
 */
@Internal
public class StarExplorerActionsImpl extends ExplorerActionsImpl implements ExtendedDelete {
	@StarField("Object In Use")
	private static final String MSG_ObjectInUseTitle = Localizer.getField("MSG_ObjectInUseTitle");
	@StarField("%1$s is being used by another object and cannot be deleted.")
	private static final String MSG_ObjectInUseSimple = Localizer.getField("MSG_ObjectInUseSimple");
	@StarField("%1$d of these objects are being used by %2$d other objects and cannot be deleted.")
	private static final String MSG_ObjectsInUse = Localizer.getField("MSG_ObjectsInUse");

	@StarField("Details")
	private static final String DETAILS_OPTION = Localizer.getField("DETAILS_OPTION");

	/**
	 * Called every time the selected node(s) changes. Updates it's state based 
	 * on what was selected.
	 */
	protected void updateActionsState() {
		ExplorerActionsImpl.ActionStateUpdater stateUpdater;
		// The updater is read under the lock, but update() runs outside it.
		synchronized (this) {
			stateUpdater = actionStateUpdater;
		}
		if (stateUpdater != null) {
			stateUpdater.update();
		}
	}

	/**
	 * Checks to see if any of the selected objects are in use and reports back
	 * to the user.
	 *  
	 * @param sel Nodes that are selected/active.
	 * @return True if at least one object is in use, false otherwise.
	 */
	protected boolean inUse(Node[] sel) {

		ClientServerObject obj = null;
		int nInUse = 0;
		// This index lets the single in-use case reach its node without scanning the selection
		// again.
		int firstInUseIndex = -1;

		for (int i = 0; i < sel.length; i++) {
			// sel must not contain null entries, since Optional.of throws on null.
			Optional<OptionalCsoProvider> optional =
                Optional.of(sel[i])
                        .filter(OptionalCsoProvider.class::isInstance)
                        .map(OptionalCsoProvider.class::cast);

			// Nodes that are not OptionalCsoProvider, or that have no object, count as not in use.
			boolean inUse = 
                optional.flatMap(OptionalCsoProvider::getOptionalClientServerObject)
                        .map(ClientServerObject::inUse)
                        .orElse(false);

			if (inUse) {
				if (firstInUseIndex == -1) {
					firstInUseIndex = i;
				}
				++nInUse;
			}
		}
		if (nInUse > 0) {
			String msg;

			// If we have only one selected object in use, we can do a details option,
			// otherwise, we just inform the user how many objects are in use
			if (nInUse == 1) {
				OptionalCsoProvider provider = (OptionalCsoProvider) sel[firstInUseIndex];
				// The object is present here, because the first loop counted this node only when
				// it had one.
				obj = provider.getOptionalClientServerObject().get();
				msg = String.format(MSG_ObjectInUseSimple, sel[firstInUseIndex].getDisplayName());
			} else {
				
				// Referencing objects are counted once each. Example: A and B are both used by X,
				// and B is also used by Y; that gives nInUse 2 and refs.size() 2.
				HashSet<ClientServerObject> refs = new HashSet<>();

				for (int i = 0; i < sel.length; i++) {
					if(sel[i] instanceof OptionalCsoProvider) {
						OptionalCsoProvider provider = (OptionalCsoProvider)sel[i];
						
						provider.getOptionalClientServerObject()
						.ifPresent((c) -> {
							
							if(c.inUse()){
								refs.addAll(c.getReferences());
							}
						});
					}
				}

				msg = String.format(MSG_ObjectsInUse, nInUse, refs.size());
			}

			// Show a dialog to the user with choices for Details or Close
			Object option = DETAILS_OPTION;

			ArrayList<Object> options = new ArrayList<>();

			KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			Window activeWindow = manager.getActiveWindow();
			// Details is withheld while a modal dialog is active, and obj is only set when exactly
			// one object is in use.
			boolean showingModalDialog = (activeWindow instanceof Dialog) && (((Dialog) activeWindow).isModal());
			if (obj != null && !showingModalDialog) {
				options.add(DETAILS_OPTION);
				options.add(NotifyDescriptor.CLOSED_OPTION);
			} else {
				// Details is only offered for a single object outside of a modal dialog
				option = NotifyDescriptor.CLOSED_OPTION;
				options.add(option);
			}

			NotifyDescriptor desc = new NotifyDescriptor(
					msg,
					MSG_ObjectInUseTitle,
					NotifyDescriptor.OK_CANCEL_OPTION,
					NotifyDescriptor.WARNING_MESSAGE,
					options.toArray(),
					option);
			// selectedValue stays "" when no Details option is offered, so the equals check below
			// only matches after a Details choice.
			String selectedValue = "";
			if (obj != null){
				selectedValue = (DialogDisplayer.getDefault().notify(desc)).toString();
			} else {
				DialogDisplayer.getDefault().notify(desc);
			}

			// Open details multiview in a new window when requested
			if (selectedValue.equals(DETAILS_OPTION)){
				ReferenceDependencyMultiviewDesc.createReferenceDependencyMultiviewDesc(obj);
			}

			// This returns true whichever button was pressed, so the caller treats the selection
			// as in use.
			return true;
		}
		return false;
	}

	/**
	 * Override base method to disable such actions when the object is busy
	 * Returns true when root object is busy
	 */
	protected boolean isBusy() {
		// The object counts as busy only when a RootProcessObject is in the global context and it
		// is not active. With none present, it is never busy.
		RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
		if (rpo != null) {
			return !rpo.isActive();
		}
		return false;
	}

	/**
	 * Submits the selected nodes for deletion
	 * 
	 * @param sel Nodes to be deleted
	 */
	protected void deleteNodes(Node[] sel) {
		StarDelete deleter = new StarDelete();
		deleter.delete(sel);
	}

	/**
	 * The explorer's Delete (the platform asks its ExtendedDelete services first): a selection of
	 * simulation objects is refused while busy or in use (with the in-use dialog), else deleted
	 * once confirmed, after it has left the selection as in the platform's own Delete; any other
	 * selection is left to the platform.
	 */
	@Override
	public boolean delete(Node[] sel) {
		if (sel.length == 0 || !Stream.of(sel).allMatch(ClientServerObjectNode.class::isInstance)) {
			return false;
		}
		if (!isBusy() && !inUse(sel) && NeoGui.showYesNoDialog(sel.length == 1 ? JobManagerSubmissionNodeDeleteUtils.SINGLE_DELETE_TITLE
				: JobManagerSubmissionNodeDeleteUtils.MULTIPLE_DELETE_TITLE, sel.length == 1
				? String.format(JobManagerSubmissionNodeDeleteUtils.SINGLE_DELETE_MESSAGE, sel[0].getDisplayName())
				: String.format(JobManagerSubmissionNodeDeleteUtils.MULTIPLE_DELETE_MESSAGE, sel.length), null)) {
			StarExplorerUtils.clearSelection(sel);
			deleteNodes(sel);
		}
		return true;
	}

	
    /**
     * Can paste into node if it's not read-only and there is something on the clipboard that can be pasted into that node
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected boolean canPaste(Node node) {
    	// Do not allow pasting onto read only nodes
    	if (node instanceof ClientServerObjectNode){
    	    // Read-only nodes are refused before the base checks run.
    	    if(((ClientServerObjectNode)node).isReadOnly()){
    	    	return false;
    	    }
    	}
    	Transferable contents = getClipboard().getContents(this);
    	return contents != null && getPasteTypes(contents, node).length > 0;
    }
    
    /**
     * Can destroy node if it's not read-only
     */
    protected boolean canDestroy(Node node) {
    	if (node instanceof ClientServerObjectNode){
    	    if(((ClientServerObjectNode)node).isReadOnly()){
    	    	return false;
    	    }
    	}
    	return node.canDestroy();
    }

    /**
     * The override will disable paste actions when the active root's application mode does not
     * allow pasting from other simulations and the transferable contains connected cso's other
     * than those in the active root.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected PasteType[] getPasteTypes(Transferable transferable, Node node) {
        // Check if something is currently selected resulting in there being an active root:        
        RootProcessObject activeRpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
        if(activeRpo != null){

            // If so, then get that active root
            final RootObject activeRoot = activeRpo.getRootObject();
            // When there is no active root, or the mode allows cross-simulation paste, the base
            // behaviour applies.
            if(activeRoot != null && !activeRoot.getApplicationMode().canPasteFromOtherSim()){

                // If we are in a mode that dosn't allow pasting from other roots, check if the pasted objects are from the active root            
                final Stream<ClientServerObject> objects = PasteUtils.getObjects(transferable, ClientServerObject.class, ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
                // Only connected objects are checked; disconnected ones never block a paste.
                // allMatch on an empty stream is true, so a transferable with no connected objects
                // passes.
                final boolean allInSame = objects
                        .filter(ClientServerObject::isConnected)
                        .map(ApplicationManager.getSingleton()::getRootObject)
                        .allMatch(activeRoot::equals);

                // If not, then stop here and return nothing saying there is no paste type.
                if(!allInSame){
                    // An empty array means no paste type is offered for this node.
                    return new PasteType[0];
                }
            }
        }

        return node.getPasteTypes(transferable);  
    }
}
