package star.coremodule;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.coremodule.actions.SearchHelpAction;
import star.coremodule.actions.TreeSelectionHistoryBackAction;
import star.coremodule.actions.TreeSelectionHistoryNextAction;
import star.vis.VisRegistry;

/**
 * Class which remembers the selection history of a <code>JTree</code>.
 */
@Internal
public class TreeSelectionHistory implements TreeSelectionListener {

   /**
    * Enum for determining the desired navigation type (backwards/forwards)
    * for selecting a new position in the selection history.
    */
   private enum NavigationType {
      BACKWARD, FORWARD
   }

   //The tree this history is listening to
   private JTree tree;

   //The selection history
   private List<HashSet<TreeNode>> selectionHistory = new ArrayList<>();

   /**
    * The index giving the current position in the selection history
    */
   private int historyIndex = 0;

   /**
    * "Infinite" length for limiting the length of the selection history.
    */
   private static final int MAX_SIZE = Short.MAX_VALUE;

   /**
    * Have the history undo/redo actions been bound to keys?  This only
    * needs to be done once, we use this boolean to keep track of it.
    */
   private boolean mapSet = false;

   /**
    * Property change listener for listening for activated
    * top components and attaching the tree selection history.
    */
   private final PropertyChangeListener visRegistryListener;

   /**
    * The registry listener added here stays registered until finish() is called.
    */
   public TreeSelectionHistory(JTree tree) {
      //History is persistent for a tree, so we need a tree reference
      this.tree = Objects.requireNonNull(tree, "tree may not be null");

      //Search Help Should Always Be Enabled
      SystemAction.get(SearchHelpAction.class).setEnabled(true);

      //Add tree listener to "this"
      tree.addTreeSelectionListener(this);

      // Reacts only to activation changes while the tree is visible. It links the actions only
      // when the activated component is one of the tree's ancestors.
      visRegistryListener = new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            //for checking for newly activated TCs parents such as the editor TC
            if (evt.getPropertyName().equals(TopComponent.Registry.PROP_ACTIVATED) && tree.isVisible()) {
               TopComponent activated = TopComponent.getRegistry().getActivated();
               Component par = tree.getParent();

               while (par != null) {
                  if (par.equals(activated)) {
                     linkHistoryActions();
                     return;
                  }

                  par = par.getParent();
               }

               return;
            }
         }
      };

      VisRegistry.getDefault().addPropertyChangeListener(visRegistryListener);
   }

   public JTree getTree() {
      return tree;
   }

   /**
    * Updates the history with the newly selected nodes.
    *
    * @param event the <code>TreeSelectionEvent</code> from which the
    *              selection changes are obtained.
    */
   @Override
   public void valueChanged(TreeSelectionEvent event) {
      //Disables all Tree Navigation actions.
      setActionsEnabled(false);

      //Makes sure the history index isn't out of bounds.
      limitHistoryIndex();

      //Get the tree's selection model and make sure it isn't empty.
      TreeSelectionModel selectionModel = tree.getSelectionModel();

      // An empty selection, such as after clearSelection, records nothing and leaves the history
      // and index unchanged.
      if (!selectionModel.isSelectionEmpty()) {
         //Add the currents selections (if any) to the selection history.
         HashSet<TreeNode> newSelection = new HashSet<>();
         TreePath[] paths = selectionModel.getSelectionPaths();

         for(int i = 0; i < paths.length; i++) {
            newSelection.add((TreeNode)paths[i].getLastPathComponent());
         }

         //If the new selection contains the current history entry, replace
         //that entry; otherwise drop the forward history and append.
         if (matchesAt(historyIndex, newSelection, false)) {
            // A selection that contains every node of the current entry replaces that entry
            // instead of adding a step. With entry {A} and new selection {A,B}, the list keeps its
            // size and the index does not move.
            selectionHistory.set(historyIndex, newSelection);
         }
         else {
            // With 5 entries and index 2, this removes indices 4 and 3, so the new selection is
            // appended at index 3.
            while (selectionHistory.size() > historyIndex + 1) {
               //Clear all the elements from the curent user index to the end
               //of the list (to the most recent element).
               selectionHistory.remove(selectionHistory.size() -1);
            }

            selectionHistory.add(newSelection);

            //Drop the oldest entries if the history grows too large.
            while (selectionHistory.size() > MAX_SIZE) {
               // Removing from the front shifts all indices. That is fine because historyIndex is
               // reset from the size just below.
               selectionHistory.remove(0);
            }

            //Moves the history to the most recent selection, so the user can
            //be in the middle of the histroy while still recording new elements.
            historyIndex = selectionHistory.size() -1;
         }
      }

      //Re-enables the Tree Navigation actions.
      setActionsEnabled(true);
   }

   /**
    * Initializes the tree navigation actions to work with the
    * currently active top component.
    */
   public void linkHistoryActions() {
      linkHistoryActions(TopComponent.getRegistry().getActivated());
   }

   /**
    * Sets the selection history for the tree navigation actions.
    * @param tc the top component for which the history relates to
    */
   public void linkHistoryActions(TopComponent tc) {
      JRootPane rootPane = tree.getRootPane();

      // Does nothing until the tree is in a root pane and the component actually contains it.
      if ( rootPane != null && tc != null && tc.isAncestorOf(tree))
      {
         //Set the history action references to look at this specific tree's history.
         TreeSelectionHistoryBackAction backAction = SystemAction.get(TreeSelectionHistoryBackAction.class);
         TreeSelectionHistoryNextAction nextAction = SystemAction.get(TreeSelectionHistoryNextAction.class);

         // Bindings go into the root pane seen on the first successful link. A later root pane
         // does not get them.
         if (!mapSet) {
            //Bind the undo/redo actions to keys
            rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(backAction.getKeyStroke(), backAction.getName());
            rootPane.getActionMap().put(backAction.getName(), backAction);

            rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(nextAction.getKeyStroke(), nextAction.getName());
            rootPane.getActionMap().put(nextAction.getName(), nextAction);

            //Set flag so we don't have to do all this all the time.
            mapSet = true;
         }

         //Connect the actions to this tree (our local history) and enable them.
         backAction.setHistory(this);
         nextAction.setHistory(this);
         // Enabled regardless of hasNext or hasPrevious.
         setActionsEnabled(true);
      }
   }

   /**
    * Goes backwards one step in the tree selection history to re-select
    * the previous node(s) in the tree.
    */
   public void stepBack() {
      updateSelection(NavigationType.BACKWARD);
   }

   /**
    * Goes forwards one step in the tree selection history to re-select
    * the next node(s) in the tree.
    */
   public void stepForward() {
      updateSelection(NavigationType.FORWARD);
   }

   /**
    * Does the tree have a next item
    */
   public boolean hasNext() {
      limitHistoryIndex();
      // On an empty list limitHistoryIndex leaves the index at 0, so emptiness must be checked
      // separately.
      return (!selectionHistory.isEmpty() && historyIndex < selectionHistory.size() - 1);
   }

   /**
    * Does the tree have a previous item
    */
   public boolean hasPrevious() {
      limitHistoryIndex();
      return (!selectionHistory.isEmpty() && historyIndex > 0);
   }

   //The method which handles the movement through the history of selections.
   //The method moves the history index backwards or forwards as needed
   //while ensuring the selections are valid.
   private void updateSelection(NavigationType direction) {
      //Disables all Tree Navigation actions.
      setActionsEnabled(false);

      //Whether the user is done moving through the history of selections.
      boolean selectionUpdated = false;

      // Going forward, a removed entry lets the next one shift into historyIndex, so the index
      // moves only once, before the loop. Going backward, the index moves again on every pass.
      if (direction == NavigationType.FORWARD) {
         //If the user moves FORWARD we want to goto the element
         //now instead of after the following while loop clears
         //the list of nodes which the user has since deleted.
         historyIndex++;
      }

      //Main while loop for selecting tree nodes.
      while (!selectionUpdated) {
         // Each pass that does not select something removes one entry, so the loop ends within
         // size + 1 passes.
         if (!selectionHistory.isEmpty()) {
            if (direction == NavigationType.BACKWARD) {
               //We need to go backwards one step.
               historyIndex--;
            }

            //Does the history index point to a valid element?
            limitHistoryIndex();

            //Get the history at the current index
            HashSet<TreeNode> history = selectionHistory.get(historyIndex);

            //Make sure all the nodes are valid.
            //This is done with a separate collection to avoid ConcurrentModificationExceptions
            //Go through the nodes in this history array and see if they still exist (i.e. were not deleted).
            HashSet<TreeNode> itemsToDelete = new HashSet<>();

            for (TreeNode item : history) {
               // A node counts as deleted when no Node is found for it or its Node is exactly an
               // AbstractNode. Subclasses of AbstractNode are kept.
               Node node = Visualizer.findNode(item);

               if (node != null && !node.getClass().equals(AbstractNode.class)) {
                  continue;
               }

               itemsToDelete.add(item);
            }

            //Get rid of any nonexistent nodes (indicating they were deleted).
            history.removeAll(itemsToDelete);

            // The loop then tries the entry that now sits at or before this index.
            if (history.isEmpty()) {
               //Get rid of this history since there are no nodes left in it.
               selectionHistory.remove(historyIndex);
            }
            else if (selectionHistory.size() == 1 || matchesNeighbors(history)) {
               //Since the nearby elements match we remove this one,
               //but we do not remove the neighbors
               selectionHistory.remove(historyIndex);
               history.clear();
            }

            // The listener is detached while selecting so that valueChanged does not record the
            // navigation as a new entry, which would drop the forward entries. getTreePaths
            // returns one path per node, so treePaths[0] exists.
            if (!history.isEmpty()) {
               //Get the tree paths then clear the current selections so the
               //new ones don't conflict with them.
               //Why? When selections happen in a tree the path to the leaf
               //is also selected. For example folder->file is how a selection
               //looks in those square brackets used to represent paths in Swing.
               TreePath[] treePaths = getTreePaths(history);

               //Remove listeners before setting selections,
               //if you don't you'll screw up this whole damn thing.
               tree.removeTreeSelectionListener(this);

               //Sets the tree selections.
               tree.setSelectionPaths(treePaths);

               //Attempt to scroll to the first selection.
               tree.scrollPathToVisible(treePaths[0]);

               //Re-add the listeners now that we are done.
               tree.addTreeSelectionListener(this);

               //Signal the user has found an acceptable selection.
               selectionUpdated = true;
            }
            else if (selectionHistory.isEmpty()) {
               //There's no other choice but to break out of the loop,
               //if this was the last match it should still be OK.
               selectionUpdated = true;
            }
         }
         else {
            // The history is empty, so the tree is left with no selection.
            tree.clearSelection();
            break;
         }
      }

      //Re-enables the Tree Navigation actions.
      setActionsEnabled(selectionHistory.size() > 1);
   }

   /**
    * Enables or disables all the tree navigation and key binded actions
    *
    * @param enabled whether or not the actions should be enabled
    */
   private void setActionsEnabled(boolean enabled) {
      SystemAction.get(TreeSelectionHistoryBackAction.class).setEnabled(enabled);
      SystemAction.get(TreeSelectionHistoryNextAction.class).setEnabled(enabled);
   }

   /**
    * Returns true if neighboring history elements match the given one.
    *
    * @param history a collection of nodes to check
    */
   private boolean matchesNeighbors(Collection<TreeNode> history) {
      //Check to see if one of the neighbors matches.
      //You can end up with two selections with the same history
      //for example if you add a history item from a different branch.
      if (matchesAt(historyIndex - 1, history, true)) {
         // Neighbours must hold exactly the same nodes (matchesAll), not just a subset.
         return true;
      }
      if (matchesAt(historyIndex + 1, history, true)) {
         return true;
      }

      return false;
   }

   /**
    * Does history at index match the selectionHistory entry at index?
    *
    * @param index the index in the history to compare to
    * @param history the new elements which we wish to validate
    * @param matchesAll whether the selection matches all elements of the history
    */
    private boolean matchesAt(int index, Collection<TreeNode> history, boolean matchesAll) {
      // An index outside the list, including any index on an empty list, never matches.
      if (!selectionHistory.isEmpty() && index >= 0 && index < selectionHistory.size()) {
         HashSet<TreeNode> item = selectionHistory.get(index);

         // Matches when the stored entry is a subset of history. With matchesAll the sizes must
         // also be equal, so the sets must be equal. Entry {A,B} matches {A,B,C} only when
         // matchesAll is false.
         if ((matchesAll && item.size() != history.size()) || item.size() > history.size()) {
            return false;
         }

         return history.containsAll(item);
      }

      return false;
   }

   /**
    * Limits the historyIndex to being a valid position in the history
    */
   private void limitHistoryIndex() {
      // An empty list makes size() - 1 equal -1, so the index ends at 0 even though no entry
      // exists there.
      if (historyIndex > selectionHistory.size() - 1) {
         historyIndex = selectionHistory.size() - 1;
      }
      if (historyIndex < 0) {
         historyIndex = 0;
      }
   }

   /**
    * Builds an array of tree paths for use with selectable tree paths.
    *
    * @param nodes the tree nodes which are to be used to build the paths
    */
   private TreePath[] getTreePaths(Collection<TreeNode> nodes) {
      //The parent of the previously handled node
      TreeNode previousParent = null;

      //The root of the tree (used to stop at the top of a tree)
      Object root = tree.getModel().getRoot();

      //The array of paths to build and return
      List<TreePath> paths = new ArrayList<>();

      //The current path list which all those common nodes will follow.
      List<TreeNode> pathNodes = new ArrayList<>();

      //Build tree paths out of the nodes, common nodes get
      //rolled into the current tree path
      for (TreeNode node : nodes) {
         //get the parent, if the parent isn't the root add the path nodes to it.
         TreeNode parent = node.getParent();

         //We recycle the previous path if we get to have nodes with the same parents.
         //and add this node to that path.
         if (parent == previousParent) {
            // Also reached for a first node whose parent is null, since previousParent starts as
            // null.
            if (pathNodes.isEmpty()) {
               pathNodes.add(node);
            }
            else {
               // Replaces the previous sibling at the end of the shared parent chain. After
               // [R,B,x], a sibling y gives [R,B,y]. toArray gives each TreePath its own array, so
               // earlier paths are unaffected.
               pathNodes.set(pathNodes.size() - 1, node);
            }
         }
         else {
            //Parent wasn't the same, so we need to start from scratch
            previousParent = parent;

            pathNodes.clear();
            pathNodes.add(node);

            // A node without a parent gets a one-element path.
            if (parent != null) {
               //Keep adding parent nodes to this path.
               pathNodes.add(0, parent);

               // The model root is added before the loop stops. A chain that never reaches the
               // root runs up to the topmost ancestor.
               while (parent != null && parent != root) {
                  parent = parent.getParent();

                  if (parent != null) {
                     //Add the parent node to the desired path.
                     pathNodes.add(0, parent);
                  }
               }
            }
         }

         //Add the path built for this node.
         if (!pathNodes.isEmpty()) {
            paths.add(new TreePath(pathNodes.toArray()));
         }
      }

      return paths.toArray(new TreePath[paths.size()]);
   }

   /**
    * Disconnects the history of this tree from the actions.
    */
   private void disconnectHistoryActions() {
      TreeSelectionHistoryBackAction backAction = SystemAction.get(TreeSelectionHistoryBackAction.class);

      // Clears the actions only if they point at this history, so another tree's linked history is
      // kept.
      if (this.equals(backAction.getHistory())) {
         backAction.setHistory(null);
      }

      TreeSelectionHistoryNextAction nextAction = SystemAction.get(TreeSelectionHistoryNextAction.class);

      if (this.equals(nextAction.getHistory())) {
         nextAction.setHistory(null);
      }

      setActionsEnabled(false);
   }

   /**
    * Internal use only.  Disconnects this history from the actions
    * and the registry.
    */
   @Internal
   public void finish() {
      //disconnect the tree selection history actions from this
      //panel, otherwise a reference to this class will be implicitly
      //passed as a reference to the expensive tree structure
      //attached to this tree selection history instance
      disconnectHistoryActions();

      //removes our listeners from the registry, otherwise finished object
      //will be referenced from the registry, preventing GC
      VisRegistry.getDefault().removePropertyChangeListener(visRegistryListener);
   }
}
