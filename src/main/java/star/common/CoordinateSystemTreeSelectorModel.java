package star.common;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import star.base.neo.NeoException;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;
import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

/**
 * This tree model provides and stores all information necessary to display
 * and maintain the current tree structure associated with the simulation's
 * coordinate system availability.
 */
public class CoordinateSystemTreeSelectorModel extends ClientServerObjectTreeSelectorModel {

 /**
  * Constructs a tree model for use with a GUI tree component.
  *
  * @param rootObject The root by which to retrieve the treeSelector root object
  *                   from.
  */
  public CoordinateSystemTreeSelectorModel(final RootObject rootObject) {
    super(rootObject.getCoordinateSystemManager());
  }

  /**
   * @see javax.swing.tree.TreeModel#getAllowsChildren(Object)
   */
  @Override
  public boolean getAllowsChildren(final Object obj) {
    // Managers and systems report true regardless of how many children they currently have.
    if (obj instanceof CoordinateSystemManager || obj instanceof CoordinateSystem) {
      return true;
    }
    return super.getAllowsChildren(obj);
  }

  /**
   * @see ClientServerObjectTreeSelectorModel#handlesObject(Object)
   */
  @Override
  public boolean handlesObject(final Object obj) {
    if (obj instanceof CoordinateSystem || obj instanceof CoordinateSystemManager) {
        return true;
    }
    return super.handlesObject(obj);
  }

  /**
   * @see ClientServerObjectTreeSelectorModel#getParentImpl(Object)
   */
  @Override
  public Object getParentImpl(final Object obj) {
      // Checked before the general CoordinateSystem branch, so a local system resolves to the
      // coordinate system that owns its local manager.
      if (obj instanceof LocalCoordinateSystem) {
          LocalCoordinateSystem lcs = (LocalCoordinateSystem)obj; 
          return lcs.getParentLocalCoordinateSystemManager().getParentCoordinateSystem();
      } else if (obj instanceof CoordinateSystem) {
          return ((CoordinateSystem) obj).getParent();
      }
      return super.getParentImpl(obj);
  }

  /**
   * @see ClientServerObjectTreeSelectorModel#getChildrenImpl(Object)
   */
  @Override
  public List<? extends Object> getChildrenImpl(final Object parent) {
      if (parent instanceof CoordinateSystem) {
        final ArrayList<Object> al = new ArrayList<>();

        final LocalCoordinateSystemManager lcsm =
            ((CoordinateSystem) parent).getLocalCoordinateSystemManager();

        // register the fact that we will be listening to this object
        registerObjectToListenToForChildrenChanges((CoordinateSystem)parent);

        al.addAll(lcsm.getObjects());

        // A system's children are sorted with its manager's comparator. The top-level manager's
        // children below keep their original order.
        Collections.sort(al, lcsm.getChildrenComparator());

        return al;
      } else if (parent instanceof CoordinateSystemManager) {
        final ArrayList<Object> al = new ArrayList<>();
        al.addAll(((CoordinateSystemManager)parent).getObjects());
        return al;
      }

      return super.getChildrenImpl(parent);
  }
  
  /**
   * {@inheritDoc}
   * <p>
   * Overrides the standard method to return an icon which should be associated with the 
   * given object.  
   */
  @Override
  public Icon getIcon(Object obj) {
      try {        
          // Nodes that provide their own icon take priority; otherwise the 16x16 colour bean icon
          // is used.
          StarBeanNode node = StarBeanNodeInstantiator.createNode(obj);        
          if (node instanceof ProvidesIcon) {
              return ((ProvidesIcon) node).getIcon();
          } else {
              return new ImageIcon(node.getIcon(BeanInfo.ICON_COLOR_16x16)); 
          }
      } catch (IntrospectionException ex) {
          // The checked IntrospectionException is rethrown unchecked as NeoException.
          throw new NeoException(ex);
      } 
  }

}
