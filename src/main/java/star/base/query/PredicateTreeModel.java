/*
 * Keeps an editable tree of predicate nodes as a Swing tree model, builds it from a predicate and
 * flattens it back through the converter, and carries out edits such as add, replace, remove,
 * group, ungroup, move, copy and paste. Most edits that change structure first push a snapshot of
 * the whole root predicate onto the undo stack, and each such push also empties the redo stack.
 * Undo and redo move snapshots between the two stacks and rebuild the root from them. Incoming
 * predicates are checked by the pluggable validator, which throws QueryException before anything
 * changes. After a change, the registered predicate tree listeners are told whether a preview
 * should be refreshed.
 */
package star.base.query;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import star.annotation.Internal;
import star.common.RootObject;

/**
 * Tree model for editing predicates
 *
 * @param <T> Predicate Type
 * @param <O> Compound Predicate Operator type
 */
@Internal
public abstract class PredicateTreeModel<
    T extends Predicate,
    O extends CompoundOperatorBase
> extends DefaultTreeModel {

  /**
   * Builds node trees from predicates and flattens them back; every conversion in the model goes
   * through it.
   */
  private PredicateTreeNodeConverter<T> converter;
  private CompoundCreator<T, O> compoundCreator;
  /**
   * Snapshots of the whole root predicate, newest on top, each pushed before an edit and popped by
   * undo.
   */
  private Deque<T> undoCache;
  /**
   * Filled by undo and emptied whenever a new snapshot goes onto the undo stack.
   */
  private Deque<T> redoCache;
  /**
   * True once an in-place cell edit has stored its undo snapshot, so the many change events of one
   * edit make a single undo step; reset when the edit completes.
   */
  private boolean modified;
  private RootObject rootObject;
  /**
   * The default accepts every list, so validation only rejects anything after setValidator.
   */
  private Function<List<? extends T>, ValidationResult> validator = defaultValidator();

  /**
   * The model asks nodes whether they allow children, so an empty compound still shows as a branch
   * and not as a leaf.
   */
  private PredicateTreeModel(PredicateTreeNodeConverter<T> converter,
                             CompoundCreator<T, O> compoundCreator,
                             RootObject rootObject) {
    super(null, true);
    this.converter = Objects.requireNonNull(converter, "converter may not be null");
    this.compoundCreator = Objects.requireNonNull(compoundCreator, "creator may not be null");
    undoCache = new ArrayDeque<>();
    redoCache = new ArrayDeque<>();
    this.rootObject = rootObject;
  }

  protected PredicateTreeModel(T root,
                               PredicateTreeNodeConverter<T> converter,
                               CompoundCreator<T, O> compoundCreator,
                               RootObject rootObject) {
    this(converter, compoundCreator, rootObject);
    setRoot(converter.createNodeTreeFor(root));
  }

  protected PredicateTreeModel(PredicateTreeNode<T> root,
                               PredicateTreeNodeConverter<T> converter,
                               CompoundCreator<T, O> compoundCreator,
                               RootObject rootObject) {
    this(converter, compoundCreator, rootObject);
    setRoot(root);
  }

  protected RootObject getRootObject() {
    return rootObject;
  }

  @Override
  public PredicateTreeNode<T> getRoot() {
    return (PredicateTreeNode<T>) super.getRoot();
  }

  /**
   * Detaches the new root from any parent before installing it, so a node promoted from inside the
   * tree, as ungroupPredicates does, reports a null parent, which the other methods use to spot
   * the root.
   */
  @Override
  public void setRoot(TreeNode root) {
    // Remove current root from tree
    if (root != null) {
      ((MutableTreeNode) root).removeFromParent();
    }
    super.setRoot(root);
  }

  /**
   * Validation comes first, so a rejected predicate leaves tree and history untouched; the undo
   * and redo stacks are then cleared, because this starts a new history and is not an undoable
   * step.
   */
  public void replaceRootPredicate(T newRootPredicate) {
    validate(newRootPredicate);
    TreeNode newRoot = createNodeTreeFor(newRootPredicate);
    setRoot(newRoot);
    clearUndoRedoCaches();
    notifyPredicateTreeListeners(true);
  }

  /**
   * Swaps the node at path, children included, for a new subtree at the same index, so a node at
   * index 2 of its parent is removed and the new one inserted at 2. A null path or a root path
   * makes the new node the root. The snapshot is taken only after validation passes.
   */
  public PredicateTreeNode<T> replacePredicate(TreePath path, T newPredicate) {
    validate(newPredicate);
    addToUndoCache();
    PredicateTreeNode<T> node = getNodeForPath(path);
    PredicateTreeNode<T> parentNode = node;
    int index = 0;
    if (node != null) {
      parentNode = node.getParent();
      if (parentNode != null) {
        index = parentNode.getIndex(node);
      }
    }
    PredicateTreeNode<T> newNode = createNodeTreeFor(newPredicate);
    if (node == null || node.isRoot()) {
      setRoot(newNode);
    } else {
      removeNodeFromParent(node);
      insertNodeInto(newNode, parentNode, index);
    }
    notifyPredicateTreeListeners(true);
    return newNode;
  }

  public PredicateTreeNode<T> getNodeForPath(TreePath path) {
    if (path == null) {
      return null;
    } else {
      return (PredicateTreeNode<T>) path.getLastPathComponent();
    }
  }

  /**
   * Also returns null for a placeholder node, since its predicate is null.
   */
  public T getPredicateForPath(TreePath path) {
    if (path == null) {
      return null;
    } else {
      return getNodeForPath(path).getPredicate();
    }
  }

  /**
   * With a null parent and a placeholder root, the returned node is the new root.
   */
  public PredicateTreeNode<T> addPredicate(T newPredicate,
                                           PredicateTreeNode<T> parentNode,
                                           int index) {
    List<PredicateTreeNode<T>> newNodes = addPredicates(Collections.singletonList(newPredicate), parentNode, index);
    return newNodes.get(0);
  }

  /**
   * Inserts the predicates from index on under parentNode and returns the created nodes in order.
   * With a null parent and a placeholder root, one predicate replaces the root; several go under a
   * new compound root from compoundCreator.create(), and the result then starts with that root, so
   * adding A and B gives [root, A, B].
   */
  public List<PredicateTreeNode<T>> addPredicates(List<T> predicates,
                                                  PredicateTreeNode<T> parentNode,
                                                  int index) {
    // Can throw QueryException if it fails validation
    validate(predicates);
    // Since this new predicate may be a place-holder, we don't want to modify the undo/redo cache
    boolean addingPlaceholder = (predicates.size() == 1 && predicates.get(0) == null);
    boolean saveState = !addingPlaceholder;

    // With no parent given and a root that is not a placeholder, append to the root,
    // grouping the root first if it cannot hold children.
    // A placeholder root is replaced by the incoming predicates below.
    if (parentNode == null && !getRoot().isPlaceholder()) {
      // A root that cannot hold children, such as a single condition, is first wrapped in a new
      // compound, after which getRoot() returns that compound.
      if (!getRoot().getAllowsChildren()) {
        // Group the current root node silently
        groupPredicatesSilently(Collections.singletonList(new TreePath(getRoot().getPath())));
        // The grouping has already saved the state to the undo cache
        saveState = false;
      }
      parentNode = getRoot();
      // getChildCount counts the trailing end node, and PredicateTreeNode.insert turns an index
      // equal to that count into the slot just before it, so the predicates are appended: with 2
      // real children the index is 3 and lands at 2.
      index = parentNode.getChildCount();
    }

    if (saveState) {
      addToUndoCache();
    }
    List<PredicateTreeNode<T>> newNodes = new ArrayList<>(predicates.size());

    // Reached with a null parent only when the root is a placeholder.
    if (parentNode == null) {
      T newPredicate;
      if (predicates.size() > 1) {
        newPredicate = compoundCreator.create();
      } else {
        newPredicate = predicates.get(0);
      }
      PredicateTreeNode<T> newRoot = createNodeTreeFor(newPredicate);
      setRoot(newRoot);
      newNodes.add(newRoot);
      // With one predicate the new root is that predicate itself, so nothing more is inserted
      // below.
      if (predicates.size() > 1) {
        parentNode = newRoot;
      }
    }

    if (parentNode != null) {
      for (T predicate : predicates) {
        PredicateTreeNode<T> node = createNodeTreeFor(predicate);
        // Each insert raises the child count by one, so the advancing index keeps pointing just
        // past the last new node.
        insertNodeInto(node, parentNode, index++);
        newNodes.add(node);
      }
    }
    // A placeholder on its own does not ask for a preview refresh.
    notifyPredicateTreeListeners(!addingPlaceholder);
    return newNodes;
  }

  public void removePredicates(List<TreePath> paths) {
    removePredicates(paths, false);
  }

  /**
   * With addToCache true this acts as a cut: the paste cache is emptied and refilled with each
   * removed subtree before removal. Removing a lone placeholder takes no undo snapshot. Removing
   * the root puts a fresh placeholder root in its place and stops, since every other node lay
   * under it.
   */
  public void removePredicates(List<TreePath> paths, boolean addToCache) {
    boolean removingPlaceholder = false;

    if (paths.size() == 1) {
      PredicateTreeNode<T> node = getNodeForPath(paths.get(0));
      removingPlaceholder = node.isPlaceholder();
    }

    if (!removingPlaceholder) {
      addToUndoCache();
    }

    if (addToCache) {
      getPasteCache().clear();
    }

    for (TreePath path : paths) {
      PredicateTreeNode<T> node = getNodeForPath(path);
      if (node == null) {
        continue;
      }
      if (addToCache) {
        getPasteCache().add(
            createPredicateFromNodeTree(node),
            rootObject
        );
      }
      if (node.getParent() == null) {
        // Root node
        setRoot(createNodeFor(null));
        break;
      } else {
        removeNodeFromParent(node);
      }
    }
    notifyPredicateTreeListeners(true);
  }

  /**
   * Applies an in-place edit from the cell editor to the node at path, keeping its children. Only
   * the first real change of an edit takes an undo snapshot; later changes of the same edit do not
   * until editComplete resets modified. A new predicate equal to the old one leaves the tree, flag
   * and listeners as they are.
   */
  private void replacePredicate(TreePath path, Object newValue, boolean editComplete) {
    if (path == null) {
      return;
    }
    PredicateTreeNode<T> node = getNodeForPath(path);
    T oldPredicate = getPredicateForPath(path);
    T newPredicate = (T) newValue;
    validate(newPredicate);

    // If old predicate is null and new one is not, update is required
    // If new predicate is null and old one is not, update is required
    // If neither one is null and they are different, update is required
    if (((newPredicate == null) && (oldPredicate != null))
        || ((newPredicate != null) && !newPredicate.equals(oldPredicate))) {
      if (!modified) {
        // If this is the first change, add this to the UNDO cache
        addToUndoCache();
      }
      node.setPredicate(newPredicate);
      nodeChanged(node);
      modified = true;
      // Notify other components: a placeholder at the root node will not change the model
      // But a placeholder as a child value must be updated
      boolean rootIsPlaceholder = node.isRoot() && node.isPlaceholder();
      notifyPredicateTreeListeners(!rootIsPlaceholder);
    }
    if (editComplete) {
      // This event means that the editing is complete and the next change is a new operation
      modified = false;
    }
  }

  void valueForPathChanging(TreePath path, Object newValue) {
    // This notification will be generated as the cell is edited
    replacePredicate(path, newValue, false);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // This notification marks the end of an edit
    replacePredicate(path, newValue, true);
  }

  /**
   * Nodes of null paths are skipped, so the result may be shorter than the input.
   */
  private List<PredicateTreeNode<T>> getNodesForPaths(List<TreePath> paths) {
    if (paths.isEmpty()) {
      return Collections.emptyList();
    }
    List<PredicateTreeNode<T>> nodes = new ArrayList<>(paths.size());
    for (TreePath path : paths) {
      PredicateTreeNode<T> node = getNodeForPath(path);
      if (node == null) {
        continue;
      }
      nodes.add(node);
    }
    return nodes;
  }

  /**
   * Returns null for no usable paths. The preview is refreshed only when the group holds more than
   * one predicate, since wrapping a single node does not change what the query selects.
   */
  public PredicateTreeNode<T> groupPredicates(List<TreePath> paths) {
    PredicateTreeNode<T> newParentNode = groupPredicatesSilently(paths);
    if (newParentNode != null) {
      notifyPredicateTreeListeners(newParentNode.getChildPredicateNodes().size() > 1);
    }
    return newParentNode;
  }

  /**
   * Wraps the nodes in a new compound and puts it where the first of them stood, without notifying
   * listeners. The parent comes from the first node only, and the TreeMap orders the moved nodes
   * by their old index, so selecting indexes 3 and 1 fills the group as [1, 3] and inserts it at
   * index 1.
   */
  private PredicateTreeNode<T> groupPredicatesSilently(List<TreePath> paths) {
    List<PredicateTreeNode<T>> nodes = getNodesForPaths(paths);
    if (nodes.isEmpty()) {
      return null;
    }

    PredicateTreeNode<T> parentNode = null;
    parentNode = nodes.get(0).getParent();
    addToUndoCache();
    SortedMap<Integer, PredicateTreeNode<T>> movedNodes = new TreeMap<>();
    for (PredicateTreeNode<T> node : nodes) {
      if (parentNode == null) {
        movedNodes.put(0, node);
      } else {
        movedNodes.put(parentNode.getIndex(node), node);
      }
    }
    // The creator is given the enclosing predicate, or the root's own predicate when the root
    // itself is grouped.
    T parentPredicate = (parentNode == null ? getRoot() : parentNode).getPredicate();
    T newParentPredicate = compoundCreator.create(parentPredicate);
    PredicateTreeNode<T> newParentNode = createNodeFor(newParentPredicate);

    for (PredicateTreeNode<T> node : movedNodes.values()) {
      if (parentNode != null) {
        removeNodeFromParent(node);
      }
      // add appends at getChildCount(), which counts the end node; insert turns that into the slot
      // just before it.
      newParentNode.add(node);
    }

    if (parentNode == null) {
      setRoot(newParentNode);
    } else {
      insertNodeInto(newParentNode, parentNode, movedNodes.firstKey());
    }
    return newParentNode;
  }

  /**
   * Replaces each compound at the given paths by its children, placed in order at its former
   * index, then removes the empty compound: for [X, G(a,b), Y] this gives [X, a, b, Y]. A root
   * compound is ungrouped only when it has exactly one child, which becomes root. One undo
   * snapshot covers the whole batch, even when nothing changes.
   */
  public Set<PredicateTreeNode<T>> ungroupPredicates(List<TreePath> paths) {
    if (paths.isEmpty()) {
      return Collections.emptySet();
    }
    addToUndoCache();
    Set<PredicateTreeNode<T>> ungroupedNodes = new HashSet<>(paths.size());

    for (TreePath path : paths) {

      PredicateTreeNode<T> node = getNodeForPath(path);
      if (node == null) {
        continue;
      }

      PredicateTreeNode<T> parentNode = node.getParent();
      // Copied because each insert below detaches a child from this node and shrinks its child
      // list.
      List<PredicateTreeNode<T>> childNodes = new ArrayList<>(node.getChildPredicateNodes());

      if (parentNode != null) {
        int index = parentNode.getIndex(node);

        for (PredicateTreeNode<T> childNode : childNodes) {
          insertNodeInto(childNode, parentNode, index++);
        }
        ungroupedNodes.addAll(childNodes);

        removeNodeFromParent(node);
      } else {
        if (childNodes.size() == 1) {
          // We have a compound node at the root of the tree with only
          // one child - just promote the child and ungroup
          PredicateTreeNode<T> newRootNode = childNodes.get(0);
          setRoot(newRootNode);
          ungroupedNodes.add(newRootNode);
        }
      }
    }
    notifyPredicateTreeListeners(true);
    return ungroupedNodes;
  }

  /**
   * Moves the nodes in the given order under destNode from destIndex on, with one undo snapshot,
   * and does nothing when paths is empty or the destination cannot take children.
   */
  public void movePredicates(TreePath destPath, List<TreePath> paths, int destIndex) {
    if (paths.isEmpty()) {
      return;
    }
    PredicateTreeNode<T> destNode = getNodeForPath(destPath);
    if (destNode == null || !destNode.getAllowsChildren()) {
      return;
    }
    addToUndoCache();

    for (TreePath path : paths) {
      PredicateTreeNode<T> node = getNodeForPath(path);
      if (node == null) {
        continue;
      }
      PredicateTreeNode<T> parentNode = node.getParent();

      if (destIndex > 0 && parentNode == destNode && parentNode.getIndex(node) < destIndex) {
        // Remove node from before and replace the same node:
        // As a node is removed, the nodes after it are shifted left, so make sure we
        // don't count the node while determining the new destination index
        // This also prevents using "destIndex-1" when "destIndex" is zero
        destIndex--;
      }
      // For children [a, b, c, d], moving a to destIndex 3 lowers it to 2, and after removal a
      // lands at 2, giving [b, c, a, d].
      removeNodeFromParent(node);
      insertNodeInto(node, destNode, destIndex++);
    }
    notifyPredicateTreeListeners(true);
  }

  /**
   * Replaces the paste cache contents with one flattened predicate per node; the tree and the undo
   * history are not touched, and an empty list leaves the cache as it was.
   */
  public void copyPredicates(List<TreePath> paths) {
    if (paths.isEmpty()) {
      return;
    }
    getPasteCache().clear();

    for (TreePath path : paths) {
      PredicateTreeNode<T> node = getNodeForPath(path);
      if (node != null) {
        getPasteCache().add(
            createPredicateFromNodeTree(node),
            rootObject
        );
      }
    }
  }

  private PredicateTreeNode<T> createNodeTreeFor(T predicate) {
    return converter.createNodeTreeFor(predicate);
  }

  private PredicateTreeNode<T> createNodeFor(T predicate) {
    return converter.createNodeFor(predicate);
  }

  @Internal
  public T createPredicateFromNodeTree(PredicateTreeNode<T> node) {
    return converter.createPredicateFromNodeTree(node);
  }

  public T createPredicateFromRoot() {
    return createPredicateFromNodeTree(getRoot());
  }

  /**
   * Pastes under the node at destPath, first among its children when it takes children, or just
   * after it within its parent when it does not, so a leaf at index 2 takes the paste at 3. A null
   * destination or a leaf root gives a null parent, which addPredicates reads as appending to the
   * root or replacing a placeholder root.
   */
  public List<PredicateTreeNode<T>> pastePredicates(TreePath destPath) {
    if (getPasteCache().isEmpty()) {
      return Collections.emptyList();
    }
    PredicateTreeNode<T> destNode = getNodeForPath(destPath);
    PredicateTreeNode<T> parentNode = destNode;
    int index = 0;
    if (destNode != null && !destNode.getAllowsChildren()) {
      // Selected node doesn't allow children, want to paste after the selected node
      parentNode = destNode.getParent();
      if (parentNode != null) {
        index = parentNode.getIndex(destNode) + 1;
      }
    }
    return addPredicates(getPasteCachePredicates(), parentNode, index);
  }

  /**
   * A null result, as from a placeholder root, is not pushed, and false is returned so the caller
   * leaves the redo stack alone.
   */
  private boolean saveStateToCache(Deque<T> cache) {
    T predicate = createPredicateFromNodeTree(getRoot());
    if (predicate != null) {
      cache.push(predicate);
      return true;
    } else {
      return false;
    }
  }

  private void restoreStateFromCache(Deque<T> fromCache) {
    T predicate = fromCache.pop();
    PredicateTreeNode<T> newRoot = createNodeTreeFor(predicate);
    setRoot(newRoot);
  }

  /**
   * The current state goes onto the opposite stack first, so the step can be reversed again.
   */
  private void undoRedoChanges(Deque<T> fromCache, Deque<T> toCache) {
    if (fromCache.isEmpty()) {
      return;
    }
    saveStateToCache(toCache);
    restoreStateFromCache(fromCache);
    notifyPredicateTreeListeners(true);
  }

  public void undoChanges() {
    undoRedoChanges(undoCache, redoCache);
  }

  public void redoChanges() {
    undoRedoChanges(redoCache, undoCache);
  }

  /**
   * A new edit makes the redo history invalid, but only once a snapshot was actually pushed.
   */
  private void addToUndoCache() {
    if (saveStateToCache(undoCache)) {
      redoCache.clear();
    }
  }

  private void clearUndoRedoCaches() {
    undoCache.clear();
    redoCache.clear();
  }

  /**
   * Kept in the inherited listener list next to the ordinary TreeModelListeners.
   */
  public void addPredicateTreeListener(PredicateTreeListener listener) {
    listenerList.add(PredicateTreeListener.class, listener);
  }

  public void removePredicateTreeListener(PredicateTreeListener listener) {
    listenerList.remove(PredicateTreeListener.class, listener);
  }

  void notifyPredicateTreeListeners(boolean updatePreview) {
    for (PredicateTreeListener listener : listenerList.getListeners(PredicateTreeListener.class)) {
      listener.predicateTreeChanged(updatePreview);
    }
  }

  protected abstract PredicateClipboard<T> getPasteCache();

  protected abstract List<T> getPasteCachePredicates();

  public int pasteCacheSize() {
    return getPasteCache().size();
  }

  public boolean hasUndoCache() {
    return !undoCache.isEmpty();
  }

  public boolean hasRedoCache() {
    return !redoCache.isEmpty();
  }

  /**
   * True only when no placeholder remains anywhere in the tree.
   */
  boolean isComplete() {
    return getRoot().isComplete();
  }

  public void setValidator(Function<List<? extends T>, ValidationResult> validator) {
    Objects.requireNonNull(validator, "validator may not be null");
    this.validator = validator;
  }

  /**
   * Null entries are dropped first, so placeholders never reach the validator. At every call site
   * this runs before the tree changes, so a thrown QueryException leaves the model unchanged.
   */
  private ValidationResult validate(List<? extends T> predicates) {
    // Filter out nulls from incoming list
    predicates = predicates.stream().filter(Objects::nonNull).collect(Collectors.toList());
    ValidationResult result = validator.apply(predicates);
    if (!result.isValid()) {
      throw new QueryException(result.getFailureMessage());
    }
    return result;
  }

  private ValidationResult validate(T... predicates) {
    return validate(Arrays.asList(predicates));
  }

  public Function<List<? extends T>, ValidationResult> getValidator() {
    return validator;
  }

  public Function<List<? extends T>, ValidationResult> defaultValidator() {
    return c -> ValidationResult.success();
  }
}
