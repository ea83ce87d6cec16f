package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.nodes.Node;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.common.BoundaryInterface;
import star.common.ConditionType;
import star.common.DirectIntersectorOption;
import star.common.InterfaceManager;
import star.coremodule.actions.ExportInterfaceFacesAction;
import star.coremodule.actions.InitializeInterfaceAction;
import star.coremodule.actions.InsertShellRegionInterfaceAction;
import star.coremodule.actions.ResetInterfaceAction;
import star.coremodule.actions.SwapInterfaceBoundariesAction;
import star.coremodule.beaninfo.ReflectiveProperty;

public class BoundaryInterfaceNode extends TwoSidedInterfaceNode {

  private class BoundaryInterfaceListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The goal is to update the settings of flags such as "CloseAdjacentCells" and to force them to be consistent with one another.
      if (!_listenerIsActive) return; // Ignore events caused by our own flag updates.

      // Setting CloseAdjacentCells below fires this same listener, so it is switched off to stop
      // re-entry. It is switched back on at the end.
      _listenerIsActive = false;  // Prevents recursive calls while the flags below are being set.

      if (evt.getPropertyName().equals("DirectIntersectorOption") || evt.getPropertyName().equals("Connectivity") || evt.getPropertyName().equals("Topology")) { // If the topology/mode changes we need to reassess whether flags should be enabled.
        setClosingCellFlagVisibility();
      }

      setClosingCellFlagPrerequisites();
      _listenerIsActive = true;
    }
  }

  public BoundaryInterfaceNode(BoundaryInterface anInterface) throws
      IntrospectionException {
    super(anInterface);

    _bi = anInterface;

    _listener = new BoundaryInterfaceListener();
    // Kept inactive so the flag updates made later in the constructor are not handled as user
    // changes.
    _listenerIsActive = false;

    _duringConstruction = true;
    // WeakListeners holds the listener only weakly. The _listener field keeps it alive for the
    // node's lifetime, and each wrapper removes itself from its source once the node is gone.
    _im.addPropertyChangeListener("DirectIntersectorOption",
                                  WeakListeners.propertyChange(_listener, "DirectIntersectorOption", _im));

    _bi.addPropertyChangeListener("Topology",
                                  WeakListeners.propertyChange(_listener, "Topology", _bi));
    _bi.addPropertyChangeListener("Connectivity",
                                  WeakListeners.propertyChange(_listener, "Connectivity", _bi));
    _bi.addPropertyChangeListener("CloseAdjacentCells",
                                  WeakListeners.propertyChange(_listener, "CloseAdjacentCells", _bi));
    // Visibility comes first because it may clear CloseAdjacentCells, which the prerequisites
    // check reads.
    setClosingCellFlagVisibility();
    setClosingCellFlagPrerequisites();

    _listenerIsActive = true;
    _duringConstruction = false;
    // Contact properties are only editable in contact mode.
    setPropertyWriteAllowed("Contacts", anInterface.isContactMode());
  }

  private boolean nccEnabled() {
    DirectIntersectorOption directIntersectorOption = _im.
        getDirectIntersectorOption();

    return directIntersectorOption.nccEnabled();
  }

  private void setClosingCellFlagVisibility() {
    boolean useNCC = nccEnabled();
    boolean inPlace = _bi.isInPlace();
    boolean isDirect = _bi.isDirect(); // The flags below are hidden for non-direct interfaces.
    // Closing flags are editable only with NCC and an in-place interface. ResetOnRelativeMotion is
    // editable only without NCC, and its value is forced on when NCC is used.
    setPropertyWriteAllowed("CloseAdjacentCells", useNCC && inPlace);
    setPropertyWriteAllowed("CloseOnFixedSide", useNCC && inPlace);
    setPropertyWriteAllowed("ResetOnRelativeMotion", !useNCC);

    setPropertyHidden("CloseAdjacentCells", !useNCC || !isDirect);
    setPropertyHidden("ResetOnRelativeMotion", !isDirect);

    if (useNCC) {
      _bi.setResetOnRelativeMotion(true);
    }
    // With NCC but not in place, both closing flags are cleared because they can no longer be
    // edited.
    if (useNCC && !inPlace) {
      _bi.setCloseAdjacentCells(false);
      _bi.setCloseOnFixedSide(false);
    }
  }

  private void setClosingCellFlagPrerequisites() {
    // CloseOnFixedSide depends on CloseAdjacentCells. When that is off, CloseOnFixedSide is
    // cleared and locked, overriding the write permission set earlier.
    if (!_bi.getCloseAdjacentCells()) {
      setPropertyWriteAllowed("CloseOnFixedSide", false);
      _bi.setCloseOnFixedSide(false);
    }
    else {
      setPropertyWriteAllowed("CloseOnFixedSide", true);
    }
  }

  private void setPropertyHidden(String propertyName, boolean hidden) {
    Node.Property<?> property = getProperty(propertyName);

    if (property instanceof ReflectiveProperty) {
      ReflectiveProperty rProperty = (ReflectiveProperty) property;
      rProperty.setHidden(hidden);
      // Fired so the property sheet picks up the changed hidden state.
      firePropertySetsChange(null, null);
    }
  }

  @Override
  protected SystemAction[] createActions() {
    // Interface actions go in before the first null separator of the superclass actions. For
    // example, super [A, B, null, C] gives iNull = 2, and len = 4 + 5 (+ 2 in boundary mode) = 11.
    // The tail [null, C] is then copied to index 11 - 4 + 2 = 9.
    boolean boundaryMode = ( ( (BoundaryInterface) getBean()).isBoundaryMode());
    SystemAction[] superActions = super.createActions();
    SystemAction[] interfaceActions =
        new SystemAction[] {
        null, SystemAction.get(InitializeInterfaceAction.class),
        SystemAction.get(ResetInterfaceAction.class),
        SystemAction.get(SwapInterfaceBoundariesAction.class),
        SystemAction.get(ExportInterfaceFacesAction.class)};
    SystemAction[] shellActions = new SystemAction[] {
        null, SystemAction.get(InsertShellRegionInterfaceAction.class)};

    int len = superActions.length + interfaceActions.length;
    if (boundaryMode) {
      len += shellActions.length;
    }
    SystemAction[] actions = new SystemAction[len];
    int iNull = 0;
    // Finds the first separator. If there is none, iNull equals the length and everything is
    // appended at the end.
    for (; iNull < superActions.length && superActions[iNull] != null; iNull++);
    System.arraycopy(superActions, 0, actions, 0, iNull);
    System.arraycopy(interfaceActions, 0, actions, iNull,
                     interfaceActions.length);
    if (boundaryMode) {
      System.arraycopy(shellActions, 0, actions, iNull + interfaceActions.length,
                       shellActions.length);
    }
    if (iNull < superActions.length)
      System.arraycopy(superActions, iNull, actions,
                       len - superActions.length + iNull,
                       superActions.length - iNull);

    return actions;
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    if (!super.canPaste(other)) return false;
    BoundaryInterface biOther = (BoundaryInterface) other;
    BoundaryInterface biThis = (BoundaryInterface) getClientServerObject();
    // A contact-mode source with per-part values cannot be pasted onto a boundary-mode interface.
    if (biOther.isContactMode() && biOther.getAllowPerPartValues() &&
        biThis.isBoundaryMode()) return false;
    Collection<ConditionType> availableTypes = biThis.getAvailableTypes();
    // Paste is allowed only if this interface offers a condition type of exactly the source type's
    // class. Subclasses do not match.
    for (ConditionType typeThis : availableTypes)
      if (typeThis.getClass() == biOther.getInterfaceType().getClass())
        return true;
    return false;
  }

//_________________________________________________________________________
//                                                          Member Variables

  private InterfaceManager _im = getSimulation().getInterfaceManager();
  private BoundaryInterface _bi;
  private BoundaryInterfaceListener _listener;
  /**
   * Whether the listener reacts to events; it is cleared during construction
   * and while the listener itself updates the flags.
   */
  private boolean _listenerIsActive;


  /**
   * Set while the constructor is running.
   */
  private boolean _duringConstruction;
}
