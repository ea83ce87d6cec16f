/*
 * Highlighter for the row under the mouse: each time such a row is rendered, it sends the row's
 * first-column SelectorItem to the path field and returns the renderer unchanged.
 */
package star.coremodule.objectselector.ui;

import java.awt.Component;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

import star.coremodule.objectselector.SelectorItem;

/**
 * Listens for when the mouse hovers over the Views, updates the path field accordingly.
 */
public class PathHighlighter extends AbstractHighlighter {

  private SelectorPathField pathField;

  public PathHighlighter(SelectorPathField pathField) {
    // ROLLOVER_ROW limits doHighlight to the row the mouse is over.
    super(HighlightPredicate.ROLLOVER_ROW);
    this.pathField = pathField;
  }

  @Override
  protected Component doHighlight(Component renderer, ComponentAdapter adapter) {
    // Column 0 must hold a SelectorItem, or this cast fails during painting.
    pathField.showPathFor((SelectorItem) adapter.getValue(0));
    return renderer;
  }

}
