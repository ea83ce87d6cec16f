package star.common;

import java.util.Objects;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A computed value, or the message of the exception raised while computing it.
 *
 */
@Internal
public final class EvaluatedValue {
    @StarField("Cannot evaluate - exception encountered")
    private static final String EXCEPTION_ENCOUNTERED = Localizer.getField("EXCEPTION_ENCOUNTERED");

    private final String value;
    private final boolean isError;

    /**
     * Construct an {@link EvaluatedValue} with the given value.
     *
     * @param value cannot be null.
     */
    public EvaluatedValue(final String value) {
        // A successful value is never null; only the exception constructor produces error values.
        Objects.requireNonNull(value, "value cannot be null");
        this.value = value;
        this.isError = false;
    }

    /**
     * Construct an {@link EvaluatedValue} with value set to the exception message.
     *
     * @param e the exception encountered during evaluation
     */
    public EvaluatedValue(final Exception e) {
        final String msg = e.getLocalizedMessage();
        // An exception without a message falls back to the localized generic text, so the error
        // path still yields a displayable string.
        this.value = (msg != null)
                        ? msg
                        : EXCEPTION_ENCOUNTERED;
        // Values and error messages are both plain strings, so callers must check hasError to tell
        // them apart.
        this.isError = true;
    }

    /**
     * Get the value in this object. Will either be the input value, or exception message.
     *
     * @see #hasError()
     * @return the value in this object.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Whether this value represents an error.
     *
     * @return true if this object is a placeholder exception message representing an exception.
     */
    public boolean hasError() {
        return this.isError;
    }
}
