/*
 * Assigns the selected part-surface contacts to an interface picked in an object selector.
 * getDescriptor builds the selector once, preselecting an interface the contacts share.
 * applySelection records the picked interfaces and attaches the contacts to the first one, or
 * detaches them when nothing is picked. performAction then reveals that interface in the tree.
 */
package star.common.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.common.BoundaryInterface;
import star.common.FilterModel;
import star.common.PartSurfaceContact;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

/** Assign a set of {@link PartSurfaceContact}s to an existing interface */
@StarAction(display = "Existing...")
public class AssignContactToExistingInterfaceAction extends AssignExistingObjectsAction<PartSurfaceContact> {

  /**
   * Filled by applySelection and read by performAction to decide which node to reveal. It starts
   * empty, so no node is selected until a selection has been applied.
   */
  private List<BoundaryInterface> interfaces = new ArrayList<>();

  @Override
  public void performAction() {
    super.performAction();
    if(!interfaces.isEmpty()) {
      // The tree update is posted to the event-dispatch thread and reveals only the first
      // interface.
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          StarBeanNode node = StarBeanNode.getNode(getRootProcessObject().getRootProcessNode(), interfaces.get(0));
          node.getRootObjectView().selectAndExpandNode(node);
        }
      });
    }
  }

  @Override
  public SelectorDescriptor getDescriptor() {
    // The descriptor is built on first call and kept through setDescriptor; with no contacts
    // selected it stays null.
    if (super.getDescriptor() == null) {
      // Initialize the set of selected objects
      List<PartSurfaceContact> contacts = new ArrayList<PartSurfaceContact>(getObjects());

      if (!contacts.isEmpty()) {
        // If any of the contacts have an interface - initialize the selection list
        // with those interfaces
        List<BoundaryInterface> selected = null;
        // selected keeps the first contact's interface only while every later contact's interface
        // is in the list. One mismatch empties it, and an empty list then stays empty because
        // contains fails. For example, contacts on X and X keep [X]; X then Y gives []; a first
        // contact without an interface also gives [].
        for (PartSurfaceContact contact : contacts) {
          BoundaryInterface boundaryInterface = contact.hasInterface();

          if (selected == null) {
            selected = new ArrayList<BoundaryInterface>();
            if (boundaryInterface != null) {
              selected.add(boundaryInterface);
            }
          } else {
            if (!selected.contains(boundaryInterface)) {
              // There are contacts with more than one interface
              // Then don't assign anything
              selected.clear();
            }
          }
        }

        // Retrieve information from the selection. The context is given by the first contact.
        super.setDescriptor(new SelectorDescriptor.Builder(getRootObject(),
                FilterModel.InterfaceContactsAvailableForStaticAssignementFilterModel).context(contacts.get(0))
            .selected(selected).selectionType(ModelDescriptor.SelectionType.Single).build());
      }
    }
    return super.getDescriptor();
  }

  @Override
  protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
    // An empty selection detaches each selected contact from its interface. Otherwise all of them
    // join the first picked interface, the selector being single-selection.
    interfaces = SelectorUtils.createObjects(getRootObject(), keyProviders);

    if (interfaces.isEmpty()) {
      for (PartSurfaceContact contact : getObjects()) {
        contact.setInterface(null);
      }
    } else {
      interfaces.get(0).getContacts().addObjects(getObjects());
    }
  }

  @Override
  protected Collection<PartSurfaceContact> getObjects() {
    // Returns a fresh ArrayList copy of the current lookup on each call.
    return new ArrayList<PartSurfaceContact>(lookupObjects(PartSurfaceContact.class));
  }
}
