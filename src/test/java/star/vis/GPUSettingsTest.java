package star.vis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import star.base.neo.NeoProperty;

/**
 * GPU settings journaled into a macro and rebuilt as the macro's line would rebuild them.
 */
class GPUSettingsTest {

    @Test
    void customSettingsAreJournaledAsTheConstructorThatRebuildsThem() {
        GPUSettings settings = new GPUSettings();
        settings.setUseCustomSettings(true);
        settings.setUseGpuMemoryBuffers(false);
        settings.setMergeGpuBuffers(true);

        String journal = settings.asJournal();
        String prefix = "new GPUSettings(NeoProperty.fromString(\"";
        assertTrue(journal.startsWith(prefix) && journal.endsWith("\"))"), journal);
        // the string literal as the compiler reads it
        String literal = journal.substring(prefix.length(), journal.length() - 3).replace("\\'", "'");
        assertEquals(settings.toProperties(), new GPUSettings(NeoProperty.fromString(literal)).toProperties());
    }
}
