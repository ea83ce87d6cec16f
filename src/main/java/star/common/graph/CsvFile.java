package star.common.graph;

import com.klg.jclass.table.TableDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.function.Consumer;

import javax.swing.table.TableModel;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The class contains utility methods for handling CSV files and enforces common conventions for how data is
 * written to CSV files.
 *
 * Currently the class only supports writing a tabular dataset to a CSV file.
 *
 */
public class CsvFile {
    /**
     * %1$s receives the file path; on failure it is the absolute path.
     */
    @StarField("Could not write to file %1$s.\nVerify that you have write permissions and that the disk is not full.")
    private static final String EXPORT_FAILED = Localizer.getField("EXPORT_FAILED");

    @StarField("Export of file %1$s was successful.")
    private static final String EXPORT_OK = Localizer.getField("EXPORT_OK");

    /**
     * Encoding used for the written files.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    // The default separator is a comma, but a separator can be specified if required.
    private static final String DEFAULT_SEPARATOR = ",";

    // Various settings for how to write files.
    private static boolean hasHeadings = true;
    /**
     * These flags are static and have no setters here: headings are wrapped in double quotes, data
     * values are not.
     */
    private static boolean quoteHeadings = true;
    private static boolean quoteData = false;

    /**
     * Please use save(File, TableModel)
     */
    @Deprecated
    public static void save(File file, TableDataModel model) throws IOException, UserException {
        // Wraps the legacy model; the output is the same as for a TableModel.
        save(file, new TableDataModelWrapper(model));
    }

    /**
     * Please use save(File, TableModel, String)
     */
    @Deprecated
    public static void save(File file, TableDataModel model, String sep) throws IOException, UserException {
        save(file, new TableDataModelWrapper(model), sep);
    }

    public static void save(File file, TableModel model) throws IOException, UserException {
        save(file, model, DEFAULT_SEPARATOR);
    }

    /**
     * Save a TableModel as a CSV  file
     *
     * @param file File to save the data
     * @param model TableModel from which the data are to be exported
     * @param sep Separator to use
     * @param logger object used for writing a message if the export is successful (e.g. "Export of file %s was
     *        successful.")
     */
    public static void save(File file, TableModel model, String sep, Consumer<String> logger) {
        // Failures are reported to the error manager instead of thrown. The logger is called only
        // after the file has been written and closed. The success message uses the path as given.
        try {
            save(file, model, sep);
            logger.accept(String.format(EXPORT_OK, file.getPath()));
        } catch (IOException e) {
            NeoErrorManager.getSingleton().notify(new NeoException(String.format(EXPORT_FAILED, file.getAbsolutePath()),
                                                                   e));
        } catch (UserException e) {
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    /**
     * Save a TableModel as a CSV  file
     *
     * @param file File to save the data
     * @param model TableModel from which the data are to be exported
     * @param sep Separator to use
     */
    public static void save(File file, TableModel model, String sep) throws IOException, UserException {
        // Runs before the stream is opened, because opening the FileOutputStream creates or
        // truncates the file.
        NeoFileUtils.prepareForWrite(file);

        // Always UTF-8, whatever the platform default. The try-with-resources block flushes and
        // closes the writer even when an exception is thrown.
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), DEFAULT_ENCODING))) {
            int numRows = model.getRowCount();
            int numCols = model.getColumnCount();

            // Write the headings, if needed.
            if (hasHeadings) {
                String q = quoteHeadings ? "\"" : "";

                for (int i = 0; i < model.getColumnCount(); i++) {
                    // Separators go only between fields, never at the end: "a","b".
                    if (i > 0) out.print(sep);
                    out.print(q);
                    out.print(model.getColumnName(i));
                    out.print(q);
                }
                out.println();
            }

            String q = quoteData ? "\"" : "";

            // Write the data.
            for (int row = 0; row < numRows; row++) {
                for (int col = 0; col < numCols; col++) {
                    if (col > 0) out.print(sep);
                    out.print(q);
                    // A null cell prints as the text null.
                    out.print(model.getValueAt(row, col));
                    out.print(q);
                }

                // Each row ends with the platform line separator. A model with no rows yields only
                // the heading line.
                out.println();
            }

            if (out.checkError()) {
                throw new IOException(String.format(EXPORT_FAILED, file.getAbsolutePath()));
            }
        }
    }

    static void debugPrint(String s) {
    }
}
