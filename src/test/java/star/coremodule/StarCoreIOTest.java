/*
 * Opens an output writer to a temporary file for the null (root) stream and prints one line on the
 * event thread. It then closes the writer and expects the file to hold exactly that line. finish
 * runs even if the assert fails.
 */
package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The output window's copy to a file.
 */
class StarCoreIOTest {

    @Test
    void theRootStreamReachesItsFile(@TempDir Path dir) throws Exception {
        StarCoreIO io = new StarCoreIO();
        try {
            File file = dir.resolve("output.log").toFile();
            io.createOutputWriter(null, file);
            EventQueue.invokeAndWait(() -> io.printlnSpecialized(null, "Started"));
            // The file is read only after this close, so the line printed above must be in it by
            // then.
            io.closeOutputWriter(null);
            assertEquals(List.of("Started"), Files.readAllLines(file.toPath()));
        } finally {
            io.finish();
        }
    }
}
