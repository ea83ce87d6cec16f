/*
 * Tree node for the manager of Y axis types. Its one menu action creates objects, and its single
 * new-type entry asks the manager for another axis type. When a Y axis type is dropped or pasted,
 * the node can offer a copy-properties paste that fills a newly created axis type. That entry is
 * offered only for objects under the same root as this node and accepted by canPaste. The
 * inherited paste types are always added afterwards.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.AxisTypeManager;
import star.common.YAxisType;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.CreateObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AxisTypeManagerNode extends ClientServerObjectManagerNode {
  public AxisTypeManagerNode(AxisTypeManager manager)
    throws IntrospectionException
  {
    super(manager);
    initializePendingCreateSupport();
  }

  @Override
  public SystemAction[] createActions()
  {
    return new SystemAction[] {
      SystemAction.get(CreateObjectAction.class)
    };
  }

  /**
   * This is the new-type entry behind the create action. create() calls the manager's no-result
   * variant, so nothing is handed back to the caller.
   */
  private class CreateAxisType extends NewType {
    @Override
    public String getName() {
      return AXIS_TYPE;
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx("NewYAxis");
    }

    @Override
    public void create()
      throws IOException
    {
      getAxisTypeManager().createAxisTypeNoResult();
    }
  }

  @Override
  public NewType[] getNewTypes() {
    return new NewType[] {
      new CreateAxisType()
    };
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    return false;
  }

  private AxisTypeManager getAxisTypeManager() {
    return (AxisTypeManager) getBean();
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> s)
  {
    try {
      // A Y axis type becomes a paste candidate only when two checks pass: the application reports
      // the same root object for it as this node has, and canPaste accepts it.
      if (t.isDataFlavorSupported(YAxisTypeNode.Y_AXIS_TYPE_FLAVOR)) {
        final YAxisType yat =
          (YAxisType) t.getTransferData(YAxisTypeNode.Y_AXIS_TYPE_FLAVOR);

        if (getRootObject() == ApplicationManager.getSingleton().getRootObject(yat))
          if (canPaste(yat)) {
            s.add(new YAxisTypePasteType(yat));
          }
      }
    }
    catch (Exception e) {
      // Any failure while reading the transferable is printed and swallowed, so the inherited
      // paste types below are still collected.
      e.printStackTrace();
    }

    super.createPasteTypes(t, s);
  }

  // paste type class

  private class YAxisTypePasteType extends CopyPropertiesPasteType<YAxisType> {
    public YAxisTypePasteType(YAxisType yat) {
      super(AxisTypeManagerNode.this, yat, COPY_OF_Y_AXIS_TYPE);
    }

    /**
     * This supplies the fresh axis type, obtained from the manager, that the copy-properties paste
     * works on.
     */
    @Override
    public YAxisType createNew() {
      return getAxisTypeManager().createAxisType();
    }
  }

  // labels

  @StarField("Copy of Y axis type")
  private final static String COPY_OF_Y_AXIS_TYPE = Localizer.getField("COPY_OF_Y_AXIS_TYPE");
  @StarField("Y Type")
  private final static String AXIS_TYPE = Localizer.getField("AXIS_TYPE");
}
