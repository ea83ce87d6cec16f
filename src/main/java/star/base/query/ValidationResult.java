/*
 * Holds a validation outcome: a single shared success instance with an empty message, or a new
 * failure carrying a non-null message.
 */
package star.base.query;

import java.util.Objects;

class ValidationResult {
    private static ValidationResult SUCCESS = new ValidationResult("");

    public static ValidationResult success() {
        return SUCCESS;
    }

    public static ValidationResult failure(String message) {
        return new ValidationResult(Objects.requireNonNull(message, "message may not be null"));
    }

    private final String failureMessage;

    private ValidationResult(String message) {
        failureMessage = message;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public boolean isValid() {
        // Validity is decided by identity with SUCCESS, so even failure("") reports invalid.
        return this == SUCCESS;
    }
}
