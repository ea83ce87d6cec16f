package star.common.ui;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.common.Axis;
import star.common.AxisManagerWithWidget;
import star.common.PlotAxisVariable;
import star.common.PlotAxisVariableSetter;
import star.common.StarPlot;

/**
 * Drag'n'Drop listener for connecting the {@link PlotAxisVariableNode PlotAxisVariableNodes}
 * to {@link PlotAxisVariableSetter} that can accept them.
 *
 * @param <PlotType> Plot type the listener works on.
 */
public abstract class AxisVariableSetterDnDListener<PlotType extends StarPlot>
  extends PlotDnDListener<PlotType>
{
  public AxisVariableSetterDnDListener(PlotType plot) {
    super(plot);
  }

  /**
   * Filters out PlotAxisVariableSetters that are attached to the specified {@link Axis}
   * and collects them to the list.
   */
  private List<PlotAxisVariableSetter> getAcceptableSetters(Axis axis,
                                                            PlotAxisVariable... variables) {
    return getFilteredStream(axis.getAllReferences(), PlotAxisVariableSetter.class)
      .filter(s -> Arrays.stream(variables).anyMatch(v -> s.acceptsAxisVariable(axis, v)))
      .collect(Collectors.toList());
  }

  /**
   * Accepts the axis variables at the given location according to the main popup-menu logic.
   */
  protected void dropAxisVariables(final DropTargetDropEvent event,
                                   final PlotAxisVariable... variables) {

    // find which Axis was dropped
    if (getPlot().getAxisManager() instanceof AxisManagerWithWidget) {
      AxisManagerWithWidget axisManager = (AxisManagerWithWidget) getPlot().getAxisManager();
      final Axis axis = axisManager.getWidgetAt(event.getLocation());

      // Clears the highlight left by dragOver, whether or not the drop lands on an axis.
      axisManager.clearHighlightedAxis();

      if (axis != null) {
        final List<PlotAxisVariableSetter> refs = getAcceptableSetters(axis, variables);

        if (!refs.isEmpty()) {
          // accept the drop & display the popup menu
          final PlotAxisVariableAssignmentMenu popup = new PlotAxisVariableAssignmentMenu();
          // The menu appears only if preDisplay returns true. It is placed at the drop point on
          // the render canvas.
          if (popup.preDisplay(axis, refs, variables)) {
            Point p = event.getLocation();

            popup.getPopupMenu().show(getPlot().getRenderCanvas(), p.x, p.y);
          }
        }
      }
    }
  }

  /**
   * Highlights or clears axis widget depending on the current axis dragged over.
   */
  private void evaluateDrag(final DropTargetDragEvent event,
                            final PlotAxisVariable... variables) {
    if (getPlot().getAxisManager() instanceof AxisManagerWithWidget) {
      AxisManagerWithWidget axisManager = (AxisManagerWithWidget) getPlot().getAxisManager();
      final Axis axisWidget = axisManager.getWidgetAt(event.getLocation());

      if (axisWidget != null) {
        final List<PlotAxisVariableSetter> refs = getAcceptableSetters(axisWidget, variables);
        if (!refs.isEmpty()) {
          // highlight axis
          axisManager.highlightAxisWidget(axisWidget);

          // COPY is accepted only over an axis that has a matching setter.
          event.acceptDrag(DnDConstants.ACTION_COPY);
          return;
        }
      }

      // not applicable
      axisManager.clearHighlightedAxis();
    }
  }

  /**
   * Evaluates dragging of one or several axis variables over the plot axes.
   */
  @Override
  public void dragOver(final DropTargetDragEvent event) {
    final List<DataFlavor> currentFlavs = event.getCurrentDataFlavorsAsList();

    // A single dragged variable is checked before a multi-node selection.
    if (currentFlavs.contains(PlotAxisVariableNode.DRAGGABLE_AXIS_VAR_FLAVOR)) {
      evaluateDrag(event, (PlotAxisVariable) getTransferObject(event.getTransferable()));
      return;
    }
    else if (currentFlavs.contains(ExTransferable.multiFlavor)) {
      final Transferable transferable = event.getTransferable();

      if (!transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
        event.rejectDrag();
        return;
      }

      try {
        MultiTransferObject mto =
          (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);

        // Objects that are not PlotAxisVariable are filtered out. If none remain, no setter
        // matches and the highlight is cleared.
        if (mto.areDataFlavorsSupported(new DataFlavor[] {PlotAxisVariableNode.DRAGGABLE_AXIS_VAR_FLAVOR})) {
          evaluateDrag(event, getFilteredStream(getMultiObjects(mto), PlotAxisVariable.class)
            .toArray(PlotAxisVariable[]::new));
          return;
        }
      }
      catch (IOException | UnsupportedFlavorException e) {
        // ignored - use default
      }
    }

    super.dragOver(event);
  }

  @Override
  public void dragExit(final DropTargetEvent event) {
    // clear any axis highlighted during the drag
    if (getPlot().getAxisManager() instanceof AxisManagerWithWidget) {
      AxisManagerWithWidget axisManager = (AxisManagerWithWidget) getPlot().getAxisManager();

      axisManager.clearHighlightedAxis();
    }
  }

}
