/*
 * Stand-in for com.klg.jclass.chart.data.JCFileDataSource of the commercial chart library (not
 * served): chart data read from a text file in the format ChartDataSourceUtil writes.
 */
package com.klg.jclass.chart.data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;

public class JCFileDataSource implements ChartDataModel, LabelledChartDataModel
{
  private String name = "";
  private final List<String> labels = new ArrayList<>();
  private final List<double[]> xSeries = new ArrayList<>();
  private final List<double[]> ySeries = new ArrayList<>();

  /**
   * This stub reads only the DATASOURCE/SERIES text that ChartDataSourceUtil writes here, whereas
   * JClass's own JCFileDataSource reads its ARRAY and GENERAL data file formats.
   */
  public JCFileDataSource(File file) throws IOException
  {
    List<Double> x = null;
    List<Double> y = null;
    int lineNumber = 0;
    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
      lineNumber++;
      String t = line.trim();
      if (t.isEmpty() || t.startsWith("#")) {
        continue;
      }
      if (t.startsWith("DATASOURCE")) {
        name = t.substring("DATASOURCE".length()).trim();
      } else if (t.startsWith("SERIES")) {
        addSeries(x, y);
        labels.add(t.substring("SERIES".length()).trim());
        x = new ArrayList<>();
        y = new ArrayList<>();
      } else {
        String[] v = t.split("\\s+");
        if (x == null || v.length < 2) {
          throw new IOException(file + ":" + lineNumber + ": point outside a series or without y value");
        }
        try {
          x.add(Double.parseDouble(v[0]));
          y.add(Double.parseDouble(v[1]));
        } catch (NumberFormatException e) {
          throw new IOException(file + ":" + lineNumber + ": " + e.getMessage(), e);
        }
      }
    }
    addSeries(x, y);
  }

  private void addSeries(List<Double> x, List<Double> y)
  {
    if (x != null) {
      xSeries.add(x.stream().mapToDouble(Double::doubleValue).toArray());
      ySeries.add(y.stream().mapToDouble(Double::doubleValue).toArray());
    }
  }

  @Override
  public int getNumSeries()
  {
    return xSeries.size();
  }

  @Override
  public double[] getXSeries(int index)
  {
    return xSeries.get(index);
  }

  @Override
  public double[] getYSeries(int index)
  {
    return ySeries.get(index);
  }

  @Override
  public String getDataSourceName()
  {
    return name;
  }

  @Override
  public String[] getPointLabels()
  {
    return null;
  }

  @Override
  public String[] getSeriesLabels()
  {
    return labels.toArray(new String[0]);
  }
}
