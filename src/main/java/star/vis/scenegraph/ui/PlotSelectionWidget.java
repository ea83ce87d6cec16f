/*
 * Background widget for a plot that turns clicks into actions on whatever item its properties
 * report as hit. A left press resolves the hit item and selects it; a popup trigger on press or
 * release resolves it and shows its popup menu. Resolution maps the hit name to a client-server
 * object under the plot's root and, for aggregate objects, narrows to the sub-object at the hit
 * point index.
 */
package star.vis.scenegraph.ui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.common.PlotAggregateObject;
import star.common.RootObject;
import star.common.StarPlot;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;

public class PlotSelectionWidget extends PlotReferencingWidget {

  private static final String HIT_ITEM_NAME_TAG = "HitItemName";
  private static final String HIT_ITEM_POINT_TAG = "HitItemPoint";
  private final SelectorMouseListener selectionListener = new SelectorMouseListener();
  private final RootObject root;

  public PlotSelectionWidget(StarPlot plot) {
    super(plot);
    root = ApplicationManager.getSingleton().getRootObject(plot);
    addEventListener(selectionListener);
  }

  /**
   * Background selection mouse listener.
   */
  private class SelectorMouseListener extends MouseAdapter {

    private RootProcessNode _rootNode = null;

    /**
     * The root process node is fetched on the first popup and cached for later ones.
     */
    private RootProcessNode getRootProcessNode() {
      if (_rootNode == null) {
        _rootNode = RootProcessNodeManager.getSingleton().getRootProcessNode(root);
      }
      return _rootNode;
    }

    private ClientServerObject getHitItem(NeoProperty props) {
      String itemName = props.getString(HIT_ITEM_NAME_TAG);
      
      if (itemName.isEmpty()) {
        return null;
      }
      
      ClientServerObject hitItem = null;
      int lastUnderscore = itemName.lastIndexOf('_');
      // The name needs an underscore after its second character, and the text before the last
      // underscore must name a loadable class; for "a.b.C_12" that is "a.b.C". Otherwise the item
      // stays null.
      if (lastUnderscore > 1) {
        try {
          String className = itemName.substring(0, lastUnderscore);
          Class<?> c = Class.forName(className);
          if (c != null) {
            hitItem = ClientServerObjectWidgetUtils.getCSO(root, itemName);
          }
        } catch (ClassNotFoundException cnfe) {
        }
      }

      if (hitItem != null && hitItem instanceof PlotAggregateObject) {
        int hitIndex = props.getInt(HIT_ITEM_POINT_TAG);
        ClientServerObject subhitItem = ((PlotAggregateObject) hitItem).getSubCSO(hitIndex);
        // If the index yields no sub-object, the aggregate itself remains the hit item.
        if (subhitItem != null) hitItem = subhitItem;
      }

      return hitItem;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
        ClientServerObject hitItem = getHitItem(getReadOnlyProperties());
        if (hitItem != null) {
          PlotObjectSelectionUtils.selectPlotObject(e, hitItem);
        }
      } else {
        maybeShowPopup(e);
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        ClientServerObject hitItem = getHitItem(getReadOnlyProperties());
        if (hitItem != null) {
          PlotObjectSelectionUtils.showPopupMenu(e, hitItem, getPlot(), getRootProcessNode());
        }
      }
    }
  }
}
