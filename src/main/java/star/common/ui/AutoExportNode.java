package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.common.AutoExport;
import star.common.SolutionExportFormat;

public class AutoExportNode extends AutoSaveBaseNode {
  private SolutionExportFormatChangeListener _solutionExportFormatChangeListener = new SolutionExportFormatChangeListener();

  public AutoExportNode(AutoExport autoExport) throws IntrospectionException {
    super(autoExport);

    // The weak wrapper keeps the bean from holding this node alive. The field keeps the real
    // listener reachable, so it must not be dropped.
    autoExport.addPropertyChangeListener(
        "SolutionExportFormat",
        WeakListeners.propertyChange(
        _solutionExportFormatChangeListener, "SolutionExportFormat", autoExport));

    // Run once here so property states match the format that is already set.
    updateAfterFormatChange();
  }

  /**
   * For each option the format lacks, the value is reset silently and the property is locked.
   * Supported options are unlocked again, but cleared values are not restored.
   */
  private void updateAfterFormatChange() {
    AutoExport autoExport = (AutoExport) getBean();
    SolutionExportFormat exportFormat = autoExport.getSolutionExportFormat();

    // Disables the appendToFile property if the format does not support it.
    boolean enableAppend = exportFormat.supportsAppendData();
    if (!enableAppend) autoExport.setSilently("OptionAppendToFile", false);
    setPropertyWriteAllowed("OptionAppendToFile", enableAppend);

    // Disables the SolutionDataOnly property if the format does not support it.
    boolean enableSolutionOnly = exportFormat.supportsSolutionDataOnly();
    if (!enableSolutionOnly) autoExport.setSilently("OptionSolutionOnly", false);
    setPropertyWriteAllowed("OptionSolutionOnly", enableSolutionOnly);

    // Disables the DataAtVertices property if the format does not support it.
    boolean enableDataAtVerts = exportFormat.supportsDataAtVertices();
    if (!enableDataAtVerts) autoExport.setSilently("OptionDataAtVerts", false);
    setPropertyWriteAllowed("OptionDataAtVerts", enableDataAtVerts);

    // Wipes out the regions if the format does not support them.
    boolean enableRegions = exportFormat.supportsRegions();
    if (!enableRegions) autoExport.setSilently("Regions", new Vector());
    setPropertyWriteAllowed("Regions", enableRegions);

    // Wipes out the boundaries if the format does not support them.
    boolean enableBoundaries = exportFormat.supportsBoundaries();
    if (!enableBoundaries) autoExport.setSilently("Boundaries", new Vector());
    setPropertyWriteAllowed("Boundaries", enableBoundaries);

    // Wipes out the parts if the format does not support them.
    boolean enableDerivedParts = exportFormat.supportsDerivedParts();
    if (!enableDerivedParts) autoExport.setSilently("Parts", new Vector());
    setPropertyWriteAllowed("Parts", enableDerivedParts);

    // Wipes out the part surfaces if the format does not support them.
    boolean enablePartSurfaces = exportFormat.supportsPartSurfaces();
    if (!enablePartSurfaces) autoExport.setSilently("PartSurfaces", new Vector());
    setPropertyWriteAllowed("PartSurfaces", enablePartSurfaces);
  }

  private class SolutionExportFormatChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      updateAfterFormatChange();
    }
  }
}
