/*
 * Stand-in for com.klg.jclass.chart.data.ChartDataSourceUtil of the commercial chart library (not
 * served): writes chart data as text. The format (read back by JCFileDataSource) is line based:
 *   DATASOURCE <name>        (optional)
 *   SERIES <label>           starts a series; its points follow, one "x y" pair per line
 * Blank lines and lines starting with '#' are ignored.
 */
package com.klg.jclass.chart.data;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;

public class ChartDataSourceUtil
{
  /** @return the text form of the model's series */
  public static String buildDataSourceString(ChartDataModel model)
  {
    StringBuilder sb = new StringBuilder();
    String[] labels = null;
    if (model instanceof LabelledChartDataModel) {
      LabelledChartDataModel l = (LabelledChartDataModel) model;
      labels = l.getSeriesLabels();
      if (l.getDataSourceName() != null) {
        sb.append("DATASOURCE ").append(l.getDataSourceName()).append('\n');
      }
    }
    for (int s = 0; s < model.getNumSeries(); s++) {
      String label = labels != null && s < labels.length && labels[s] != null ? labels[s] : "";
      sb.append("SERIES ").append(label).append('\n');
      double[] x = model.getXSeries(s);
      double[] y = model.getYSeries(s);
      int n = x == null || y == null ? 0 : Math.min(x.length, y.length);
      for (int i = 0; i < n; i++) {
        sb.append(x[i]).append(' ').append(y[i]).append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * Writes the model to the file.
   *
   * @param append whether to add to the end of the file instead of replacing it
   */
  public static void writeDataSource(ChartDataModel model, String fileName, boolean append) throws IOException
  {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(fileName, append), StandardCharsets.UTF_8)) {
      w.write(buildDataSourceString(model));
    }
  }
}
