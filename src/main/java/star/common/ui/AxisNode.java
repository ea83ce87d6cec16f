/*
 * Node for a plot axis. Its icon is greyed while the axis is inactive, it can be deleted from its
 * AxisManager, and copy or cut put the axis object itself on the clipboard alongside the default
 * data. The action list is built as a stream so the edit action and an optional referencing-types
 * action can be put in front. Range mode is editable only when the axis belongs to a Simulation
 * root.
 */
package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.GrayFilter;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.common.Axis;
import star.common.AxisManager;
import star.common.PlotAxisVariableSetter;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.EditAllReferencingAxisTypesAction;
import star.vis.EdtUtils;

public class AxisNode<T extends Axis> extends NamedObjectNode implements PlotObjectNode {
  private final T _axis;
  /**
   * Kept in a field because the listener registered in the constructor holds it only weakly; each
   * AxisActive change requests a new icon.
   */
  private final PropertyChangeListener _activeListener = pce -> fireIconChange();

  public AxisNode(T axis) throws IntrospectionException {
    super(axis, axis);
    _axis = axis;
    _axis.addPropertyChangeListener("AxisActive", WeakListeners.propertyChange(_activeListener, "AxisActive", _axis));
    setPropertyWriteAllowed("AxisRangeMode", isRangeModeWriteAllowed());
  }

  protected Image applyIconDecoration(Image icon) {
    Image image = icon;
    // Greys the icon whenever getActive() is false.
    if (image != null && !_axis.getActive()) image = GrayFilter.createDisabledImage(image);
    return super.applyIconDecoration(image);
  }

  public boolean canDestroy() {
    return true;
  }

  /**
   * Assumes the parent is an AxisManager; the cast throws ClassCastException otherwise.
   */
  public void destroy() {
    ((AxisManager) _axis.getParent()).remove(_axis);
  }

  public T getAxis() {
    return _axis;
  }

  final Stream<SystemAction> getBaseActionStream() {
    Stream<SystemAction> actions = Stream.of(
        SystemAction.get(ApplyChartDefaultsAction.class),
        null, SystemAction.get(CopyAction.class),
        SystemAction.get(PasteAction.class),
        SystemAction.get(DeleteAction.class));
    // The resulting order is the edit action, then the referencing-types action if any reference
    // is a PlotAxisVariableSetter, then apply chart defaults, a null separator, copy, paste and
    // delete.
    if (_axis.getAllReferences().stream().
        filter(PlotAxisVariableSetter.class::isInstance).
        count() > 0)
      actions = Stream.concat(Stream.of(SystemAction.get(EditAllReferencingAxisTypesAction.class)), actions);
    actions = Stream.concat(Stream.of(getEditAction()), actions);
    return actions;
  }

  public SystemAction[] getActions() {
    return getBaseActionStream().toArray(SystemAction[]::new);
  }

  public boolean canRename() {
    return false;
  }

  @Override
  protected void onNameChange(PropertyChangeEvent e) {
    super.onNameChange(e);
    // Asks the parent to rebuild its child nodes later on the event thread; nothing happens when
    // the parent is missing or is not a StarBeanNode.
    Optional.ofNullable(getParentNode()).
        filter(StarBeanNode.class::isInstance).
        map(StarBeanNode.class::cast).
        ifPresent(node -> EdtUtils.invokeLater(() -> node.updateChildrenNodes()));
  }

  public Transferable clipboardCut() throws IOException {
    ExTransferable et = ExTransferable.create(super.clipboardCut());

    // Adds the axis object itself, not a copy, under the axis's own data flavour.
    et.put(new ExTransferable.Single(getAxis().getDataFlavor()) {
      protected Object getData() {
        return getAxis();
      }
    });

    return et;
  }

  /** @see org.openide.nodes.Node#clipboardCopy */
  public Transferable clipboardCopy() throws IOException {
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);

    et.put(new ExTransferable.Single(getAxis().getDataFlavor()) {
      protected Object getData() {
        return getAxis();
      }
    });

    return et;
  }

  /**
   * True only when the axis's root object is a Simulation.
   */
  private boolean isRangeModeWriteAllowed() {
    RootObject root = RootObject.getInstance(getAxis());
    return root instanceof Simulation;
  }
}
