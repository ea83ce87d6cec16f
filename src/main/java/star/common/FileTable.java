package star.common;

import com.klg.jclass.chart.data.JCFileDataSource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoProperty;
import star.base.neo.UserException;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * This object is responsible for the management of a Table
 * resource that is associated with a file.
 */
@SuppressWarnings("serial")
@StarBean(display="File Table",hint="A table associated with a file")
public class FileTable extends Table {

  /**
   * Property keys for the file name and the keep-units flag stored on this table.
   */
  private static final String FILE_NAME_KEY = "FileName";
  private static final String KEEP_UNITS_KEY = "KeepUnits";

  // FILTER
  @StarField("Table files (*.csv, *.tab, *.dat, *.tbl, *.out, *.inp, *.val, *.xy)")
  private static final String TABLE_FILES = Localizer.getField("TABLE_FILES");

  /**
   * Constructor
   * @param key Client-server object key
   */
  public FileTable(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return the file name for this table
   */
  public String getFileName() {
    return getString(FILE_NAME_KEY);
  }

  /**
   * Set the file name for this table.
   * @param name
   */
  public void setFileName(String name){
    set(FILE_NAME_KEY, name);
  }


  /**
   * Retrieves the <code>path</code> for this {@link FileTable}
   * @return the File associated with the table
   */
  @StarBeanProperty(display="Path", hint="Path to the table file",
      instanceValues={
          @StarBeanProperty.InstanceValue(key = "filter", value = TableFileFilter.class)
      },
      booleanValues={
          @StarBeanProperty.BooleanValue(key = "files", value = true),
          @StarBeanProperty.BooleanValue(key = "directories", value = false),
          @StarBeanProperty.BooleanValue(key = "open", value = true)
      },
      editor=ServerFileEditor.class)
  public File getFile()
  {
    // Resolves the same stored name that getFileName returns, under the same key.
    return getFile(FILE_NAME_KEY);
  }

  /**
   * Sets the file to read data from
   * @param f the file to read data from
   */
  public void setFile(File f) {
    // Stores whatever path the root object's getRelativePath gives for f, so getFileName may not
    // match f's own path.
    setFileName(RootObject.getInstance(this).getRelativePath(f));
  }

  /**
   * Determines whether internal units are kept when the table is reloaded or not.
   *
   * @return whether to keep internal units on reload
   */
  @StarBeanProperty(display="Keep Internal Units on Reload",
      hint="When active, preserves the currently set column units on reload")
  public Boolean getKeepUnits() {
    // setKeepUnits unboxes its argument, so passing null to it throws NullPointerException.
    return getBoolean(KEEP_UNITS_KEY);
  }

  /**
   * Sets whether internal units are kept when the table is reloaded.
   *
   * @param keepUnits whether to keep internal units on reload
   */
  public void setKeepUnits(Boolean keepUnits) {
    set(KEEP_UNITS_KEY, keepUnits.booleanValue());
  }

  /**
   * This is called to extract the data associated with this
   * table. For this table it must be called from the client.
   * @param args arguments
   */
  public void clientExtract(NeoProperty args) {
    // The file is resolved through getFile, so a relative name is taken against the
    // simulation root.
    String fileName = getFileName();

    File f = getFile().getAbsoluteFile();

    // A missing file leaves the table unchanged and reports no error.
    if(!f.exists()) {
      return;
    }

    try {
      // Only names ending in "plt" are loaded; any other name makes this a no-op. The test is on
      // the suffix only, with no dot required.
      if(fileName.endsWith("plt")) {
        loadPlt(f);
      }
    } catch(Exception e) {}
  }


  /**
   * Loads the data of a plt file into this table.
   *
   * @param file File
   * @param seriesName name of series to plot
   */
  protected void loadPlt(File file, String seriesName) {
    // Any failure, including arrays that fail validateData, goes to the error manager instead of
    // being thrown to the caller.
    try {
      JCFileDataSource source = new JCFileDataSource(file);

      // With no series name, or a name that matches no label, the first series (index 0) is
      // loaded.
      if (seriesName != null) {
        // get index for series to show
        String[] legendNames = source.getSeriesLabels();
        int index = -1;

        // The first label equal to the name wins, so duplicate labels resolve to the earliest one.
        for (int i=0; i < legendNames.length; i++) {
          if (legendNames[i].equals(seriesName)) {
            index = i;
            break;
          }
        }

        if (index != -1) {
          // Column labels are built from the series name, e.g. series "Residual" gives "Residual -
          // X Values" and "Residual - Y Values".
          String xLabel = seriesName + " - " + "X Values";
          String yLabel = seriesName + " - " + "Y Values";

          loadXYData(source.getXSeries(index), source.getYSeries(index), xLabel, yLabel);
          return;
        }
      }

      // Unnamed data is loaded with null labels, so no labels are passed on.
      loadXYData(source.getXSeries(0), source.getYSeries(0));
    } catch (Exception e) {
      NeoErrorManager.getSingleton().notify(e);
    }
  }

  /**
   * @param file File
   */
  public void loadPlt(File file) {
    // Loads the first series in the file.
    loadPlt(file, null);
  }

  /**
   * Message of the UserException thrown by validateData.
   */
  @StarField("Invalid data set values")
  private String INVALID_DATA = Localizer.getField("INVALID_DATA");

  /**
   * Checks that both data sets are present and of equal length.
   *
   * @param x double[]
   * @param y double[]
   * @throws Exception
   */
  protected void validateData(double[] x, double[] y) throws Exception {
    // Rejects a null array or arrays of unequal length; two empty arrays pass.
    if ((x == null) || (y == null) || (y.length != x.length))
      throw new UserException(INVALID_DATA);
  }

  /**
   * @param x double[]
   * @param y double[]
   * @throws Exception
   */
  public void loadXYData(double[] x, double[] y) throws Exception {
    validateData(x,y);
    loadXYData(x, y, null, null);
  }

  /**
   * @param x double[]
   * @param y double[]
   * @param xLabel x label name
   * @param yLabel y label name
   * @throws Exception
   */
  protected void loadXYData(double[] x, double[] y, String xLabel, String yLabel) throws Exception {
    // Checked here as well because loadPlt calls this overload directly.
    validateData(x,y);

    // InternalizeTable receives both data vectors, this table, and any labels.
    NeoProperty args = new NeoProperty();
    DoubleVector xdata = new DoubleVector(x);
    DoubleVector ydata = new DoubleVector(y);
    args.put("XData", xdata);
    args.put("YData", ydata);
    args.put("Table", this);
    // Null or empty labels are left out of the arguments entirely.
    if (xLabel != null && xLabel.length() > 0) {
      args.put("XLabel", xLabel);
    }
    if (yLabel != null && yLabel.length() > 0) {
      args.put("YLabel", yLabel);
    }

    execute("InternalizeTable", args);
  }

  /**
   * A file filter class for selecting only the files acceptable as
   * table files.
   */
  public static class TableFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
      // Directories are always accepted so the chooser can navigate into them.
      if (f.isDirectory()) {
        return true;
      }
      // A file with no extension is rejected. Keep this list in step with the extensions named in
      // TABLE_FILES.
      String ext = NeoFileUtils.getExtension(f);
      return (ext != null && (ext.equals("csv") ||
                              ext.equals("tab") ||
                              ext.equals("dat") ||
                              ext.equals("tbl") ||
                              ext.equals("out") ||
                              ext.equals("inp") ||
                              ext.equals("val") ||
                              ext.equals("xy") ) );
    }

    @Override
    public String getDescription() {
      return TABLE_FILES;
    }
  }

}
