/*
 * A highlighter that resets a SelectorPathField whenever a cell is rendered while no row is under
 * the mouse. The predicate reads the SwingX rollover client property, and a missing point or a row
 * of -1 counts as the pointer being outside.
 */
package star.coremodule.objectselector.ui;

import java.awt.Component;
import java.awt.Point;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class ClearPathHighlighter extends AbstractHighlighter {

    private SelectorPathField pathField;

    public ClearPathHighlighter(SelectorPathField pathField) {
        super(new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                Point p = (Point) adapter.getComponent().getClientProperty("swingx.rollover");
                return ((p == null) || (p.y == -1));
            }
        });

        this.pathField = pathField;
    }

    @Override
    protected Component doHighlight(Component renderer, ComponentAdapter adapter) {
        // The renderer is returned unchanged; the highlight step serves only to reset the path
        // field.
        pathField.reset();
        return renderer;
    }

}
