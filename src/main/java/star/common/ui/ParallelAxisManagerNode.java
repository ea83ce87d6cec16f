/*
 * Tree node for the manager of parallel coordinate axes, with menu actions to create an axis,
 * respan the axes and apply chart defaults. The New menu asks the manager to create a blank axis.
 * Pasting a copied axis passes a supplier and a consumer to EdtUtils.supplyAsync: the supplier
 * copies the axis, and the consumer then selects and expands the new axis node or reports an
 * error. canPaste refuses every client-server object. An axis paste option is added only for
 * transfers that carry the parallel axis flavor that axis nodes place on the clipboard.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ParallelAxis;
import star.common.ParallelAxisManager;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.RespanAxesAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class ParallelAxisManagerNode extends ClientServerObjectManagerNode implements PlotObjectNode
{
  public ParallelAxisManagerNode(ParallelAxisManager axisManager) throws IntrospectionException
  {
    super(axisManager);
    initializePendingCreateSupport();
  }

  public static final DataFlavor PARALLEL_AXIS_MANAGER_FLAVOR = new DataFlavor(ParallelAxisManager.class, "ParallelAxisManager");

  protected DataFlavor getDataFlavor()
  {
    return PARALLEL_AXIS_MANAGER_FLAVOR;
  }

  protected SystemAction[] createActions()
  {
    // The null entry is a menu separator between the axis actions and apply chart defaults.
    return new SystemAction[]{SystemAction.get(CreateAxisAction.class), SystemAction.get(RespanAxesAction.class), null, SystemAction.get(ApplyChartDefaultsAction.class) };
  }

  public ParallelAxisManager getParallelAxisManager()
  {
    return (ParallelAxisManager) getBean();
  }

  protected boolean canPaste(ClientServerObject other)
  {
    return false;
  }

  @StarField("Copy axis")
  private static final String COPY_AXIS = Localizer.getField("COPY_AXIS");

  @StarField("Unable to paste axis: axis '%1$s' does not exist.")
  private static final String PASTE_ERROR = Localizer.getField("PASTE_ERROR");

  private class AxisPasteType extends PasteType
  {
    private ParallelAxis _axis;

    public AxisPasteType(ParallelAxis axis)
    {
      _axis = axis;
    }

    @Override
    public String getName()
    {
      return COPY_AXIS;
    }

    @Override
    public Transferable paste() throws IOException
    {
      // Wraps the result of createAxis, so a null result becomes an empty Optional and is not
      // dereferenced; the consumer reports that case as an error.
      Supplier<Optional<ParallelAxis>> copier = () -> Optional.ofNullable((ParallelAxis) getParallelAxisManager().createAxis(_axis));

      // An empty result means no copy was made, and the error message names the source axis.
      Consumer<Optional<ParallelAxis>> edtConsumer = o -> {
        if (o.isPresent()) {
          selectAndExpandNodeFor(o.get());
        } else {
          // The source axis presentation name fills the message's first placeholder.
          NeoErrorManager.getSingleton().notify(new UserException(String.format(PASTE_ERROR, _axis.getPresentationName())));
        }
      };

      EdtUtils.supplyAsync(copier, edtConsumer);
      // Returns null at once, leaving the clipboard as it is; selection or the error notice is
      // handled by the consumer passed to supplyAsync.
      return null;
    }
  }

  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    // The superclass's paste types come first, and the axis paste type is appended after them.
    super.createPasteTypes(t, l);
    try {

      if (t.isDataFlavorSupported(ParallelAxisNode.PARALLEL_AXIS_FLAVOR)) {
        ParallelAxis axis = (ParallelAxis) t.getTransferData(ParallelAxisNode.PARALLEL_AXIS_FLAVOR);
        // A null transfer value adds no paste option.
        if (axis != null) {
          l.add(new AxisPasteType(axis));
        }
      } 
    } catch (Exception e) {
      // Any failure while reading the transfer data is printed and swallowed, so the list keeps
      // whatever the superclass already added.
      e.printStackTrace();
    }
  }

  public NewType[] getNewTypes()
  {
    Vector<NewType> newTypes = new Vector<NewType>();
    newTypes.add(new ParallelAxisType());
    // The vector always holds exactly one entry, so the returned array has length one.
    NewType newArray[] = new NewType[newTypes.size()];
    return newTypes.toArray(newArray);
  }

  private class ParallelAxisType extends NewType 
  {
    ParallelAxisType()
    {
    }

    public String getName()
    {
      return "Coordinate";
    }

    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(this.getClass());
    }

    public void create() throws IOException
    {
      // Creates a blank axis through the manager; unlike paste, this method does not select a node
      // afterwards.
      getParallelAxisManager().createAxisNoResult();
    }
  }
}
