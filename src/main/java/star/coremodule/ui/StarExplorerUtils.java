package star.coremodule.ui;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;

import star.annotation.Internal;

@Internal
public class StarExplorerUtils extends ExplorerUtils
{
  /**
   * Weak keys let an entry disappear once its manager is otherwise unreachable. Each manager has
   * at most one actions object.
   */
  private static Map<ExplorerManager,StarExplorerActionsImpl> explorerActions
    = new WeakHashMap<ExplorerManager,StarExplorerActionsImpl>();

  /**
   * Synchronized so that concurrent callers never create two actions objects for one manager. A
   * new object is attached before it is returned.
   */
  static synchronized StarExplorerActionsImpl
    findExplorerActionsImpl(ExplorerManager em)
  {
    StarExplorerActionsImpl eai = explorerActions.get(em);
    if (eai == null) {
      eai = new StarExplorerActionsImpl();
      eai.attach(em);
      explorerActions.put(em, eai);
    }
    return eai;
  }

  /**
   * Empties the selection of each manager that selects the nodes, as the platform's Delete does
   * before it destroys them, so that no deleted node is asked for the actions' state.
   */
  static synchronized void clearSelection(Node[] nodes)
  {
    // a copy: a selection's listeners may look up (and so change) the map
    for (ExplorerManager em : new ArrayList<>(explorerActions.keySet())) {
      if (Arrays.equals(em.getSelectedNodes(), nodes)) {
        try {
          em.setSelectedNodes(new Node[0]);
        } catch (PropertyVetoException e) {
          // an empty selection is never vetoed
        }
      }
    }
  }

  public static Action actionCopy(ExplorerManager em)
  {
    return findExplorerActionsImpl(em).copyAction();
  }

  public static Action actionCut(ExplorerManager em)
  {
    return findExplorerActionsImpl(em).cutAction();
  }

  public static Action actionDelete(ExplorerManager em, boolean confirm)
  {
    return findExplorerActionsImpl(em).deleteAction(confirm);
  }

  public static Action actionPaste(ExplorerManager em)
  {
    return findExplorerActionsImpl(em).pasteAction();
  }

  /**
   * Disabling a manager with no entry still creates and attaches one first, then detaches it.
   */
  public static void activateActions(ExplorerManager em, boolean enable)
  {
    if (enable)
      findExplorerActionsImpl(em).attach(em);
    else
      findExplorerActionsImpl(em).detach();
  }
}
