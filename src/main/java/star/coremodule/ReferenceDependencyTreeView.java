package star.coremodule;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.openide.awt.MouseUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.common.ui.DeleteAllReferencesAction;
import star.common.ui.ReferenceDependencyTreeRenderer;
import star.common.ui.ReferenceItemNode;
import star.coremodule.actions.HelpAction;

/**
 * This class defines a BeanTreeView for the purpose of implementing
 * view specific modifications required by the Reference Dependencies window.
 */

public class ReferenceDependencyTreeView extends BeanTreeView {
  /**
   * Stays -1 until some row has been selected.
   */
  private int selectedRow = -1;
  private DeleteAllReferencesAction deleteAction;
  public ReferenceDependencyTreeView() {
    super();
    // Set the default action to false to prevent expanding nodes
    // when it's double clicked
    setDefaultActionAllowed(false);
    deleteAction =
      SystemAction.get(DeleteAllReferencesAction.class);

    // Remove the default right-click mouse listener for normal star nodes
    final MouseListener[] mouseListeners = tree.getMouseListeners();
    for (int i = 0; i < mouseListeners.length; i++) {
      // Listeners are matched by a class name containing "PopupSupport". Any other listener is
      // left in place.
      if (mouseListeners[i].getClass().toString().contains("PopupSupport")) {
        tree.removeMouseListener(mouseListeners[i]);
      }
    }

    // install convenience listener and set up default look
    tree.addMouseListener(new ReferenceMouseListener());
    tree.addKeyListener(new ReferenceKeyListener());
    // A toggle click count of 0 keeps clicks from expanding or collapsing rows.
    tree.setToggleClickCount(0);
    tree.setCellRenderer(new ReferenceDependencyTreeRenderer());
    tree.addTreeSelectionListener
    (
      new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          // Only the first selected row is remembered.
          if (tree.getSelectionCount() > 0) {
            // means that row got selected
            selectedRow = tree.getSelectionRows()[0];
          }
        }
      }
    );
  }

  /**
   * Return TreeView's JTree
   * @return TreeView's JTree
   */
  public JTree getTree() {
    return tree;
  }

  /**
   * When delete is clicked, need to figure out which one to select based on
   * the selectedRow. If deleted row is the last one, select previous row.
   */
  public void selectRowAfterDelete() {
    // Selection moves to the last recorded row, clamped to the last row. For
    // example, selectedRow 5 with 3 rows left gives row 2.
    int row = selectedRow;
    if (row > (tree.getRowCount() - 1)) {
      row = tree.getRowCount() - 1;
    }

    // Anything below zero becomes -1.
    if (row < 0) {
      row = -1;
    }

    tree.setSelectionRow(row);
  }

  /**
   * Invoke the help action for this explorer view.  This must be done
   * manually because this view is not in the default lookup hierarchy.
   */
  public void launchHelp() {
    HelpCtx helpCtx = HelpCtx.findHelp(this);
    HelpAction.displayHelpTopic(helpCtx.getHelpID());
  }

  /**
   * Listener for keystrokes to handle reference dependency specific
   * actions such as delete key and help (F1).
   */
  private class ReferenceKeyListener extends KeyAdapter {
    // implement listener methods
    public void keyTyped(KeyEvent evt) {
      // Every key event is consumed, so the tree's own key bindings do not act on it.
      switch (evt.getKeyCode()) {
        case KeyEvent.VK_DELETE:
          evt.consume();
          callDeleteAction();
          break;
        default:
          evt.consume();
      }
    }

    public void keyPressed(KeyEvent evt) {
      switch (evt.getKeyCode()) {
        case KeyEvent.VK_F1:
        case KeyEvent.VK_HELP:
          evt.consume();
          launchHelp();
          break;
        case KeyEvent.VK_DELETE:
          evt.consume();
          callDeleteAction();
          break;
        default:
          evt.consume();
      }
    }

    public void keyReleased(KeyEvent evt) {
      switch (evt.getKeyCode()) {
        case KeyEvent.VK_DELETE:
          evt.consume();
          break;
        default:
          evt.consume();
      }
    }

    /**
     * Call the DeleteAllReferenceAction if it is enable.
     */
    private void callDeleteAction() {
      // Does nothing while the action is disabled.
      if (deleteAction.isEnabled()) {
        deleteAction.performAction();
      }
    }
  }

  /* This is the custom mouse listener on the tree view for handling
   * double clicks.  A double-click in this window is interpreted
   * to mean "take me to the node I'm referencing in the Simulation window".
   */
  private class ReferenceMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      // Get the tree path at the location of the mouse.
      int selRow = tree.getRowForLocation(e.getX(), e.getY());

      // Clicks off a row, with another button, or single clicks are ignored.
      if ((selRow == -1) ||
        e.getButton() != MouseEvent.BUTTON1 ||
        !MouseUtils.isDoubleClick(e)) {
        // not a double click of the left button, ignore
        return;
      }

      TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
      Node node =
        Visualizer.findNode(selPath.getLastPathComponent());

      // Call the method on the ReferenceItemNode to select the
      // referenced object in the simulation tree.
      Action selectAction =
        ((ReferenceItemNode) node).getSelectInSolutionAction();
      if (selectAction != null) {
        if (selectAction.isEnabled()) {
          selectAction.actionPerformed(new ActionEvent(node,
            ActionEvent.ACTION_PERFORMED,
            ""));
        } else {
          // Beep if the action isn't enabled.
          Toolkit.getDefaultToolkit().beep();
        }
        // The selection has occurred, don't do any further processing on it
        e.consume();
      }
      return;
    }
  }
}
