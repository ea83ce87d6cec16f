/*
 * Static helpers that turn a simulation, or a selection of tree nodes, into collections of
 * displayable objects. getAllSources concatenates the part manager's parts with the results of the
 * per-kind collectors below, then adds whatever each DataSourceCreator offers, in a fixed order
 * and without removing duplicates. Each collector builds a fresh list, which is empty for a null
 * simulation; getRegionParts is the exception and returns the region manager's own result. The
 * node conversion maps each node kind to the objects it shows, expanding regions and direct
 * boundary interfaces into their boundaries.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.NamedObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.DerivedDataManager;
import star.common.ui.GOProxyFolderNode;
import star.common.ui.GeometryPartNode;
import star.common.ui.InterfaceNode;
import star.common.ui.RegionNode;
import star.vis.ui.ActorNode;

/**
 * @hidden
 * @do-not-document
 *        Static helpers that collect the parts of a simulation
 *        for use by parts providers.
 */
public class PartsProviderUtilities
{
  /**
   * Private, so the class is used only through its static methods.
   */
  private PartsProviderUtilities() {
  }

  /**
   * @hidden
   * @noweb
   */
  @Internal
  static public Collection getAllSources(
    final Simulation sim
  )
  {
    // Vector keeps insertion order, so callers see parts first, then regions, boundaries, feature
    // curves, cell sets, part surfaces, part curves, imported surfaces, imported volumes, geometry
    // parts, grid data and finally creator sources.
    final Vector<NamedObject> sources = new Vector<NamedObject>();
    // A null simulation yields an empty vector rather than an exception.
    if (sim != null) {
      final Collection<Part> parts = sim.getPartManager().getObjects();
      sources.addAll(parts);

      final Collection<Region> regions = PartsProviderUtilities.getRegionParts(sim);
      final Collection<Boundary> boundaries = PartsProviderUtilities.getBoundaryParts(sim);
      final Collection<FeatureCurve> curves = PartsProviderUtilities.getFeatureCurveParts(sim);
      final Collection<CellSet> cellSets = PartsProviderUtilities.getCellSetParts(sim);
      final Collection<PartSurface> partSurfaces = PartsProviderUtilities.getPartSurfaceParts(sim);
      final Collection<PartCurve> partCurves = PartsProviderUtilities.getPartCurveParts(sim);

      // Fetched before the imported lists but appended after them; only the addAll order below
      // decides the result order.
      final Collection<GeometryPart> geometry = PartsProviderUtilities.getGeometryParts(sim);
      final Collection<ImportedSurface> importedSurfaces = PartsProviderUtilities.getImportedSurfaceParts(sim);
      // The one-argument overload includes shells.
      final Collection<ImportedVolume> importedVolumes = PartsProviderUtilities.getImportedVolumeParts(sim);
      final Vector<NamedObject> gridDatas = PartsProviderUtilities.getGridDataParts(sim);


      sources.addAll(regions);
      sources.addAll(boundaries);
      sources.addAll(curves);
      sources.addAll(cellSets);
      sources.addAll(partSurfaces);
      sources.addAll(partCurves);
      sources.addAll(importedSurfaces);
      sources.addAll(importedVolumes);
      sources.addAll(geometry);
      sources.addAll(gridDatas);

      // also, get all sources from any DataSourceCreators

      final Collection<DataSourceCreator> handlers = sim.getDataSourceCreatorManager().getObjects();
      // Each creator's available sources are appended in the order in which the manager returns
      // the creators.
      for (DataSourceCreator handler : handlers) {
        sources.addAll(handler.getAvailableSources());
      }
    }

    return sources;
  }

  /**
   * @hidden
   * @do-not-document
   */
  @Internal
  static public Collection<Region>  getRegionParts(
    final Simulation sim
    )
  {
    // For a real simulation this returns whatever the region manager's getObjects returns, rather
    // than a new list.
    if(sim==null) return new Vector<Region>();
    return sim.getRegionManager().getObjects();
  }

  /**
   * @hidden
   * @do-not-document
   */
  @Internal
  static public Collection<Region> getPhysicsRegionParts(
    final Simulation sim
    )
  {
    // Only regions that have a physics continuum are kept; a region whose getPhysicsContinuum is
    // null is dropped.
    final ArrayList<Region> ret = new ArrayList<Region>();
    if (sim != null) {
      final Collection<Region> regs = sim.getRegionManager().getObjects();
      for (final Region reg: regs) {
        if (reg.getPhysicsContinuum() != null) {
          ret.add(reg);
        }
      }
    }
    return ret;
  }

  /**
   * @hidden
   * @do-not-document
   */
  @Internal
  public static Collection<Region> get2DRegionParts(
    final Simulation sim
    )
  {
    final Vector<Region> ret = new Vector<Region>();
    if (sim != null) {
      for (final Region reg :   sim.getRegionManager().getObjects()) {
        // A region is kept when the representation manager does not report it as 3D.
        if (!reg.getSimulation().getRepresentationManager().is3D(reg)) {
          ret.add(reg);
        }
      }
    }
    return ret;
  }

  /**
   * @hidden
   * @noweb
   * @do-not-document
   */
  @Internal
  static public Vector<Boundary> getBoundaryParts(
    final Simulation sim
  )
  {
    final Vector<Boundary> parts = new Vector<Boundary>();
    if (sim != null) {
      // Boundaries come out grouped by region, in region order.
      for (final Region r : sim.getRegionManager().getObjects()) {
        for (final Boundary b : r.getBoundaryManager().getBoundaries()) {
          parts.add(b);
        }
      }
    }
    return parts;
  }

  /**
   * @hidden
   * @noweb
   * @do-not-document
   */
  @Internal
  static public Vector<ImportedSurface> getImportedSurfaceParts(
    final Simulation sim
  )
  {
    final Vector<ImportedSurface> parts = new Vector<ImportedSurface>();
    if (sim != null) {
      // Each imported model contributes its own surfaces first, then the surfaces of each of its
      // imported volumes.
      for (final ImportedModel im : sim.getImportedModelManager().getObjects()) {
        for (final ImportedSurface is : im.getImportedSurfaceManager().getImportedSurfaces()) {
          parts.add(is);
        }
        for (final ImportedVolume iv : im.getImportedVolumeManager().getImportedVolumes()) {
          for (final ImportedSurface is : iv.getImportedVolumeSurfaceManager().getImportedVolumeSurfaces()) {
            parts.add(is);
          }
        }
      }
    }
    return parts;
  }

  /**
   * @hidden
   * @noweb
   */
  @Internal
  static public Vector<NamedObject> getGridDataParts(
     final Simulation sim
  )
  {
    final Vector<NamedObject> parts = new Vector<NamedObject>();
    if (sim != null) {
      // The derived data manager may be absent; has then returns null and no grid data is added.
      final DerivedDataManager ddm = sim.has(DerivedDataManager.class);
      if (ddm != null) {
        parts.addAll(ddm.getGridDatas());
      }
    }
    return parts;
  }


  //Return the imported volumes
  @Internal
  static public Vector<ImportedVolume> getImportedVolumeParts(
      final Simulation sim
    )
    {
      // Shells are included by default.
      return getImportedVolumeParts(sim, true);
    }

  @Internal
  static public Vector<ImportedVolume> getImportedVolumeParts(
      final Simulation sim,
      final boolean includeShells
      )
      {
        final Vector<ImportedVolume> parts = new Vector<ImportedVolume>();
        if (sim != null) {
          for (final ImportedModel im : sim.getImportedModelManager().getObjects()) {
            for (final ImportedVolume iv : im.getImportedVolumeManager().getImportedVolumes()) {
              // With includeShells false, ImportedShell volumes are skipped; for example, a model
              // with two volumes, one of them a shell, yields one.
              if ( !includeShells && (iv instanceof ImportedShell)) {
                  continue;
              }
              parts.add(iv);
            }
          }
        }
        return parts;
      }

  /**
   * @hidden
   * @noweb
   * @do-not-document
   */
  @Internal
  static public Vector<FeatureCurve> getFeatureCurveParts(
    final Simulation sim
  )
  {
    final Vector<FeatureCurve> parts = new Vector<FeatureCurve>();
    if (sim != null) {
      for (final Region r : sim.getRegionManager().getObjects()) {
        for (final FeatureCurve fc : r.getFeatureCurveManager().getFeatureCurves()) {
          parts.add(fc);
        }
      }
    }
    return parts;
  }


  /**
   * @hidden
   * @do-not-document
   */
  @Internal
  static public Vector<CellSet> getCellSetParts(
    final Simulation sim
  )
  {
    final Vector<CellSet> parts = new Vector<CellSet>();
    if (sim != null) {
      for (final Representation rep : sim.getRepresentationManager().getObjects()) {
        // Only FvRepresentation instances supply a cell set manager here; other representations
        // contribute nothing.
        if (rep instanceof FvRepresentation) {
          final CellSetManager csm = ((FvRepresentation) rep).getCellSetManager();
          for (final CellSet cs : csm.getObjects()) {
            parts.add(cs);
          }
        }
      }
    }
    return parts;
  }


 /**
   * @hidden
   * @do-not-document
   */
  @Internal
  static public Vector<GeometryPart> getGeometryParts(
    final Simulation sim
  )
  {
    final Vector<GeometryPart> parts = new Vector<GeometryPart>();
    // The geometry part manager is optional on a simulation, so its presence is checked with has
    // before getGeometryPartManager is called.
    if (sim != null && sim.has(GeometryPartManager.class) != null) {
      for (final GeometryPart p : sim.getGeometryPartManager().getObjects()) {
        parts.add(p);
      }
    }
    return parts;
  }
 

  /**
   * @hidden
   * @do-not-document
   */
  @Internal
  static public Vector<PartSurface> getPartSurfaceParts(
    final Simulation sim
  )
  {
    final Vector<PartSurface> parts = new Vector<PartSurface>();
    // Uses the same presence check as getGeometryParts; surfaces come out grouped by part.
    if (sim != null && sim.has(GeometryPartManager.class) != null) {
      for (final GeometryPart p : sim.getGeometryPartManager().getObjects()) {
        for (final PartSurface s : p.getPartSurfaces()) {
          parts.add(s);
        }
      }
    }
    return parts;
  }

  /**
   * @hidden
   * @do-not-document
   */
  @Internal
  static public Vector<PartCurve> getPartCurveParts(
    final Simulation sim
  )
  {
    final Vector<PartCurve> parts = new Vector<PartCurve>();
    // Curves come out grouped by part, under the same presence check.
    if (sim != null && sim.has(GeometryPartManager.class) != null) {
      for (final GeometryPart p : sim.getGeometryPartManager().getObjects()) {
        for (final PartCurve s : p.getPartCurves()) {
          parts.add(s);
        }
      }
    }
    return parts;
  }

  /**
   * Use the provided set of NamedObjects and return a set where all Regions have been replaced
   * by their child boundaries
   */
  @Internal
  static public Vector<NamedObject> replaceRegionsWithBoundaries(final Collection<NamedObject> srcs) {
    // Non-region objects keep their place, and each region is replaced in place by its boundaries.
    // For example, [A, R, B], where R has boundaries r1 and r2, becomes [A, r1, r2, B]; a region
    // with no boundaries simply disappears.
    final Vector<NamedObject> ret = new Vector<NamedObject>();
    for (final NamedObject obj: srcs) {
      if (obj instanceof Region) {
        ret.addAll(((Region)obj).getBoundaryManager().getBoundaries());
      } else {
        ret.add(obj);
      }
    }
    return ret;
  }

  /**
   * Converts an array of Nodes to the Named Objects that they represent.
   *
   * @return vector of displayable sources
   */
  @Internal
  static public Collection<NamedObject> getPartsForNodes(
    final Node[] nodes    //#:not-null
  ) {
    // Shell back faces are left out by default, so geometry parts contribute only their displayed
    // surfaces.
    return getPartsForNodes(nodes,false);
  }
  
  /**
   * Converts an array of Nodes to the Named Objects that they represent.
   *
   * @return vector of displayable sources
   */
  @Internal
  static public Collection<NamedObject> getPartsForNodes(
    final Node[] nodes,    //#:not-null
    final boolean includeBackFacesForShells
  ) {
    // One node can add several objects: those from the kind-specific branches below, followed by
    // ds.
    final Vector<NamedObject> sources = new Vector<NamedObject>();
    for (int i = 0; i < nodes.length; i++) {

      // Set only by the Displayable branches and added last, so a node that is both a displayable
      // client-server node and a RegionNode yields its boundaries followed by its own object.
      NamedObject ds = null;
      if (nodes[i] instanceof Displayable) {
        if (nodes[i] instanceof ClientServerObjectNode) {
          // The cast assumes the node's object is a NamedObject; any other object throws
          // ClassCastException.
          ds = (NamedObject) ((ClientServerObjectNode)nodes[i]).getClientServerObject();
        }
        else if (nodes[i] instanceof ActorNode) {                         // return the part shown by the actor
          ds = ((ActorNode)nodes[i]).getActor().getPart();
        }
        else if (nodes[i] instanceof GOProxyFolderNode) {
          final GOProxyFolderNode proxy = (GOProxyFolderNode)nodes[i];
          // Proxy folders add their display objects directly, not through ds.
          sources.addAll(proxy.getObjectsToDisplay());
        }
      }
      // Not chained to the Displayable test, so interface, region and geometry part nodes are
      // handled whether or not they are displayable.
      if (nodes[i] instanceof InterfaceNode) {
        final Interface ri = ((InterfaceNode)nodes[i]).getInterface();

        // Only direct boundary interfaces contribute; a null interface, a non-boundary interface
        // or an indirect one adds nothing.
        if (ri != null && ri instanceof BoundaryInterface) {
          final BoundaryInterface dbi = (BoundaryInterface)ri;
          if (dbi.isDirect()) {
            // An intersected interface contributes its two interface boundaries; otherwise the two
            // parent boundaries are added.
            if (dbi.isIntersected()) {
              sources.add(dbi.getInterfaceBoundary0());
              sources.add(dbi.getInterfaceBoundary1());
            }
            else {
              sources.add(dbi.getParentBoundary0());
              sources.add(dbi.getParentBoundary1());
            }
          }
        }
      }
      else if (nodes[i] instanceof RegionNode) {
        final Region r = ((RegionNode)nodes[i]).getRegion();
        // A region node expands to its boundaries rather than to the region itself.
        sources.addAll(r.getBoundaryManager().getBoundaries());
      }
      else if (nodes[i] instanceof GeometryPartNode) {
        final GeometryPart p = ((GeometryPartNode)nodes[i]).getPart();
        // All part surfaces when back faces of shells are wanted, otherwise only the displayed ones
        sources.addAll(includeBackFacesForShells ? p.getPartSurfaces() : p.getPartSurfacesForDisplay());
      }
      if (ds != null) {
        sources.add(ds);
      }
    }
    return sources;
  }

}
