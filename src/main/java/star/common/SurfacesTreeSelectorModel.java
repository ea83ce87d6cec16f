/*
 * Tree model that shows imported models with their surfaces and volumes, and regions with their
 * boundaries and feature curves, rooted at the simulation's imported model manager. Each hook
 * checks types in order and hands anything unmatched to the base model. The exception is
 * getParentImpl, which throws for unknown types. Region children are ordered by
 * BoundaryComparator, and all other children by NumericNameComparator.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import star.base.neo.NumericNameComparator;
import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

public class SurfacesTreeSelectorModel extends ClientServerObjectTreeSelectorModel {
  public SurfacesTreeSelectorModel(Simulation sim) {
    // The root node is the simulation's ImportedModelManager.
    super(sim.getImportedModelManager());
  }
  
  public boolean handlesObject(Object obj) {
    //Handle the additional objects shown in this tree
    if (obj instanceof ImportedModelManager ||
        obj instanceof ImportedModel ||
        obj instanceof ImportedSurface ||
        obj instanceof ImportedShell ||
        obj instanceof ImportedVolume ||
        obj instanceof ImportedVolumeManager ||
        obj instanceof ImportedSurfaceManager ||
        obj instanceof RegionManager ||
        obj instanceof Boundary) {
      return true;
    } else {
      return super.handlesObject(obj);
    }
  }
  
  /**
   * ImportedSurface, Boundary and FeatureCurve are leaves. Model managers, models, volumes,
   * shells, region managers and regions can expand.
   */
  public boolean getAllowsChildren(Object obj) {
    if (obj instanceof ImportedModelManager ||
        obj instanceof ImportedModel ||
        obj instanceof ImportedVolume ||
        obj instanceof ImportedShell ||
        obj instanceof RegionManager ||
        obj instanceof Region) {
      return true;
    } else if (obj instanceof ImportedSurface ||
               obj instanceof Boundary ||
               obj instanceof FeatureCurve) {
      return false;
    } else {
      return super.getAllowsChildren(obj);
    }
  }

  public List<? extends Object> getChildrenImpl(Object parent) {
    if (parent instanceof ImportedModelManager) {
      return new ArrayList(((ImportedModelManager)parent).getModels());
    } else if (parent instanceof ImportedModel) {
      // A model lists its imported surfaces first, then its imported volumes.
      ArrayList children = new ArrayList();
      children.addAll(((ImportedModel)parent).getImportedSurfaceManager().getImportedSurfaces());
      children.addAll(((ImportedModel)parent).getImportedVolumeManager().getImportedVolumes());
      return children;
      } else if (parent instanceof ImportedVolume || parent instanceof ImportedShell) {
      ArrayList children = new ArrayList();
      // Children are the volume surfaces from the volume-surface manager.
      children.addAll(((ImportedVolume)parent).getImportedVolumeSurfaceManager().getImportedVolumeSurfaces());
      return children;
    } else if (parent instanceof ImportedSurface) {
      return Collections.emptyList();
    } else if (parent instanceof Region) {
      ArrayList children = new ArrayList();
      // Both managers are passed to registerObjectToListenToForChildrenChanges before their lists
      // are read. Boundaries then come before feature curves in the list.
      registerObjectToListenToForChildrenChanges(((Region)parent).getBoundaryManager());
      registerObjectToListenToForChildrenChanges(((Region)parent).getFeatureCurveManager());
      children.addAll(((Region)parent).getBoundaryManager().getBoundaries());
      children.addAll(((Region)parent).getFeatureCurveManager().getFeatureCurves());
      return children;
    } else {
      return super.getChildrenImpl(parent);
    }
  }

  public Object getParentImpl(Object obj) {
    if (obj instanceof ImportedModelManager) {
      // The manager is the root, so it has no parent.
      return null;
    } else if (obj instanceof ImportedModel) {
      return ((ImportedModel)obj).getManager();
    } else if (obj instanceof ImportedVolume) {
      return ((ImportedVolume)obj).getModel();
    } else if (obj instanceof ImportedSurface) {
      return ((ImportedSurface)obj).getModel();
    } else if (obj instanceof Boundary) {
      return ((Boundary)obj).getRegion();
    } else if (obj instanceof FeatureCurve) {
      return ((FeatureCurve)obj).getRegion(); 
    } else {
      // Every other type, a Region for example, ends in an exception rather than a base-class
      // lookup.
      throw makeNotImplmentedException("getParentImpl(Object)", obj);
    }
  }
  
  public Comparator<Object> getChildComparator(Object parent) {
    if (parent instanceof Region) {
      return new BoundaryComparator();
    } else {
      return new NumericNameComparator();
    }
  }

  protected static class BoundaryComparator implements java.util.Comparator<Object> {
    /**
     * Boundaries sort before non-boundaries: for a Boundary and a FeatureCurve,
     * Boolean.compare(false, true) gives -1.
     */
    public int compare(Object o1, Object o2) {
      if (o1 instanceof Boundary && o2 instanceof Boundary) {
        // When both regions are set, the first boundary's manager comparator decides the order.
        // Otherwise a boundary with a region comes first, and two boundaries without regions
        // compare equal.
        if (((Boundary)o1).getRegion() != null && ((Boundary)o2).getRegion() != null) {
          return ((Boundary)o1).getManager().getChildrenComparator().compare(o1, o2);
        } else {
          return Boolean.compare(((Boundary)o1).getRegion() == null, ((Boundary)o2).getRegion() == null);
        }
      } else {
        return Boolean.compare(!(o1 instanceof Boundary), !(o2 instanceof Boundary));
      }
    }
  }
}
