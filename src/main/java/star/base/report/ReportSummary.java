/*
 * Summary entry for a report that, when its GenerateReport flag is set, writes the report's
 * printed output to a text file. The file name comes from the object key, and printing errors are
 * written into the file instead of being thrown.
 */
package star.base.report;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.summary.NamedObjectSummary;
import star.summary.ResourceProvider;

public class ReportSummary extends NamedObjectSummary implements ResourceProvider {
  @StarField("Error creating reports")
  private static final String REPORTS_CREATION_ERROR = Localizer.getField("REPORTS_CREATION_ERROR");
  private static final String GENERATE_REPORT = "GenerateReport";
  private static final String TEXT_FILE_SUFFIX = ".txt";
  private static final Logger MESSAGE_LOGGER = Logger.getLogger(ReportSummary.class.getName());

  public ReportSummary(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(
    display = "Generate Report",
    hint = "Generate Report to include with output",
    index = 10
  )
  public boolean getGenerateReport() {
    return this.getBoolean("GenerateReport");
  }

  public void setGenerateReport(boolean include) {
    this.set("GenerateReport", include);
  }

  public Report getReport() {
    return (Report) this.getTargetObject();
  }

  @Internal
  public File getResourceFile(File fldrReports) {
    // Keeps only the text after the last occurrence of the searched character, or the whole key if
    // that character does not occur, then appends .txt and places the file in the given folder.
    String fbase = this.getObjectKeyAsString();
    int chpos = fbase.lastIndexOf(46);
    if (chpos >= 0) {
      fbase = fbase.substring(chpos + 1);
    }

    String fileName = fbase + ".txt";
    return new File(fldrReports, fileName);
  }

  public void createResource(File destFile) throws IOException {
    Report.ReportPrinter printer = this.getReport().getReportPrinter();

    // Try-with-resources closes the writer even if printing fails. A NeoException during printing
    // becomes the file's content, while an IOException from opening or closing the file
    // propagates.
    try(FileWriter fw = new FileWriter(destFile);) {
      PrintWriter pw = new PrintWriter(fw);
      try {
        printer.setOutputPrintWriter(pw);
        printer.print();
      } catch (NeoException e1) {
        pw.println(e1.getMessage());
      }
    }

  }

  @Internal
  public final boolean shouldProvideResource() {
    return this.getGenerateReport();
  }
}
