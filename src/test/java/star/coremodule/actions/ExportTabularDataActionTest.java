/*
 * Checks that an export failure reaches the error manager. A TableDataExport lambda that always
 * throws is handed to the action through an overridden lookupObject, together with a mocked
 * RootProcessObject. Selecting a file runs the export. The test then waits up to ten seconds for
 * any notify variant of a NeoErrorManager subclass to complete a future with that same exception.
 */
package star.coremodule.actions;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import star.base.neo.NeoErrorManager;
import star.common.TableDataExport;
import star.coremodule.RootProcessObject;

/**
 * Exporting the selected table data to a chosen file.
 */
class ExportTabularDataActionTest {

    /**
     * Completed by whichever notify is called first. Later completions are ignored, so the assert
     * sees the first reported throwable.
     */
    private final CompletableFuture<Throwable> reported = new CompletableFuture<>();

    private final NeoErrorManager errors = new NeoErrorManager() {
        @Override
        public void notify(Throwable e) {
            reported.complete(e);
        }

        @Override
        public void notify(Throwable e, int severity) {
            reported.complete(e);
        }

        @Override
        public void notify(Throwable e, Level severity) {
            reported.complete(e);
        }
    };

    @AfterEach
    void finish() {
        errors.finish();
    }

    @Test
    void anExportThatFailsIsReported() throws Exception {
        RuntimeException failure = new RuntimeException("cannot write out.csv");
        TableDataExport data = (file, format) -> {
            throw failure;
        };
        RootProcessObject rpo = mock(RootProcessObject.class);
        ExportTabularDataAction action = new ExportTabularDataAction() {
            @Override
            public RootProcessObject getRootProcessObject() {
                return rpo;
            }

            @Override
            public <X> X lookupObject(Class<X> cls) {
                // Answers every lookup with the failing export; the cast throws ClassCastException
                // for any type the lambda does not implement.
                return cls.cast(data);
            }
        };
        // fileSelected is called directly, with no dialog shown, so the chooser is created first.
        action.createFileChooser();

        action.fileSelected(new File("out.csv"));

        // get blocks, so an export run on another thread is still caught; assertSame requires the
        // very instance thrown, not a wrapper around it.
        assertSame(failure, reported.get(10, TimeUnit.SECONDS));
    }
}
