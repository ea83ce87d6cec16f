/*
 * A scalar report for overset volume integrals. The constructor configures a VolumePartFilter with
 * the volume-type classes it accepts and installs it on the parts list. getDimensions adds three
 * powers of length to the base dimensions.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.Continuum;
import star.common.Dimensions;
import star.common.GeometryPart;
import star.common.ImportedVolume;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.CellPart;
import star.vis.CellSurfacePart;
import star.vis.ThresholdPart;

/**
 * High level interface to script-based overset volume integral reports.
 *
 */
@StarBean(display = "Overset Volume Integral", hint = "Overset Volume integral report")

public class OversetVolumeIntegralReport extends ScalarReport
{
  private VolumePartFilter vf = new VolumePartFilter();

  public OversetVolumeIntegralReport(ClientServerObjectKey key)
  {
    super(key);
    // Seven classes are accepted as parts. The field initializer has already created vf before the
    // constructor body runs.
    vf.setSupportedTypes(new Class[]
                        {Region.class, ThresholdPart.class, CellPart.class, GeometryPart.class, Continuum.class,
                         ImportedVolume.class, CellSurfacePart.class});

    getParts().setFilter(vf);
  }

  @StarField("Overset Volume Integral")
  private static final String CHIMERA_VOLUME_INT_REPORT_TITLE = Localizer.getField("CHIMERA_VOLUME_INT_REPORT_TITLE");

  @Override
  protected String getReportTitle()
  {
    return CHIMERA_VOLUME_INT_REPORT_TITLE;
  }

  /**
    * Gets the dimensions associated with this report.  This method
    * applies only to the internal reports.
    *
    * @return the dimensions of this report.
    */
   public Dimensions getDimensions()
   {
     Dimensions dims = super.getDimensions();
    // Adds 3 to the length exponent for the volume factor; for example, a density with length
    // exponent -3 becomes exponent 0, leaving mass alone.
    int length = 3 + dims.getLength();
    dims.setLength(length);
     return dims;
   }
}
