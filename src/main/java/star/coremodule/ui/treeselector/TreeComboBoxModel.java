package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import star.coremodule.ui.treeselector.filters.FilterPipeline;

/** 
 * <p>
 * A <code>TreeComboBoxModel</code> wraps a
 * {@link DefaultTreeViewModel} and provides a list model so that the viewModel can be used in
 * a <code>JComboBox</code>.
 * </p>
 *
 * <p>
 * You will generally use the {@link
 * #setSelectedItem setSelectedItem} and
 * {@link #getSelectedItem getSelectedItem} methods to monitor and set the 
 * selected object.
 * </p>
 *
 * <p>
 * You should use {@link #getElementAt getElementAt}
 * to iterate through all of the data.
 * </p>
 *
 * @see DefaultTreeViewModel
 * @see SelectorModel
 *
 */
public abstract class TreeComboBoxModel
   extends AbstractListModel
   implements ComboBoxModel, SelectorUtils.ParentProvider,
      SelectorUtils.DisplayNameProvider
{
   /**
    * Filters shared with every node load and with the listener registered in the constructor;
    * getFilters returns this same instance.
    */
   private FilterPipeline _filters;
   private DefaultTreeViewModel _model;
   private Object _selectedObject;

   /**
    * The root object is hidden by default.  Derived classes can override this.
    *
    * @return <code>true</code> if the root object is shown, <code>false</code>
    *   otherwise
    */
   protected boolean isRootShown() {
      // Read by getSize and getElementAt on every call. Returning false makes both skip the root
      // and its direct children, so the first element is a grandchild of the root.
      return false;
   }

   /** 
    * @param modelProvider The model provider
    * @param filters The filters
    */
   public 
   TreeComboBoxModel(
      SelectorModel.Provider modelProvider,
      FilterPipeline filters)
   {
      super();
      _filters = filters;
      _model = new DefaultTreeViewModel();
      _model.setData(modelProvider);

      // The root gets its filter support before its children load. It is visible but never
      // selectable.
      DefaultTreeViewModel.Node rootNode = _model.getRoot();
      FilterableNodeSupport<DefaultTreeViewModel.Node> nodeSupport =
         new FilterableNodeSupport<DefaultTreeViewModel.Node>(rootNode);
      nodeSupport.setSelectable(false);
      nodeSupport.setVisible(true);
      rootNode.addNodeExtension(nodeSupport);
      rootNode.loadChildrenImmediately(_filters);

      // The listener is attached before the full load, so a filter change during loading still
      // reaches the view model.
      _filters.addChangeListener(new ModelUpdater(_model));
      
      // load the whole model up front
      _model.fullyLoad(_filters);
   }

   /**
    * Methods for updating the view model when the filter changes
    */
   private class ModelUpdater implements FilterPipeline.ChangeListener {
      private SelectorView.Model _viewModel;
      
      public ModelUpdater(SelectorView.Model viewModel) {
         super();
         _viewModel = viewModel;
      }

      public void 
      notifyFiltersChanged(FilterPipeline.ChangeEvent changeEvent)
      {
         // Constrained and Enabled are both treated as a filter addition. Relaxed and Disabled are
         // both treated as a removal.
         switch (changeEvent.getEventType()) {
         case Changed:
            _viewModel.notifyFilterChange(
               _filters,
               changeEvent.getFilters());
            break;
         case Constrained:
         case Enabled:
            _viewModel.notifyFilterAddition(
               _filters,
               changeEvent.getFilters());
            break;
         case Relaxed:
         case Disabled:
            _viewModel.notifyFilterRemoval(
               _filters,
               changeEvent.getFilters());
            break;
         default:
            break;
         }
         // Fired for every event type, including ones the switch ignores, so combo box views
         // always re-read the list. The range -1, -1 names no particular index.
         fireContentsChanged(this, -1, -1);
      }
   }

   /**
    * @return The FilterPipeline used by this model
    */
   public FilterPipeline getFilters() {
      return _filters;
   }

   /**
    * Determines the appropriate icon for an object.
    *
    * @param o The object to render
    * @return the icon that represents the given type
    */
   public abstract Icon getIcon(Object o);

   /**
    * Determines what text should be displayed for the given object.
    * 
    * @param o The object to render
    * @return the text that represents the object
    */
   public String getDisplayName(Object o) {
      // o must not be null, or toString throws NullPointerException.
      return o.toString();
   }

   /**
    * @return <code>true</code> if <code>obj</code> is selectable,
    *         <code>false</code> otherwise
    */
   public boolean isAllowedSelection(Object obj) {
      // Null is always allowed so the selection can be cleared. Any other object must pass every
      // filter in the pipeline.
      return
         obj == null || getFilters().isObjectPasser(obj, FilterPipeline.FilterSet.AllFilters);
   }

   
   /** Basic Selector DataModel functionality into a JComboBox ***/
   
   
   /** 
    * @return The undelying TreeDataModel
    */
   protected DefaultTreeViewModel getTreeModel() {
      return _model;
   }

   /**
    * Sets the TreeDataModel to be used.
    *
    * @param dataModel The model to use
    */
   protected void setTreeModel(DefaultTreeViewModel dataModel) {
      _model = dataModel;
   }

   /**
    * Returns the number of elements in the model.
    * @return The number of elements
    *
    * @see javax.swing.ListModel
    */
   public int getSize() {
      // Walks the whole tree on each call, so each call costs time proportional to the number of
      // shown nodes.
      int count = 0;
      for (
         Iterator<Object> enumeration = 
            new PreorderEnumeration(getTreeModel(), isRootShown());
         enumeration.hasNext();
         enumeration.next())
      {
         ++count;
      }
      return count;
   }
   
   /**
    * Returns the element at a specific index in the model.  The index 
    * relates to the list model of the model.
    * @param index The index of the element
    * @return The object at this index
    *
    * @see javax.swing.ListModel
    */
   public Object getElementAt(int index) {
      // Restarts the walk from the top for each lookup. Fetching every index in turn therefore
      // takes quadratic time.
      Iterator<Object> enumeration = 
         new PreorderEnumeration(getTreeModel(), isRootShown());
      for (int i = 0; i < index; ++i) {
         enumeration.next();
      }
      // An index at or beyond getSize() exhausts the walk. Then Stack.peek throws
      // EmptyStackException, or an empty iterator throws NoSuchElementException.
      return enumeration.next();
   }

   /**
    * Sets an item as the selected item in the combo box.
    *
    * @param newItem The item to select
    *
    * @see javax.swing.ComboBoxModel
    */
   public void setSelectedItem(Object newItem) {
      // Tree nodes are unwrapped, so the stored selection is always the user object.
      newItem =
         newItem instanceof DefaultMutableTreeNode ?
            ((DefaultMutableTreeNode)newItem).getUserObject() :
            newItem;
      
      // Only a real change goes on. Setting the same item, or null over null, fires no event.
      if (
         ((_selectedObject != null) && !(_selectedObject.equals(newItem))) ||
         ((_selectedObject == null) && (newItem != null)))
      {
         // A disallowed item is ignored without notice, and the previous selection stays.
         if (isAllowedSelection(newItem)) {
            _selectedObject = newItem;
            fireContentsChanged(this, -1, -1);
         }
      }
   }

   /**
    * Returns the selected item in the combo box.
    *
    * @return The value of the selected item or null if no items are selected.
    *
    * @see javax.swing.ComboBoxModel 
    */
   public Object getSelectedItem() {
      return _selectedObject;
   }
   
   /**
    * Used to traverse the nodes of a tree in preorder.
    * In preorder, parent nodes are visited before children.
    */
   protected static class PreorderEnumeration implements Iterator<Object> {
      private DefaultTreeViewModel treeModel;
      protected Stack<Iterator<Object>> stack;
      private int depth;

      /**
       * Initialize the enumeration.  If <code>rootVisible</code> is false,
       * initialize the enumeration with the grandchildren of the root node.
       * Otherwise, initialize it with the root node itself.
       *
       * @param treeModel the model containing the tree
       * @param rootVisible if <code>false</code>, do not return the root node
       *   as part of the enumeration
       */
      public PreorderEnumeration(
         DefaultTreeViewModel treeModel,
         boolean rootVisible)
      {
         this.depth = 0;
         this.treeModel = treeModel;
         // Top-level items come from a plain list iterator, so getDepth reports 0 for them.
         ArrayList<Object> children = new ArrayList<Object>(1);
         if (rootVisible) {
            children.add(treeModel.getRoot());
         }
         else {
            for (
               int i = 0,
                  cnt =
                     treeModel.getChildCount(
                        treeModel.getRoot());
               i < cnt;
               ++i)
            {
               for (
                  int j = 0,
                     cnt2 =
                        treeModel.getChildCount(
                           treeModel.getChild(
                              treeModel.getRoot(),
                              i));
                  j < cnt2;
                  ++j)
               {
                  children.add(
                     treeModel.getChild(
                        treeModel.getChild(
                           treeModel.getRoot(),
                           i),
                        j));
               }
            }
         }
         this.stack = new Stack<Iterator<Object>>();
         // This is the only iterator pushed that may be empty. If it is, hasNext is false from the
         // start.
         this.stack.push(children.iterator());
      }
   
      public boolean hasNext() {
         // This relies on no exhausted iterator staying on the stack. next pops each one as soon
         // as it runs out.
         return !(stack.empty()) && (stack.peek()).hasNext();
      }
   
      /**
       * Returns the next object in the enumeration.
       *
       * @return the next object in the enumeration
       */
      public Object next() {
         Iterator<Object> enumeration = stack.peek();
         Object node = enumeration.next();
         depth = enumeration instanceof ChildrenEnumeration ?
            ((ChildrenEnumeration)enumeration).depth : 0;
         // The exhausted iterator is popped before the children are pushed. Otherwise the
         // children's iterator would sit under it and never be reached.
         if (!enumeration.hasNext()) {
            stack.pop();
         }
         
         ChildrenEnumeration children = new ChildrenEnumeration(treeModel, node);
         // Example: a node from a top-level iterator has depth 0, so its children report depth 1.
         children.depth = depth + 1;
         // Leaves push nothing, so the stack only ever holds iterators with elements left.
         if (children.hasNext()) {
            stack.push(children);
         }
         return node;
      }

      public void remove() {
      }
   
      public int getDepth() {
         return depth;
      }
   }
   
   /**
    * A simple enumeration that is used to load children into the stack
    */
   protected static class ChildrenEnumeration implements Iterator<Object> {
      DefaultTreeViewModel treeModel;
      Object node;
      /**
       * Starts at -1 so the first next() fetches child 0.
       */
      int index = -1;
      int depth;
      
      public ChildrenEnumeration(DefaultTreeViewModel treeModel, Object node) {
         this.treeModel = treeModel;
         this.node = node;
      }
      
      public boolean hasNext() {
         // The child count is read from the model on every call, so children added or removed
         // during the walk are seen.
         return index < treeModel.getChildCount(node) - 1;
      }

      public Object next() {
         return treeModel.getChild(node, ++index);
      }

      public void remove() {
      }
   }
}
