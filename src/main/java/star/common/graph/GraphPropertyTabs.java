package star.common.graph;

import com.klg.jclass.chart.customizer.JCChartTabs;
import com.klg.jclass.chart.customizer.JCustomizerBundle;

import java.awt.Dimension;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Chart customizer tabs with a fixed size and an added encoding page.
 */
public class GraphPropertyTabs extends JCChartTabs
{
  @StarField("Encode")
  private static final String ENCODE_LABEL = Localizer.getField("ENCODE_LABEL");

  protected String[][] bigChartPages = {
    {JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key68"),"ChartTabs"},
    {JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key69"),"star.common.graph.StarDataViewList"},
    {JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key70"),"ChartAxisList"},
    {JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key71"),"ChartAreaTabs"},
    {JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key72"),"LegendTabs"},
    {JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key73"),"TitleTabs"}
  };

  /**
   * Returns preferred size of this object, in pixels.
   */
  public Dimension getPreferredSize() {

    return new Dimension(740,440);
  }

  /**
   * Returns minimum component size.
   */
  public Dimension getMinimumSize() {
    // The minimum equals the preferred size, so layouts never shrink the tabs below 740 by 440
    // pixels.
    return getPreferredSize();
  }

  /**
   * Gets the names and class names of the default property pages,
   * followed by the encoding page.
   * The names in position [n][0] and the class names in [n][1]
   * for each string array in the array of string arrays.
   * @return String[][]
   */
  public String[][] getPages() {

    // The original rows are shared, not copied. The encoding page always comes last, after every
    // entry of bigChartPages.
    String[][] ourPages = new String[bigChartPages.length+1][];
    for (int i = 0; i < bigChartPages.length; i++) {
      ourPages[i] = bigChartPages[i];
    }
    ourPages[bigChartPages.length] =  new String[] {ENCODE_LABEL, "star.common.graph.EncodingPage"};
    return ourPages;
  }
}
