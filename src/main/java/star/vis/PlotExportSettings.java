package star.vis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.StarPlot;
import star.common.UpdatePlot;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The export type picks which one of three settings children is listed and which one drives
 * export.
 */
@StarBean(display = "Plot Settings", hint = "Customize the export of plots")
public class PlotExportSettings extends ClientServerObject
{

  private static final String SCENE_FILE_SETTINGS_TAG = "SceneFileSettings";
  private static final String CSV_SETTINGS_TAG = "CsvSettings";
  private static final String HARDCOPY_SETTINGS_TAG = "HardcopySettings";
  public static final String EXPORT_TYPE_TAG = "ExportType";

  private static final String CSV_EXTENSION = "csv";
  private static final String SCE_EXTENSION = "sce";

  public PlotExportSettings(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Export Type", hint = "Type of exported files")
  public PlotExportType getExportType()
  {
    return getEnum(EXPORT_TYPE_TAG, PlotExportType.class);
  }

  public void setExportType(PlotExportType v)
  {
    set(EXPORT_TYPE_TAG, v);
  }

  public PlotExportCsvSettings getCsvSettings()
  {
    return (PlotExportCsvSettings) getClientServerObject(CSV_SETTINGS_TAG);
  }

  public PlotExportHardcopySettings getHardcopySettings()
  {
    return (PlotExportHardcopySettings) getClientServerObject(HARDCOPY_SETTINGS_TAG);
  }

  public PlotExportSceneFileSettings getSceneFileSettings()
  {
    return (PlotExportSceneFileSettings) getClientServerObject(SCENE_FILE_SETTINGS_TAG);
  }

  /**
   * Override the getChildren method to remove objects that aren't relevant.
   *
   * @return The list of applicable children
   */
  @Override
  public Collection<Object> getChildren()
  {
    // Copied so the base collection stays unchanged. Only the child matching the current export
    // type is added, and the other two stay stored but unlisted.
    ArrayList<Object> objects = new ArrayList<>(super.getChildren());

    if (getExportType() == PlotExportType.HARDCOPY)
    {
      objects.add(getHardcopySettings());
    }
    else if (getExportType() == PlotExportType.SCENE_FILE)
    {
      objects.add(getSceneFileSettings());
    }
    else if (getExportType() == PlotExportType.CSV)
    {
      objects.add(getCsvSettings());
    }
    return objects;
  }

  /**
   * This object is never reported as empty.
   *
   * @return Whether or not the object is considered empty.
   */
  @Override
  public boolean isEmpty()
  {
    // Never reported as empty, because at least the export type always applies.
    return false;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Children are matched by identity to the accessors that return them. Anything else uses the
    // base class string.
    if (child == getHardcopySettings())
    {
      j += "getHardcopySettings()";
    }
    else if (child == getSceneFileSettings())
    {
      j += "getSceneFileSettings()";
    }
    else if (child == getCsvSettings())
    {
      j += "getCsvSettings()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Does the collection of objects contain plots that are applicable to these export settings.
   *
   * @param objects the objects in which to search for applicable plots
   * @return true if at least one plot is contained in the objects collection, false otherwise
   */
  @Internal
  public boolean containsApplicableType(Collection<NamedObject> objects)
  {
    // Returns false for an empty collection. Objects that are not plots are never counted.
    return objects.stream().anyMatch(StarPlot.class::isInstance);
  }

  /**
   * Export the plots contained in the collection of objects.
   *
   * @param objects      the objects in which to search for applicable plots
   * @param path         the path in which to store the exported files
   * @param baseFilename the base name to prefix all the exported files
   * @param postfix      the postfix to append to each file
   */
  @Internal
  public void export(Collection<NamedObject> objects, File path, String baseFilename, String postfix)
  {
    // Objects that are not plots are skipped silently. The plots are exported one by one in the
    // collection's order, and each export reads the current settings.
    objects.stream()
      .filter(StarPlot.class::isInstance)
      .map(StarPlot.class::cast)
      .forEach(plot -> exportPlot(plot, path, baseFilename, postfix));
  }

  private void exportPlot(StarPlot plot, File path, String baseFilename, String postfix)
  {
    PlotExportType type = getExportType();

    // If the type matches none of these branches, the plot is skipped without error.
    if (type == PlotExportType.HARDCOPY)
    {
      PlotExportHardcopySettings settings = getHardcopySettings();

      // The same extension serves for the file name and as the encoding format passed to encode.
      String extension = settings.getFileFormat().getExtension();
      String filename = ExportUtils.getOutputFilename(plot, path, baseFilename, postfix, extension);

      int width;
      int height;

      // The size comes from, in order: the fixed resolution, the hardcopy output size of an
      // UpdatePlot, then the current size of the renderer.
      if (settings.getResolutionMode() == PlotExportHardcopyResolutionMode.FIXED)
      {
        width = settings.getResolution().getWidth();
        height = settings.getResolution().getHeight();
      }
      else if (plot instanceof UpdatePlot)
      {
        UpdatePlot uPlot = (UpdatePlot) plot;
        width = uPlot.getPlotUpdate().getHardcopyProperties().getOutputWidth();
        height = uPlot.getPlotUpdate().getHardcopyProperties().getOutputHeight();
      }
      else
      {
        width = plot.getViewObjectRenderer().getWidth();
        height = plot.getViewObjectRenderer().getHeight();
      }

      plot.encode(filename, extension, width, height,
                  settings.getAntiAliasing(), settings.getTransparentBackground());
    }
    else if (type == PlotExportType.SCENE_FILE)
    {
      PlotExportSceneFileSettings settings = getSceneFileSettings();
      String filename = ExportUtils.getOutputFilename(plot, path, baseFilename, postfix, SCE_EXTENSION);
      plot.exportScene(filename, settings.getTitle(), settings.getDescription(),
                       settings.getAppend(), settings.getCompressionLevel());
    }
    else if (type == PlotExportType.CSV)
    {
      String filename = ExportUtils.getOutputFilename(plot, path, baseFilename, postfix, CSV_EXTENSION);
      // The separator is the string taken from the chosen CSV separator enum.
      plot.export(filename, getCsvSettings().getSeparator().getSeparator());
    }
  }
}
