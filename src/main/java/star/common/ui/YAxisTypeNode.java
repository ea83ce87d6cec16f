/*
 * Tree node wrapping a YAxisType. It subscribes to its plot's changed observable so that any plot
 * change rebuilds its children, and it unsubscribes in finish. Deletion is allowed only while the
 * parent AxisTypeManager holds more than one child, so the last y axis type remains. canPaste
 * returns false here, so createPasteTypes adds no YAxisTypePaste of its own and passes everything
 * to the superclass.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.AxisTypeManager;
import star.common.XYPlot;
import star.common.YAxisType;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.ReorderPlotAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class YAxisTypeNode extends AxisTypeBaseNode {
  /**
   * Marks transfers that carry a YAxisType; getDataFlavor and createPasteTypes both use it.
   */
  public static final DataFlavor Y_AXIS_TYPE_FLAVOR = 
    new DataFlavor(star.common.YAxisType.class, "YAxisType");
  
  private YAxisType yAxisType;
  private NeoObserver _updateChildrenObserver;
  /**
   * Kept so that finish removes the observer from the same plot's observable it was added to.
   */
  private XYPlot _plot;
  
  /**
   * The axis type must already belong to a plot, since getPlot's result is dereferenced
   * immediately.
   */
  public YAxisTypeNode(YAxisType axisType)throws IntrospectionException {
    super(axisType);
    yAxisType = axisType;
    _updateChildrenObserver = new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        updateChildrenNodes();
      }
    };
    // We are responsible for updating our children.
    _plot = yAxisType.getPlot();
    _plot.getChangedObservable().addObserver
      (_updateChildrenObserver);
  }

  /**
   * Detaching the observer stops plot changes from updating the children of a finished node.
   */
  @Override
  public void finish() {
    _plot.getChangedObservable().deleteObserver(_updateChildrenObserver);
    super.finish();
  }

  /**
   * False when the bean or its parent is missing, or when this is the only child. For example,
   * with two y axis types the count is 2 and deletion is allowed, while with one it is refused.
   */
  @Override
  public boolean canDestroy() {
    YAxisType yType = (YAxisType) getBean();
    if(yType != null){
      AxisTypeManager parentManager = (AxisTypeManager) yType.
        getParent();
      if(parentManager != null){
        return parentManager.getChildrenCount() > 1;
      }
    }
    return false;
  }
  
  /**
   * Repeats the child-count check, so a direct call cannot remove the last y axis type.
   */
  @Override
  public void destroy() {
    YAxisType yType = (YAxisType) getBean();
    if(yType != null){
      AxisTypeManager parentManager = (AxisTypeManager) yType.
        getParent();
      if(parentManager != null && parentManager.getChildrenCount() > 1){
        parentManager.remove((YAxisType) getBean());
      }
    }
  }

  /**
   * Null entries act as menu separators between the customize, reorder and delete actions.
   */
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(ReorderPlotAction.class),
      null,
      SystemAction.get(DeleteAction.class),
    };
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    return false;
  }

  /**
   * Offers a copy only when the transferred YAxisType has the same root object, compared by
   * identity, as this node's axis. Transfer errors are printed, and the superclass still adds its
   * paste types.
   */
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> s){
    if (t.isDataFlavorSupported(Y_AXIS_TYPE_FLAVOR)){
      try {
        YAxisType src = (YAxisType)t.getTransferData(Y_AXIS_TYPE_FLAVOR);
        if (ApplicationManager.getSingleton().getRootObject(src) ==
            ApplicationManager.getSingleton().getRootObject((YAxisType) getBean())){
          if (canPaste(src)){
            s.add(new YAxisTypePaste(src));
          }
        }
      } catch (UnsupportedFlavorException e) {
          e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    super.createPasteTypes(t,s);
  }
  
  /**
   * Pasting copies the source's properties onto this node's axis type rather than adding a new
   * object; returning null leaves the clipboard unchanged.
   */
  private class YAxisTypePaste extends PasteType {
    private YAxisType pasteNode;
    
    public YAxisTypePaste(YAxisType copy){
      pasteNode = copy;
    }

    @Override
    public Transferable paste()throws IOException {
      yAxisType.copyProperties(pasteNode);
      return null;
    }
  }

  public DataFlavor getDataFlavor() {
    return Y_AXIS_TYPE_FLAVOR;
  }
}
