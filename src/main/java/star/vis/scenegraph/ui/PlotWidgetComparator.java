/*
 * Orders widgets by a fixed priority, looked up from each widget's exact runtime class, with the
 * highest first. Unlisted classes score zero and sort last, and that includes subclasses of listed
 * classes.
 */
package star.vis.scenegraph.ui;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import star.annotation.Internal;
import star.vis.scenegraph.Widget;

/** Ordering for primary peer plot widgets. */
@Internal
public class PlotWidgetComparator implements Comparator<Widget> {

  /**
   * Values run from 1.0 for the interaction widget down to 0.25 for axis groups; widgets with
   * equal values compare as equal.
   */
  private static final Map<Class<? extends Widget>, Float> priorityMap =
      Collections.unmodifiableMap(
          Stream.of(
                  new AbstractMap.SimpleEntry<>(ChartInteractionWidget.class, 1.0f),
                  new AbstractMap.SimpleEntry<>(PlotLegendWidget.class, 0.9f),
                  new AbstractMap.SimpleEntry<>(CartesianPlotHoverEffectsWidget.class, 0.8f),
                  new AbstractMap.SimpleEntry<>(ParallelCoordinatesHoverEffectsWidget.class, 0.8f),
                  new AbstractMap.SimpleEntry<>(CartesianPlotSelectionWidget.class, 0.5f),
                  new AbstractMap.SimpleEntry<>(ParallelCoordinatesSelectionWidget.class, 0.5f),
                  new AbstractMap.SimpleEntry<>(PlotSelectionWidget.class, 0.5f),
                  new AbstractMap.SimpleEntry<>(CartesianDataFocusWidget.class, 0.4f),
                  new AbstractMap.SimpleEntry<>(PlotAxisWidget.class, 0.3f),
                  new AbstractMap.SimpleEntry<>(ParallelAxisWidget.class, 0.3f),
                  new AbstractMap.SimpleEntry<>(CartesianAxisGroupWidget.class, 0.25f),
                  new AbstractMap.SimpleEntry<>(ParallelAxisGroupWidget.class, 0.25f))
              .collect(
                  Collectors.toMap(
                      e -> (Class<? extends Widget>) e.getKey(), AbstractMap.SimpleEntry::getValue)));

  /**
   * Taking the signum avoids truncating small float gaps to zero; legend 0.9 against axis 0.3
   * gives signum(0.3 - 0.9) = -1, so the legend comes first.
   */
  @Override
  public int compare(Widget o1, Widget o2) {
    // from high to low
    return (int) Math.signum(getPriority(o2) - getPriority(o1));
  }

  private static float getPriority(Widget w) {
    // The lookup keys on getClass rather than instanceof, so CartesianAxisWidget, which is not
    // listed, ranks 0 despite extending PlotAxisWidget.
    if (priorityMap.containsKey(w.getClass())) {
      return priorityMap.get(w.getClass());
    }
    return 0.0f; // All other widgets rank lowest.
  }
}
