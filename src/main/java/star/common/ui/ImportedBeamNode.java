/*
 * Imported volume node for beams.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import star.common.ImportedBeam;

public class ImportedBeamNode extends ImportedVolumeNode
{
   /**
    * Uses the same flavor name as the other imported volume nodes, but is bound to the beam class.
    */
   public static final DataFlavor VOLUME_FLAVOR =  new DataFlavor(ImportedBeam.class, "ImportedVolume");

   public ImportedBeamNode(ImportedBeam anImportedbeam)
     throws IntrospectionException
   {
       super(anImportedbeam);
   }

}
