package star.meshing.ui;

import java.awt.Cursor;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.UIManager;

import org.jdesktop.swingx.JXTaskPaneContainer;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.common.StarSettings;

/**
 * Task pane container that keeps its DNDTaskPanes in an ordered list and persists their
 * ordering and collapsed state in the settings.
 * 
 * @see DNDTaskPane
 * 
 */
@SuppressWarnings("serial")
public class DNDTaskPaneContainer extends JXTaskPaneContainer {

  // Field Labels
  private final static String KEY_ORDER = "ORDER";
  private final static String KEY_COLLAPSED = "COLLAPSED";

  private List<DNDTaskPane> _taskPanes = new ArrayList<>();;

  /**
   * Default constructor.
   */
  public DNDTaskPaneContainer() {
    setBackground(UIManager.getColor("JPanel.backgroundColor"));
  }

  /**
   * After we change _taskPanes, we need to update the actual parent/child relationship on-screen.
   */
  protected void relayout() {
    // Rebuild the child list from _taskPanes so the on-screen order always matches the list order;
    // revalidate and repaint are needed after changing children.
    removeAll();
    for (DNDTaskPane tp : _taskPanes) {
      add(tp);
    }

    revalidate();
    repaint();
  }

  /**
   * Restore the collapsed state to the JXTaskPanes in this JComponent.
   * 
   * @param key
   *          unique identifier used to look up the saved layout.
   */
  protected void restoreLayout(String key, boolean partsMode) {

    // This overload restores only the collapsed state. It does not reorder panes or call relayout,
    // and it does nothing when no layout is saved under key.
    NeoProperty allLayouts = partsMode ? StarSettings.getSingleton().getPartsDNDTaskPaneOrdering()
        : StarSettings.getSingleton().getRegionsDNDTaskPaneOrdering();

    if (allLayouts.containsKey(key)) {
      HashMap<String, Boolean> panelToCollapsedMap = new HashMap<>();

      NeoProperty tabLayoutToRestore = allLayouts.getNeoProperty(key);
      for (String paneKey : tabLayoutToRestore.getKeys()) {
        // Get the persisted collapsed state.
        tabLayoutToRestore.getNeoProperty(paneKey).getBoolean(KEY_COLLAPSED);
        panelToCollapsedMap.put(paneKey, tabLayoutToRestore.getNeoProperty(paneKey).getBoolean(KEY_COLLAPSED));
      }

      // Match persisted collapsed state from panelToCollapsedMap with panels in _taskPanes. 
      for (DNDTaskPane tp : _taskPanes) {
        // Panes absent from the saved layout keep their current collapsed state.
        if (panelToCollapsedMap.containsKey(tp.getPersistenceKey())) {
          Boolean collapsedState = panelToCollapsedMap.get(tp.getPersistenceKey());
          tp.setCollapsed(collapsedState);
        }
      }
    }
  }

  /**
   * Restore the ordering (and collapsed state) to the JXTaskPanes in this JComponent.
   * 
   * @param key
   *          unique identifier used to look up the saved ordering.
   *          
   * @param defaultPositionMap
   *          default positions for panes that have no persisted position.
   */
  protected void restoreLayout(String key, Map<String, Integer> defaultPositionMap, boolean partsMode) {
    NeoProperty allLayouts = partsMode ? StarSettings.getSingleton().getPartsDNDTaskPaneOrdering()
        : StarSettings.getSingleton().getRegionsDNDTaskPaneOrdering();

    // With no saved layout, every pane is expanded and the current list order is saved as the
    // layout. The saved entry then covers every current pane, so defaultPositionMap has no effect
    // on that first ordering.
    if (!allLayouts.containsKey(key)) {
      // There was no layout found for this container. Set our layout from the default ordering.
      for (DNDTaskPane tp : _taskPanes) {
        tp.setCollapsed(false);
      }

      // Save the default pane layout from the default pane ordering.
      saveLayout(key,  partsMode);
      // Make a recursive call to restore the pane layout from the default pane ordering.
      restoreLayout(key, defaultPositionMap, partsMode);
    } else {
      // A layout exists for us, so execute it!
      NeoProperty layoutToRestore = allLayouts.getNeoProperty(key);

      // Save off persisted pane position and collapsed state, then use that to set our panes.
      HashMap<String, Integer> panelToPlacementMap = new HashMap<>();
      HashMap<String, Boolean> panelToCollapsedMap = new HashMap<>();

      for (String paneKey : layoutToRestore.getKeys()) {
        panelToPlacementMap.put(paneKey, layoutToRestore.getNeoProperty(paneKey).getInt(KEY_ORDER));
        panelToCollapsedMap.put(paneKey, layoutToRestore.getNeoProperty(paneKey).getBoolean(KEY_COLLAPSED));
      }

      // Sort the panes on order from persisted position and defaults, if needed. 
      Collections.sort(_taskPanes, new Comparator<DNDTaskPane>() {
        @Override
        public int compare(DNDTaskPane o1, DNDTaskPane o2) {
          // IF the label was persisted, retrieve its position
          // THEN check for a default.
          int o1Pos = (panelToPlacementMap.containsKey(o1.getPersistenceKey()))
                          ? panelToPlacementMap.get(o1.getPersistenceKey())
                          : (defaultPositionMap.containsKey(o1.getPersistenceKey()))
                          ? defaultPositionMap.get(o1.getPersistenceKey())
                          : Integer.MAX_VALUE;
          // A persisted position wins over a default one. A pane with neither gets
          // Integer.MAX_VALUE, so it sorts after the others and a warning is raised.
          int o2Pos = (panelToPlacementMap.containsKey(o2.getPersistenceKey()))
                          ? panelToPlacementMap.get(o2.getPersistenceKey())
                          : (defaultPositionMap.containsKey(o2.getPersistenceKey()))
                          ? defaultPositionMap.get(o2.getPersistenceKey())
                          : Integer.MAX_VALUE;
          if (o1Pos == Integer.MAX_VALUE || o2Pos == Integer.MAX_VALUE) {
            NeoProperty errorProps = new NeoProperty();
            String message = "No default position found for pane \"";
            if (o1Pos == Integer.MAX_VALUE) {
              message += o1.getPersistenceKey() + "\""; 
              if (o2Pos == Integer.MAX_VALUE) {
                message += " or \"" + o2.getPersistenceKey() + "\"";
              }
            } else {
              message += o2.getPersistenceKey() + "\"";
            }
            message += " in container \"" + key + "\".\n";
            errorProps.put("DeveloperHint", "See " + SurfaceMeshRepairMode.class.getName() 
                                            + ".getPaneDefaultPositionMap();");
            NeoErrorManager.getSingleton().notify(new NeoException(message, errorProps), Level.WARNING);
          }
          return o1Pos - o2Pos;
        }
      });

      for (DNDTaskPane tp : _taskPanes) {

        // Panes with no persisted collapsed state are shown expanded.
        if (panelToCollapsedMap.containsKey(tp.getPersistenceKey())) {
          Boolean collapsedState = panelToCollapsedMap.get(tp.getPersistenceKey());
          tp.setCollapsed(collapsedState);
        } else {
          tp.setCollapsed(false);
        }
      }

      // Notify the swingx component that we need to refresh its layout.
      relayout();
    }
  }

  /**
   * Save the ordering and collapsed state of the JXTaskPanes in this container.
   * 
   * @param key
   *          unique identifier used to look up the saved ordering.
   */
  protected void saveLayout(String key, boolean partsMode) {
    NeoProperty layoutToSave = new NeoProperty();
    // Positions are numbered 0..n-1 in the current list order. For example, panes A, B, C are
    // saved as ORDER 0, 1, 2.
    int idx = 0;
    for (DNDTaskPane tp : _taskPanes) {
      NeoProperty paneState = new NeoProperty();
      paneState.put(KEY_ORDER, idx++);
      paneState.put(KEY_COLLAPSED, tp.isCollapsed());

      layoutToSave.put(tp.getPersistenceKey(), paneState);
    }

    NeoProperty allLayouts = partsMode ? StarSettings.getSingleton().getPartsDNDTaskPaneOrdering()
        : StarSettings.getSingleton().getRegionsDNDTaskPaneOrdering();

    // This replaces the whole entry for key. Layouts stored under other keys are kept.
    allLayouts.put(key, layoutToSave);

    // Write back to the same settings group that was read, so parts and regions layouts stay
    // separate.
    if (partsMode) {
      StarSettings.getSingleton().setPartsDNDTaskPaneOrdering(allLayouts);
    } else {
      StarSettings.getSingleton().setRegionsDNDTaskPaneOrdering(allLayouts);
    }
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
  }

  private static final Cursor DROPPABLE_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

  private static final Cursor NOT_DROPPABLE_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  public void addTaskPane(DNDTaskPane tp, int idx) {
    // Insert at the same index in both the component and _taskPanes so the two orders stay aligned
    // for saveLayout and relayout.
    super.add(tp, idx);
    _taskPanes.add(idx, tp);
  }

  public void addTaskPane(DNDTaskPane tp) {
    super.add(tp);
    _taskPanes.add(tp);
  }

  void removeTaskPane(SurfaceMeshWidgetPane p) {
    // Removed from both the list and the component, so the pane is no longer saved or laid out.
    _taskPanes.remove(p);
    super.remove(p);
  }

}
