/*
 * Importer that lists mesh file types by extension group and description, then hands the chosen
 * files to an import mesh operation. Entries in the extension and description arrays are paired by
 * index, and doImport runs the operation at once without a panel.
 */
package star.common;

import java.io.File;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ImportMeshOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MeshImporter implements ImportManager.Importer 
{
    // Valid mesh extensions.
    private static String _ext[] = new String[] { "ccm, ccmg, ccmp, ccmt", "ngeom", "cas, grd, msh", "grd, msh, p3d, xyz, x", "cgns, cga, cgh" };

    /**
     * Each extension entry is one comma-separated list under a single description. For example,
     * index 2 pairs "cas, grd, msh" with the Fluent description, while grd and msh also appear in
     * the Plot3D entry at index 3.
     */
    @StarField("CCM Files")
    private static final String STAR_CCM_FILES = Localizer.getField("STAR_CCM_FILES");
    @StarField("STAR-CD pro-STAR Mesh Files")
    private static final String PROSTAR_FILES = Localizer.getField("PROSTAR_FILES");
    @StarField("Fluent Case Files")
    private static final String FLUENT_FILES = Localizer.getField("FLUENT_FILES");
    @StarField("Plot3D Mesh Files")
    private static final String PLOT3D_FILES = Localizer.getField("PLOT3D_FILES");
    @StarField("CGNS Mesh Files")
    private static final String CGNS_FILES = Localizer.getField("CGNS_FILES");
    // Valid descriptions corresponding to each extension.
    private static String _des[] = new String[] { STAR_CCM_FILES, PROSTAR_FILES, FLUENT_FILES, PLOT3D_FILES, CGNS_FILES };
    
    public MeshImporter()
    {
    }

    @Override
    public String[] getExtensions()
    {
        return(_ext);
    }

    @Override
    public String[] getDescriptions()
    {
        return _des;
    }

    @Override
  public void doImport(SimulationProcessObject simObj, File[] selectedFiles)
  {
    // All selected files go to one operation; execute does the work, and no extension check
    // happens here.
    ImportMeshOperation op=new ImportMeshOperation(simObj,selectedFiles);
    op.execute();
  }
}
