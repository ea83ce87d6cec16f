/*
 * Tree node for a LayoutViewManager that offers its menu actions and lets a copied LayoutView be
 * pasted as a new layout view. When the clipboard content carries
 * LayoutViewNode.LAYOUT_VIEW_FLAVOR, createPasteTypes adds a LayoutPasteType holding the source
 * view. Running that paste creates a one-by-one layout through the manager, copies the source's
 * properties into it and selects its node.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.actions.LayoutViewMenuAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.LayoutPane;
import star.vis.LayoutView;
import star.vis.LayoutViewManager;

public class LayoutViewManagerNode extends ClientServerObjectManagerNode {

  private static final Logger logger
      = Logger.getLogger(LayoutViewManagerNode.class.getName());

  public LayoutViewManagerNode(LayoutViewManager manager) throws IntrospectionException {
    super(manager);
  }

  public LayoutViewManager getLayoutViewManager() {
    return (LayoutViewManager) getBean();
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entry is a separator between the edit group and the paste and refresh actions.
    return new SystemAction[]{
        SystemAction.get(LayoutViewMenuAction.class)
        , getEditAction()
        , null
        , SystemAction.get(PasteAction.class)
        , SystemAction.get(RefreshAction.class)
    };
  }
  
  @StarField("Copy Layout View")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class LayoutPasteType extends PasteType {

    private LayoutView view;

    public LayoutPasteType(LayoutView data) {
      view = data;
    }

    public String getName() {
      return COPY_LABEL;
    }

    @Override
    public Transferable paste() throws IOException {

      String name = getLayoutViewManager().formatDisplayNameForCopy(view);

      // Created with one row and one column, left to right; the source's properties are copied in
      // afterwards.
      LayoutView layoutView
          = getLayoutViewManager().createLayoutView(name
          , LayoutPane.Axis.LEFT_TO_RIGHT, 1, 1);

      if (layoutView != null) {

        layoutView.copyProperties(view);

        selectNodeFor(layoutView);
      }

      // Returning null leaves the clipboard content unchanged after the paste.
      return null;
    }

  }

  @Override
  protected void createPasteTypes(Transferable t, List l) {
    // The base paste types are kept, and a layout paste is only appended to them.
    super.createPasteTypes(t, l);

    try {
      if (t.isDataFlavorSupported(LayoutViewNode.LAYOUT_VIEW_FLAVOR)) {
        LayoutView view = (LayoutView) t.getTransferData(LayoutViewNode.LAYOUT_VIEW_FLAVOR);
        l.add(new LayoutPasteType(view));
      }
    } catch (UnsupportedFlavorException | IOException e) {
      // A failed read is logged and no layout paste is offered.
      logger.log(Level.INFO, "Exception occurred", e);
    }
  }
}
