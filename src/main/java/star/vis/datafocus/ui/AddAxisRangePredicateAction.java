/*
 * Adds a range predicate to a predicate manager, seeded from a plot axis. The action is labelled
 * with the field function's presentation name. Running it creates a RangeDataFocusPredicate on
 * that field function, with minimum and maximum copied from the axis.
 */
package star.vis.datafocus.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import star.common.Axis;
import star.common.FieldFunction;
import star.vis.datafocus.DataFocusPredicateManager;
import star.vis.datafocus.RangeDataFocusPredicate;

public class AddAxisRangePredicateAction extends AbstractAction {

    private FieldFunction fieldFunction;
    private Axis axis;
    private DataFocusPredicateManager parentManager;

    public AddAxisRangePredicateAction(FieldFunction fieldFunction, Axis axis, DataFocusPredicateManager parentManager) {
        super(fieldFunction.getPresentationName());
        this.fieldFunction = fieldFunction;
        this.axis = axis;
        this.parentManager = parentManager;
    }
    
    public void actionPerformed(ActionEvent ev) {
        RangeDataFocusPredicate newPredicate = parentManager.createDataFocusPredicate(RangeDataFocusPredicate.class);
        newPredicate.setFieldFunction(fieldFunction);
        // The axis bounds are read when the action fires, not when it is built, so a rescaled axis
        // gives its current range.
        newPredicate.getMinimum().setValue(axis.getMinimum());
        newPredicate.getMaximum().setValue(axis.getMaximum());
    }
}
