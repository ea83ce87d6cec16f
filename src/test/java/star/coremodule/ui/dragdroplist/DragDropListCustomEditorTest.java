/*
 * Tests that DragDropListCustomEditor.postActionEvent delivers exactly one event, with command
 * "success", to a registered listener.
 */
package star.coremodule.ui.dragdroplist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The custom editor's action event reaches its listeners.
 */
class DragDropListCustomEditorTest {

    @Test
    void postedActionReachesListener() {
        DragDropListCustomEditor editor = new DragDropListCustomEditor(false);
        List<String> commands = new ArrayList<>();
        editor.addActionListener(e -> commands.add(e.getActionCommand()));
        editor.postActionEvent();
        assertEquals(List.of("success"), commands);
    }
}
