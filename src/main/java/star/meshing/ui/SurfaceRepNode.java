/*
 * Tree node for a surface representation that keeps a typed reference to it and supplies the
 * context menu actions for it.
 */
package star.meshing.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.ui.RepresentationNode;
import star.coremodule.actions.ExportSurfaceAction;
import star.meshing.SurfaceRep;
import star.meshing.actions.FlattenSurfaceBoundaryPatchesAction;
import star.meshing.actions.ReimportSurfaceAction;
import star.meshing.actions.StartSurfaceMeshRepairAction;

public class SurfaceRepNode extends RepresentationNode
{
  private SurfaceRep _surfaceRep;

  public SurfaceRepNode(SurfaceRep aSurfaceRep)
    throws IntrospectionException
  {
    super(aSurfaceRep, aSurfaceRep);
    _surfaceRep = aSurfaceRep;
  }

  public SurfaceRep getSurfaceRep()
  {
    return _surfaceRep;
  }

  /**
   * Menu groups in order: export and reimport, then mesh repair and boundary patch flattening,
   * then copy, paste and delete; each null entry is shown as a separator between groups.
   */
  protected SystemAction[] createActions()
  {
    return new SystemAction[] {
      SystemAction.get( ExportSurfaceAction.class ),
      SystemAction.get( ReimportSurfaceAction.class ),
      null,
      SystemAction.get( StartSurfaceMeshRepairAction.class ),
      SystemAction.get( FlattenSurfaceBoundaryPatchesAction.class ),
      null,
      SystemAction.get( CopyAction.class ),
      SystemAction.get( PasteAction.class ),
      SystemAction.get( DeleteAction.class)
    };
  }

}
