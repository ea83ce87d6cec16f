/*
 * Subclasses the JClass chart style editor without adding or overriding anything.
 */
package star.common.graph;

import com.klg.jclass.chart.JCChartStyleEditor;

public class ChartStyleEditor extends JCChartStyleEditor
{
}
