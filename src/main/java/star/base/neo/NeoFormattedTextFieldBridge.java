package star.base.neo;

import java.text.ParseException;
import java.util.Optional;

import javax.swing.JFormattedTextField;

/**
 * Bridges the provided {@link javax.swing.JFormattedTextField} to more specialized calls like {@link #reportValid()},
 * {@link #reportPotentiallyValid(String, int)}, and {@link #reportInvalid(String, int)}.
 */
public class NeoFormattedTextFieldBridge {

    private Optional<NeoFormattedTextField<?>> field = Optional.empty();

    /**
     * Installs onto the provided JFormattedTextField if possible.
     * 
     * @param ftf
     *            The JFormattedTextField to install onto.
     */
    public void install(JFormattedTextField ftf) {
        // A null field or any other field type leaves this empty, and the report methods then only
        // build the exception.
        field =
                Optional.ofNullable(ftf).filter(NeoFormattedTextField.class::isInstance).map(NeoFormattedTextField.class::cast);
    }

    /**
     * @return the internal NeoFormattedTextField if it is available
     */
    private Optional<NeoFormattedTextField<?>> getNeoFormattedTextField() {
        return field;
    }

    /**
     * Reports that the JFormattedTextField is valid and its value can be retrieved.
     */
    public void reportValid() {
        getNeoFormattedTextField().ifPresent(f -> f.showError(null));
    }

    /**
     * Report that the provided text is potentially valid, but is not complete at this time. For example, one would do this report if the user is only
     * partially through writing an input.
     * 
     * @param message
     *            An error message describing why this input is potentially valid.
     * @param errorOffset
     *            The index of error.
     * @return A {@link ParseException} version of the given input.
     */
    public ParseException reportPotentiallyValid(String message, int errorOffset) {
        // Order matters: reportValid clears commitError, then the message is stored. It stays
        // hidden until invalidEdit shows it.
        reportValid();
        getNeoFormattedTextField().ifPresent(f -> f.setCommitError(message));
        // Returned, not thrown, so the caller decides whether to throw it.
        return new ParseException(message, errorOffset);
    }

    /**
     * Report that the provided text is invalid. This value should not be used beyond this point. For example, this method should be used is a user has
     * incorrectly formatted an input or if previous input fields need to be corrected.
     * 
     * @param message
     *            The message that should be shown to the user explain why this input is invalid.
     * @param errorOffset
     *            The index of the error.
     * @return A {@link ParseException} version of the given input.
     */
    public ParseException reportInvalid(String message, int errorOffset) {
        // Shows the red border and the tool tip at once.
        getNeoFormattedTextField().ifPresent(f -> f.showError(message));
        return new ParseException(message, errorOffset);
    }
}
