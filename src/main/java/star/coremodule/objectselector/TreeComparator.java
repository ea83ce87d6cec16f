package star.coremodule.objectselector;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import star.common.ObjectInfo;

/**
 * {@link Comparator} for ObjectInfo instances in trees. After the sort key,
 * sub-categorizes the sorting by object class prior to the default comparator
 */
class TreeComparator implements Comparator<ObjectInfo>
{
  /**
   * Sort indices of classes, keyed by class name. Several classes may share an
   * index; classes with a lower index are sorted first.
   * <p>
   * If a class is specifically identified in the map, it will be sorted before
   * any class not in the map.
   */
  private static final Map<String, Integer> CLASS_ORDER = Collections.unmodifiableMap(new HashMap<String, Integer>() {
    {
      // -1 puts SimulationGeometry ahead of every index-0 class.
      put("star.common.SimulationGeometry", -1);
      put("star.cadmodeler.BodyManager", 0);
      put("star.cadmodeler.CadModel", 0);
      put("star.cadmodeler.ConstraintManager", 0);
      put("star.cadmodeler.FeatureManagerBase", 0);
      put("star.cadmodeler.SolidModelManager", 0);
      put("star.mdx.MdxReferenceSimulationManager", 0);
      put("star.common.SimulationPartManager", 1);
      put("star.mdx.MdxDesignStudyManager", 1);
      put("star.starcad2.StarCadDocumentManager", 1);
      put("star.mdx.MdxProjectParameterManager", 2);
      put("star.meshing.SimulationMeshPartDescriptionSourceManager", 2);
      put("star.common.PartContactManager", 3);
      put("star.mdx.MdxDesignViewManager", 3);
      put("star.common.GeometryFilterManager", 5);
      put("star.meshing.MeshOperationManager", 6);
      put("star.common.ContinuumManager", 10);
      put("star.common.ImportedModelManager", 20);
      put("star.common.RadiationPatchesManager", 20);
      put("star.common.RegionManager", 20);
      put("star.common.InterfaceManager", 21);
      put("star.casting.Casting", 23);
      put("star.common.DfbiManager", 25);
      put("star.common.NewImportManager", 25);
      put("star.sixdof.BodyManager", 25);
      put("star.thermalcomfort.PassengerManager", 25);
      put("star.thermalcomfort.TcmBoundaryManager", 25);
      put("star.battery.BatteryTool", 30);
      put("star.lagrangian.InjectorManager", 30);
      put("star.circuit.CircuitManager", 31);
      put("star.cosimulation.link.common.CoSimulationManager", 32);
      put("star.common.PartManager", 40);
      put("star.acoustics.FwhPostProcessingSurfaceManager", 41);
      put("star.common.PointSetManager", 41);
      put("star.acoustics.FwhPostProcessingReceiverManager", 42);
      put("star.acoustics.FwhSurfaceManager", 44);
      put("star.acoustics.ReceiverManager", 46);
      put("star.common.SolverManager", 50);
      put("star.common.SolverStoppingCriterionManager", 60);
      put("star.post.SolutionHistoryManager", 70);
      put("star.post.SolutionViewManager", 71);
      put("star.base.report.ReportManager", 80);
      put("star.common.AdjointCostFunctionManager", 81);
      put("star.base.report.MonitorManager", 90);
      put("star.electroniccooling.ECoolManager", 90);
      put("star.starice.StarIceEngine", 95);
      put("star.common.PlotManager", 100);
      put("star.mdx.MdxProjectTools", 110);
      put("star.vis.SceneManager", 110);
      put("star.summary.SimulationSummaryManager", 115);
      put("star.common.RepresentationManager", 120);
      put("star.common.ParticleTracksManager", 130);
      // 1000 keeps SimulationTools last among mapped classes but still ahead of unmapped ones,
      // which get Integer.MAX_VALUE.
      put("star.common.SimulationTools", 1000);

      // Special parent classes to order the parent prior to the children
      put("star.common.PartSurfaceManager", 1);
      // Surfaces (1) sort ahead of curves (2) under the same sort key. Each class name may appear
      // only once, because a second put silently replaces the first index.
      put("star.common.PartCurveManager", 2);
      put("star.common.BoundaryManager", 1);
      put("star.common.FeatureCurveManager", 2);
      put("star.common.PartSurface", 1);
      put("star.common.PartCurve", 2);
    }
  });

  /**
   * Built once in the constructor and reused for every comparison.
   */
  private Comparator<? super ObjectInfo> comparator;

  public TreeComparator(Comparator<? super ObjectInfo> defaultComparator) {
    // Order is sort key first, then class index, then the default comparator. Example: with equal
    // sort keys, ContinuumManager (10) precedes RegionManager (20). Two unmapped classes tie at
    // MAX_VALUE, so the default comparator decides between them.
    comparator = Comparator
        .comparing(ObjectInfo::getSortKey)
        .thenComparing(this::getClassIndex)
        .thenComparing(defaultComparator); // Other classes just get sorted by the default
  }


  @Override
  public int compare(ObjectInfo first, ObjectInfo second) {
    return comparator.compare(first, second);
  }

  /**
   * The index is boxed and compared with compareTo, not subtracted, so MAX_VALUE cannot overflow.
   */
  private Integer getClassIndex(ObjectInfo o) {
    return CLASS_ORDER.getOrDefault(o.getObjectClassName(), Integer.MAX_VALUE);
  }
}
