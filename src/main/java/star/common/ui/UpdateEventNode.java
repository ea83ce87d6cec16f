/*
 * Shows one update event as a renamable, deletable tree node whose icon reflects the event's
 * state. The first time applyIconDecoration runs, it registers a weakly held listener on the
 * event. Every later property change calls fireIconChange, so the icon is decorated again. A
 * disabled event gets the disabled overlay, and an enabled one gets a completed or partial-fail
 * badge from its evaluated status. clipboardCopy adds the event itself under UPDATE_EVENT_FLAVOR,
 * the flavor the manager node's paste reads.
 */
package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.common.UpdateEvent;
import star.common.UpdateEventManager;
import star.common.UpdateEventStatusOption;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class UpdateEventNode extends NamedObjectNode {

  protected static final Image DISABLED_EVENT_ICON =
      ImageUtilities.loadImage("star/coremodule/icons/DisabledEventIcon.png");

  protected UpdateEvent _event;

  /**
   * Maps an evaluated status to a badge resource path. Any status other than Satisfied or
   * Unsatisfied yields the empty string, which applyIconDecoration treats as no badge.
   */
  private String getBadgeFilePath(UpdateEventStatusOption option) {
    String filePath = "";
    switch(option){
      case Satisfied:
        filePath = "star/coremodule/icons/CompletedBadge.png";
        break;
      case Unsatisfied:
        filePath = "star/coremodule/icons/PartialFailBadge.png";
        break;
      default:
        break;
    }
    return filePath;
  }

  /**
   * Created lazily in applyIconDecoration. This strong reference keeps the weakly registered
   * listener alive until finish clears it.
   */
  private UpdateListener _updateListener = null;

  /** Constructs an UpdateEventNode object which corresponds to the simulation object which
      represents the UpdateEvent.
      @param event Simulation object the UpdateEvent is associated to.
      @exception IntrospectionException
  */
  public UpdateEventNode(UpdateEvent event) throws IntrospectionException {
    super(event, event);
    _event = event;
    // Fired once _event is assigned, so the next decoration pass can read the event's enabled flag
    // and status.
    fireIconChange();
  }

  @Override
  public boolean canRename() {
    return true;
  }

  /** Gets the UpdateEvent object which this node corresponds with.
      @return event object for this node.
  */
  public UpdateEvent getUpdateEvent() {
    return _event;
  }

  @Override
  public Action getPreferredAction() {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
        SystemAction.get(SimulationCustomizeAction.class),
        null,
        SystemAction.get(CopyAction.class),
        SystemAction.get(PasteAction.class),
        SystemAction.get(DeleteAction.class),
        SystemAction.get(RenameObjectAction.class),
    };
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() throws IOException {
    // An event without a parent manager is left untouched, and destroy then does nothing.
    UpdateEventManager parent = _event.getParentManager();

    if (parent != null) {
      parent.remove(_event);
    }
  }

  public static final DataFlavor UPDATE_EVENT_FLAVOR = new DataFlavor(UpdateEvent.class, "UpdateEvent");

  protected DataFlavor getDataFlavor() {
    return UPDATE_EVENT_FLAVOR;
  }

  @Override
  public Transferable clipboardCopy() throws IOException {
    // Keeps every flavor the superclass copy offers and adds the event under this node's flavor.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    ExTransferable.Single single = new ExTransferable.Single(getDataFlavor()) {
      protected Object getData() {
        // Evaluated only when the data is requested, so it returns the node's event at that
        // moment.
        return getUpdateEvent();
      }
    };
    et.put(single);
    return et;
  }

  public boolean canPaste() {
    return false;
  }

  @Override
  public boolean canCopy() {
    return false;
  }

  @Override
  protected Image applyIconDecoration(Image icon) {
    Image objectIcon = icon;
    try {
      // Registers at most once while the field is set. After finish clears it, a later decoration
      // would register a fresh listener.
      if (_updateListener == null) {
        _updateListener = new UpdateListener();
        _event.addPropertyChangeListener(WeakListeners.propertyChange(_updateListener, _event));
      }

      if (objectIcon != null) {
        // Disabled takes precedence: a disabled event gets only the overlay at offset 0,0 and no
        // status badge.
        if (!_event.getEnabled()) {
          objectIcon = ImageUtilities.mergeImages(objectIcon, DISABLED_EVENT_ICON, 0, 0);
        }
        else {
          String badgeFilePath = getBadgeFilePath(_event.getEvaluatedStatus());
          if(badgeFilePath != null && !badgeFilePath.isEmpty()){
              Image badge =
                  ImageUtilities.loadImage(getBadgeFilePath(_event.getEvaluatedStatus()));
              // The badge is merged at x offset 16 over the base icon.
              objectIcon = ImageUtilities.mergeImages(objectIcon, badge, 16, 0);
          }
        }
      }
      return super.applyIconDecoration(objectIcon);
    }
    catch (Exception e) {}
    // Reached only after an exception in the try block is swallowed. Whatever image was built so
    // far still goes through the superclass decoration.
    return super.applyIconDecoration(objectIcon);

  }

  @Override
  protected Image getUndecoratedIcon(int type) {
    // Prefers the icon the factory supplies for this event and falls back to the superclass icon
    // when the factory returns null.
    Image objectIcon = ObjectIconFactory.getInstance().getObjectIconImage(getUpdateEvent());

    if (objectIcon == null) {
      objectIcon = super.getUndecoratedIcon(type);
    }
    return objectIcon;
  }

  @Override
  public void finish() {
    _updateListener = null;
    super.finish();
  }

  protected class UpdateListener implements PropertyChangeListener {
     @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Reacts to every property change of the event, not only to enabled or status changes.
      fireIconChange();
    }
  }

}
