package star.coremodule.actions;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.openide.util.actions.SystemAction;

/**
 * Choosing the file of a 3D scene export.
 */
class ExportScene3DActionTest {

    @Test
    void aSceneFileChosenWithAnEmptyTitleForAnUnnamedSceneAnswers() {
        // the title field is empty and the scene's name is empty, as for an unnamed scene
        ExportScene3DAction action = SystemAction.get(ExportScene3DAction.class);

        assertDoesNotThrow(() -> action.fileSelected(new File("unnamed.sce")));
    }
}
