package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NumericNameComparator;
import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

/**
 * <p>A tree selector model for geometry parts, their part surfaces and
 * part curves, and geometry object proxies.</p>
 */
public class GeometryPartTreeSelectorModel
  extends ClientServerObjectTreeSelectorModel
{
  //
  // Constructor(s)
  //

  public GeometryPartTreeSelectorModel(Simulation sim)
  {
    super(sim.getGeometryPartManager());
    // Children caching is switched on as soon as the model is rooted at the simulation's part
    // manager.
    commonConstructor();
  }

  public boolean userFiltersApplyToContents()
  {
    return true;
  }

  private void commonConstructor()
  {
    setChildrenCachingEnabled(true);
  }

  /**
    * <p>Returns the name of the <code>obj</code>.</p>
    *
    * @param obj the object whose name will be returned
    * @return the name of <code>obj</code>
    */
  @Override
  public String getName(Object obj)
  {
    // A proxy shows the name of its geometry object, not its own.
    if (obj instanceof GOProxy) {
      return ((GOProxy) obj).getGeometryObject().getPresentationName();
    }
    return super.getName(obj);
  }

  /**
   * <p>
   * Returns the icon for the given object
   * </p>
   *
   * @param obj
   *                - the object
   * @return - the icon for the object
   */
  @Override
  public Icon getIcon(Object obj)
  {
    if (obj instanceof GOProxy) {
      return ((GOProxy) obj).getGeometryObject().getIcon();
    }
    return super.getIcon(obj);
  }


  /**
   * <p>Children caching is reported as disabled for this model.</p>
   */
  @Override
  public boolean isChildrenCachingEnabled()
  {
    return false;
  }

  /**
    * <p>
    * Returns the strings the name filter matches against. Part surfaces
    * and part curves also match the name of their part.
    * </p>
    *
    * @return the strings for the name filter
    */
  public String[] getStringsForNameFilter(Object obj)
  {
    // A surface or curve matches a filter on either its own name or its part's name. Filtering by
    // a part name therefore keeps all of that part's surfaces and curves.
    if (obj instanceof PartSurface) {
      return new String[] {
          this.getName(obj),
          this.getName(((PartSurface) obj).getPart())
        };
    } else if (obj instanceof PartCurve) {
      return new String[] {
          this.getName(obj),
          this.getName(((PartCurve) obj).getPart())
        };
    }
    return super.getStringsForNameFilter(obj);
  }

  /**
   * <p>Returns a List with the parent's children.</p>
   *
   * @param parent the parent
   *
   * @return a List with the parent's children
   */
  @Override
  public java.util.List<? extends Object> getChildrenImpl(Object parent)
  {
    // Composite parts list their child parts directly, without the manager in between.
    if (parent instanceof CompositePart) {
      return super.getChildrenImpl(((CompositePart)parent).getChildParts());
    } else if (parent.getClass().getName().contains("MeshOperationPart")) {
      java.util.List<Object> l = new ArrayList<>();
      Collection<Object> childrenV = ((GeometryPart)parent).getChildren();
      for (Object o : childrenV) {
        // Proxy folders and managers are flattened into their children. Any other child kind is
        // left out.
        if (o instanceof GOProxyFolder) {
          GOProxyFolder gpf = (GOProxyFolder)o;
          l.addAll(gpf.getChildren());
        }
        else if (o instanceof ClientServerObjectManager){
          // Managers of the part show their own children directly
          l.addAll(((ClientServerObjectManager)o).getChildren());
        }
      }
      return l;
    } else if (parent instanceof GeometryPart) {
      GeometryPart part = (GeometryPart) parent;
      // Managers are registered so the tree refreshes when their contents change. Only surfaces
      // and curves are returned as children.
      for (Object c: part.getChildren()) {
        if (c instanceof PartSurfaceManager ||
            c instanceof PartCurveManager ||
            c instanceof GeometryPartManager)
        {
          registerObjectToListenToForChildrenChanges((ClientServerObject)c);
        }
      }
      ArrayList<Object> list = new ArrayList<Object>();
      list.addAll(((GeometryPart) parent).getPartSurfaces());
      list.addAll(((GeometryPart) parent).getPartCurves());
      return list;
    } else if (parent instanceof GOProxy) {
      GOProxy gop = (GOProxy)parent;
      return new ArrayList<Object>(gop.getChildren());
    }

    return super.getChildrenImpl(parent);
  }

  /**
   * <p>Returns the child's parent.</p>
   *
   * @param child the child
   *
   * @return the child's parent
   */
  @Override
  public Object getParentImpl(Object child)
  {
    // Parts inside a composite are shown under the composite part, skipping its manager.
    if (child instanceof GeometryPart
        && ((GeometryPart) child).getParent() instanceof CompositePartManager) {
      return ((CompositePartManager) ((GeometryPart) child).getParent())
          .getParentPart();
    } else if (child instanceof PartSurface) {
      return ((PartSurface) child).getPart();
    } else if (child instanceof PartCurve) {
      return ((PartCurve) child).getPart();
    } else if (child instanceof GOProxy) {
      GOProxyFolder p = ((GOProxy)child).getParent();
      if (p instanceof GOProxy)
        return (GOProxy)p;
      // A proxy whose folder is not itself a proxy is placed under its first owner.
      return ((GOProxy)child).getOwners().get(0);
    }

    return super.getParentImpl(child);
  }

  /**
   * <p>Indicates whether or not the specified object can have children or not.</p>
   *
   * @param obj the object in question
   *
   * @return true if the object is a part manager, a part or a geometry
   * object proxy, false for part surfaces and part curves
   */
  @Override
  public boolean getAllowsChildren(Object obj)
  {
    if (obj instanceof GeometryPartManager ||
        obj instanceof GeometryPart ||
        obj instanceof GOProxy)
    {
      return true;
    } else if (obj instanceof PartSurface
        || obj instanceof PartCurve) {
      return false;
    }

    return super.getAllowsChildren(obj);
  }

  /**
   * <p>Returns true if this model is the primary model for the object.</p>
   *
   * @param obj the object to be tested
   *
   * @return true if this model is the primary model for the object
   */
  @Override
  public boolean handlesObject(Object obj)
  {
    if (obj instanceof GeometryPart ||
        obj instanceof GeometryPartManager ||
        obj instanceof PartSurface ||
        obj instanceof PartCurve ||
        obj instanceof GOProxy)
    {
      return true;
    }

    return super.handlesObject(obj);
  }

  /**
   * <p>Returns the comparator for sorting the children in the given node.</p>
   *
   * @param parent the parent node
   *
   * @return the comparator for sorting the children in the given node
   */
  @Override
  public Comparator<Object> getChildComparator(Object parent)
  {
    // Composite contents sort by name with numeric parts in numeric order.
    if ((parent instanceof CompositePart) || (parent instanceof CompositePartManager)) {
      return new NumericNameComparator();
    } else if (parent instanceof GeometryPart) {
      return new PartSurfacePartCurveComparator();
    }

    return super.getChildComparator(parent);
  }

  /**
    * <p>Orders part surfaces before part curves, using the comparator of
    * the owning manager within each kind.
    * </p>
    */
  private static class PartSurfacePartCurveComparator implements Comparator<Object>
  {
    public int compare(Object o1, Object o2)
    {
      // Nulls sort before everything else.
      if (o1 == null && o2 == null)
        return 0;
      if (o1 == null)
        return -1;
      if (o2 == null)
        return 1;

      if (o1 instanceof PartSurface && o2 instanceof PartSurface) {
        // The manager is taken from o1 only. Both surfaces are expected to share that manager's
        // ordering.
        PartSurfaceManager parent =
            (PartSurfaceManager) ((PartSurface) o1).getParent();
        if (parent == null) {
          throw new IllegalStateException("No PartSurfaceManager parent");
        }

        Comparator<Object> comparator = parent.getChildrenComparator();
        if (comparator == null) {
          throw new IllegalStateException("No PartSurfaceManager child comparator");
        }

        return comparator.compare(o1, o2);
      } else if (o1 instanceof PartCurve && o2 instanceof PartCurve) {
        PartCurveManager parent =
            (PartCurveManager) ((PartCurve) o1).getParent();
        if (parent == null) {
          throw new IllegalStateException("No PartCurveManager parent");
        }

        Comparator<Object> comparator = parent.getChildrenComparator();
        if (comparator == null) {
          throw new IllegalStateException("No PartCurveManager child comparator");
        }

        return comparator.compare(o1, o2);
      } else if (o1 instanceof PartSurface && o2 instanceof PartCurve) {
        // Surfaces come before curves. Only the sign matters. Any other pairing, including curve
        // against surface, returns a positive value.
        return -1000000;
      } else {
        return 1000000;
      }
    }
  }
}
