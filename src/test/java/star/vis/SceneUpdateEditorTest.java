package star.vis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The text shown for a scene update flag and the value read back from it.
 */
class SceneUpdateEditorTest {

    @Test
    void trueShowsTrueAndFalseShowsFalse() {
        SceneUpdateEditor editor = new SceneUpdateEditor();
        editor.setValue(Boolean.TRUE);
        assertEquals("True", editor.getAsText());
        editor.setValue(Boolean.FALSE);
        assertEquals("False", editor.getAsText());

        editor.setAsText("True");
        assertEquals(Boolean.TRUE, editor.getValue());
    }
}
