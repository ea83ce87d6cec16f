/*
 * Shows an update event manager as a tree node. Its context menu adds event creation, copy and
 * paste to the actions inherited from its superclass, and it accepts pasted update events. When a
 * transferable carries an event under UpdateEventNode.UPDATE_EVENT_FLAVOR, createPasteTypes wraps
 * it in UpdateEventPasteType. That type's createNew asks the manager for a new event of the same
 * runtime class as the copy source. A null result is reported to the user as an error and is still
 * returned.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.UpdateEvent;
import star.common.UpdateEventManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class UpdateEventManagerNode extends SharedCreatorManagerNode {
  UpdateEventManager _eventManager;

  public UpdateEventManagerNode(UpdateEventManager eManager) throws IntrospectionException {
    super(eManager);
    _eventManager = eManager;
    // Runs last, after the superclass constructor and the _eventManager assignment are both done.
    initializePendingCreateSupport();
  }

  /**
   * Flavor that identifies this manager node on the clipboard; getDataFlavor returns it.
   */
  public static final DataFlavor UPDATE_EVENT_MANAGER_FLAVOR =
      new DataFlavor(UpdateEventManager.class, "UpdateEventManager");

  protected DataFlavor getDataFlavor() {
    return UPDATE_EVENT_MANAGER_FLAVOR;
  }

  @Override
  protected SystemAction[] createActions() {
    // Copied into an ArrayList because Arrays.asList gives a fixed-size list that cannot take the
    // inserts below.
    List<SystemAction> superActions = new ArrayList<SystemAction>(Arrays.asList(super.createActions()));

    // Put these actions at the start of list
    superActions.add(0, SystemAction.get(CreateUpdateEventAction.class));

    // Put these actions after the last separator
    int index = superActions.lastIndexOf(null) + 1;
    // lastIndexOf(null) finds the last separator. With none it returns -1, so index becomes 0 and
    // Copy and Paste go in front of the create action. Example: [Create, A, null, B] gives index 3
    // and ends as [Create, A, null, Copy, Paste, B].
    superActions.add(index++, SystemAction.get(CopyAction.class));
    superActions.add(index, SystemAction.get(PasteAction.class));

    return superActions.toArray(new SystemAction[superActions.size()]);
  }

  public UpdateEventManager getUpdateEventManager() {
    return _eventManager;
  }
  
  ///////////////////////////////////////////////////////////////////////
  // PasteType classes (UpdateEvent) 
  ///////////////////////////////////////////////////////////////////////

  @StarField("Copy event")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
  
  @StarField("Unable to paste event: event '%1$s' does not exist.")
  private static final String PASTE_ERROR = Localizer.getField("PASTE_ERROR");

  private class UpdateEventPasteType extends RenameableTypePasteType<UpdateEvent> {
    public UpdateEventPasteType(UpdateEvent event) {
      super(UpdateEventManagerNode.this, event, COPY_LABEL);
    }

    @Override
    protected UpdateEvent createNew() {
      UpdateEvent copySource = getCopySource();

      UpdateEvent newEvent =
          getUpdateEventManager().createUpdateEvent(copySource.getClass());
      // A null event means the manager made nothing for this class. The user sees an error naming
      // the source event's presentation name, and null still goes back to the caller.
      if (newEvent == null) {
        NeoErrorManager.getSingleton().notify(
            new UserException( String.format(PASTE_ERROR, copySource.getPresentationName())));
      }
      return newEvent;
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    super.createPasteTypes(t, l);

    /*
     * The create methods below insert into l; the order determines the
     * order in the pop-up menu.
     */
    try {
      // Paste UpdateEvent
      UpdateEvent event = null;
      // The transfer data is read only when this flavor is offered, so other clipboard contents
      // leave event null and add no paste type.
      if (t.isDataFlavorSupported(UpdateEventNode.UPDATE_EVENT_FLAVOR)) {
        event = (UpdateEvent)t.getTransferData(UpdateEventNode.UPDATE_EVENT_FLAVOR);
      }
      // Pasting requires the event to belong to a simulation.
      if (event != null && event.getSimulation() != null) {
        l.add(new UpdateEventPasteType(event));
      }
    } catch (Exception e) {
      // Any failure while reading the transfer data is printed and ignored, leaving only the paste
      // types the superclass already added to l.
      e.printStackTrace();
    }
  }
}
