/*
 * Base tree node for a derived-data view. It keeps the view object and exposes it through
 * getDerivedDataView. By default it reports no child keys, and initializeNoHandle turns the node
 * into a leaf by setting Children.LEAF.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Children;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.DerivedDataView;

public class DerivedDataViewNode
extends ClientServerObjectNode {
   
   /**
    * Assigned in both constructors; the public one assigns it again after delegating.
    */
   private DerivedDataView _derivedDataView;

   //===============================================================================
   // CONSTRUCTORS
   //===============================================================================
   protected DerivedDataViewNode(DerivedDataView derivedDataView,
                                 boolean hasKids)
   throws IntrospectionException {
      super(derivedDataView, hasKids);
      _derivedDataView = derivedDataView;
   }
   
   /**
    * Called from subclasses such as DerivedDataViewFDSpectraNode to remove the node's children.
    */
   public void initializeNoHandle() {
      setChildren(Children.LEAF);
   }

   //-------------------------------------------------------------------------------
   public DerivedDataViewNode (DerivedDataView derivedDataView)
   throws IntrospectionException {

      this(derivedDataView, true);
      _derivedDataView = derivedDataView;
   }

   
   //===============================================================================
   // PUBLIC METHODS
   //===============================================================================
   //-------------------------------------------------------------------------------
   public DerivedDataView getDerivedDataView() {
      return _derivedDataView;
   }

   //-------------------------------------------------------------------------------
    @Override
   protected Collection<Object> getChildrenKeys() {

      // Builds a new empty Vector on each call, so a caller that appends to the result does not
      // change what later calls return.
      @SuppressWarnings("unchecked")
      Vector<Object> keys = new Vector<Object>();

      return keys;
   }

}
