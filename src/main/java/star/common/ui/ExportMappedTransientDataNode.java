/*
 * Tree node for the mapped transient data export object, offering the customize and map-and-export
 * actions. It keeps the Vectors property's write state in step with the export format, both once
 * at construction and whenever MappedTransientSolutionExportFormat changes.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.ExportMappedTransientData;
import star.common.actions.MapTransientDataAndExportAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class ExportMappedTransientDataNode extends ClientServerObjectNode 
{

  public ExportMappedTransientDataNode(ExportMappedTransientData node) throws IntrospectionException
  {
    super(node, node);
    updateVectorFunctionsReadOnly();
    // Without this listener, a change of format would leave Vectors locked or editable according
    // to the earlier format.
    node.addPropertyChangeListener("MappedTransientSolutionExportFormat", pce -> updateVectorFunctionsReadOnly());


  }

  protected SystemAction[] createActions() 
  {
    // The null entry shows as a menu separator between the two actions.
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(MapTransientDataAndExportAction.class)
    };
  }
  /**
   * Updates readonly state of the Vector Functions property depending on whether Matlab export is enabled or not.
   */
  private void updateVectorFunctionsReadOnly() 
  {
    ExportMappedTransientData aBase = (ExportMappedTransientData) this.getBean();
    this.setPropertyWriteAllowed("Vectors", !aBase.isMatlabExport());
  }
}
