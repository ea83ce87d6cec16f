/*
 * Drives a tree selector rooted at the simulation's region manager, in which regions expand to
 * show their boundaries and feature curves as leaves. handlesObject and getAllowsChildren decide
 * which nodes appear and which can expand, getParentImpl and getChildrenImpl link boundaries and
 * feature curves to their region, and getChildComparator orders a region's children. Expanding a
 * region also registers its boundary and feature curve managers so the model hears of later
 * changes to those lists. Objects of other kinds fall through to the base model.
 */
package star.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;
import star.coremodule.ui.treeselector.SelectorModelManager;

/**
 * The tree selector model that handles Regions, Boundaries and Feature Curves
 */
public class RegionTreeSelectorModel extends ClientServerObjectTreeSelectorModel
{

  /**
   * Constructor
   * @param sim
   */
  public RegionTreeSelectorModel(Simulation sim)
  {
    super(sim.getRegionManager());
  }

  /**
   * Handles any Region, any Boundary, and any FeatureCurve.
   */
  @Override
  public boolean handlesObject(Object obj)
  {
    if (obj instanceof Region ||
        obj instanceof RegionManager ||
        obj instanceof Boundary ||
        obj instanceof FeatureCurve)
    {
      return true;
    }
    // Other client-server objects and selector model managers are handled only when the base model
    // would let them have children.
    if (obj instanceof ClientServerObject ||
        obj instanceof SelectorModelManager)
    {
      return super.getAllowsChildren(obj);
    }
    return false;
  }

  /**
   * Retrieves the Region/Boundary name combo.
   */
  @Override
  public String[] getStringsForNameFilter(Object obj)
  {
    if (obj instanceof Boundary)
    {
      // A boundary is matched by its own name and its region's name, so filtering by a region name
      // also finds that region's boundaries.
      return new String[]{this.getName(obj), this.getName(((Boundary)obj).getRegion())};
    }
    return super.getStringsForNameFilter(obj);
  }

  @Override
  public boolean getAllowsChildren(Object obj)
  {
    // Regions and the manager can expand, while boundaries and feature curves are leaves, matching
    // what getChildrenImpl returns.
    if (obj instanceof RegionManager ||
        obj instanceof Region)
    {
      return true;
    }
    else if (obj instanceof Boundary ||
             obj instanceof FeatureCurve)
    {
      return false;
    }
    return super.getAllowsChildren(obj);
  }

  @Override
  public Object getParentImpl(Object obj)
  {
    if (obj instanceof Boundary)
    {
      return ((Boundary)obj).getRegion();
    }
    else if (obj instanceof FeatureCurve)
    {
      return ((FeatureCurve)obj).getRegion();
    }
    return super.getParentImpl(obj);
  }
  
  
  @Override
  public List<? extends Object> getChildrenImpl(Object parent)
  {
    if (parent instanceof Region)
    {
      // Listeners are registered before the lists are read; boundaries are added before feature
      // curves, and the comparator from getChildComparator decides the shown order.
      ArrayList<Object> children = new ArrayList<>();
      
      // listen for changes to the region's boundaries and feature curves
      this.registerObjectToListenToForChildrenChanges(((Region)parent).getBoundaryManager());
      this.registerObjectToListenToForChildrenChanges(((Region)parent).getFeatureCurveManager());

      children.addAll(((Region)parent).getBoundaryManager().getBoundaries());
      children.addAll(((Region)parent).getFeatureCurveManager().getFeatureCurves());
      
      return children;
    }
    return super.getChildrenImpl(parent);
  }
  
  @Override
  public Comparator<Object> getChildComparator(Object parent)
  {
    if (parent instanceof Region)
    {
      return new BoundaryAndFeatureCurveComparator();
    }
    return super.getChildComparator(parent);
  }

  /**
   * Pairs of the same kind defer to that kind's manager comparator, a boundary against a feature
   * curve returns MIN_VALUE so the boundary comes first, and a feature curve against a boundary,
   * or any other pair, returns MAX_VALUE.
   */
  protected static class BoundaryAndFeatureCurveComparator implements Comparator<Object>
  {
    @Override
    public int compare(Object o1, Object o2)
    {
      if (o1 instanceof Boundary && o2 instanceof Boundary)
      {
        // When either boundary has no region the manager comparator is skipped and MIN_VALUE is
        // returned, placing the first argument ahead.
        if (((Boundary)o1).getRegion() == null || ((Boundary)o2).getRegion() == null) return Integer.MIN_VALUE;
        
        // The first boundary's manager supplies the comparator used for both boundaries.
        Comparator<Object> comparator = ((Boundary)o1).getManager().getChildrenComparator();
        
        return comparator.compare((Boundary)o1, (Boundary)o2);
      }
      if (o1 instanceof FeatureCurve && o2 instanceof FeatureCurve)
      {
        Comparator<Object> comparator = ((FeatureCurve)o1).getManager().getChildrenComparator();
        return comparator.compare((FeatureCurve)o1, (FeatureCurve)o2);
      }
      if (o1 instanceof Boundary && o2 instanceof FeatureCurve) return Integer.MIN_VALUE;
      
      return Integer.MAX_VALUE;
    }
  }
}
