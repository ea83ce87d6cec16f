/*
 * Collector node for the imported-model derived data of a surface time history. It inherits its
 * behaviour from the mapped time history collector node and changes only the context menu, which
 * offers probe-based and mesh-based creation, then paste and refresh.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.report.DerivedDataGroup;
import star.coremodule.actions.CreateMeshTimeHistoryImportedModelDerivedDataAction;
import star.coremodule.actions.CreateProbeTimeHistoryImportedModelDerivedDataAction;
import star.coremodule.actions.RefreshAction;

/**
 * Node of the imported model derived data collector of a surface time history
 */

public class SurfaceTimeHistoryImportedModelDerivedDataCollectorNode
  extends MappedTimeHistoryImportedModelDerivedDataCollectorNode {
  public SurfaceTimeHistoryImportedModelDerivedDataCollectorNode(DerivedDataGroup collector) throws IntrospectionException {
    super(collector);
  }


  /**
   * The null entry acts as a menu separator between the two creation actions and the paste and
   * refresh actions.
   */
  protected SystemAction[] createActions() {
    return new SystemAction[] {
        SystemAction.get(CreateProbeTimeHistoryImportedModelDerivedDataAction.class),
        SystemAction.get(CreateMeshTimeHistoryImportedModelDerivedDataAction.class),
        null,
        SystemAction.get(PasteAction.class),
        SystemAction.get(RefreshAction.class)
    };
  }
}
