package star.coremodule.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Closing the cloud window while a job submission uploads asks first: only "Yes" lets it close, a
 * dismissed dialog keeps it open, and with no upload nothing is asked.
 */
class BrowserUtilsTest {

    private static BrowserUtils.DialogProvider answering(int choice, AtomicInteger asked) {
        return (parent, message, title, optionType, messageType, icon, options, initial) -> {
            asked.incrementAndGet();
            return choice;
        };
    }

    @Test
    void uploadInProgressClosesOnlyOnYes() {
        AtomicInteger asked = new AtomicInteger();

        assertTrue(BrowserUtils.maybeCancelUploads(true, "Client", answering(0, asked)));
        assertFalse(BrowserUtils.maybeCancelUploads(true, "Client", answering(1, asked)));
        assertFalse(BrowserUtils.maybeCancelUploads(true, "Client", answering(-1, asked)));
        assertEquals(3, asked.get());

        assertTrue(BrowserUtils.maybeCancelUploads(false, "Client", answering(1, asked)));
        assertEquals(3, asked.get());
    }
}
