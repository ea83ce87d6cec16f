/*
 * Runs tasks while capturing every Throwable they throw rather than letting it escape, so a caller
 * can run several steps, then check hasError and read all stack traces as one string.
 */
package star.base.neo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TryRunCatchErrorHandler {

    private final List<Throwable> errors = new ArrayList<>();

    public void run(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            errors.add(t);
        }
    }

    public boolean hasError() {
        return errors.size() > 0;
    }

    public String getErrorMessage() {
        String message = "";
        if (hasError()) {
            // Traces are joined with a blank line between them; with no errors the empty string is
            // returned.
            message = errors.stream().map(this::getStackTrace).collect(Collectors.joining("\n\n"));
        }
        return message;
    }

    private String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

}
