/*
 * Presses a two-row CheckBoxList at y=290 of a 200x300 area, a point the test takes to lie below
 * the last row. Row "b" must stay unchecked.
 */
package star.coremodule.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;

/**
 * A check box list shorter than its area, pressed in the empty space below its last row.
 */
class CheckBoxListTest {

    @Test
    void aPressBelowTheLastRowTogglesNoBox() {
        // Every object reports Unchecked, is named by its own string and has no icon.
        CheckBoxList<String> list = new CheckBoxList<>(new CheckBoxList.Model<String>() {
            public CheckBoxList.BoxState getObjectState(String o) {
                return CheckBoxList.BoxState.Unchecked;
            }
            public String getObjectName(String o) {
                return o;
            }
            public Icon getObjectIcon(String o) {
                return null;
            }
        }, List.of("a", "b"));
        list.setSize(200, 300);
        // A press with click count 1 at x=10, y=290, dispatched straight to the list.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 290, 1, false));
        assertEquals(CheckBoxList.BoxState.Unchecked, list.getObjectState("b"));
    }
}
