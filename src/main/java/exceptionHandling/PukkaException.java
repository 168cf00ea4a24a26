package exceptionHandling;

/**
 * Special exception class that carries information on how to handle it.
 */
public class PukkaException extends Exception {
    /**
     * Describes the reason for the exceptions existence
     */
    public enum Reason {
        IMPLEMENTATION_MISSING, // Requested an unknown service, method, page, ...
        DATABASE_ACCESS,        // Could not create a valid connection to database, query error, ...
        DATA_INCONSISTENCY,     // Trying to access data that should be there but cannot be found
        EXTERNAL_CONNECTION,    // Connection to an external service sends an error
        OTHER                   // Anything else
    }

    /**
     * Severity levels determine how to deal with the exception.
     */
    public enum Severity {
        /**
         * Listed from most to least severe, which is the order severityNoHigherThan checks
         * against.
         */
        ABORT,           // Nothing can be done
        TEMPORARY_ERROR, // Failed operation, service still working
        RESTART,         // Failure of service, but service can recovery
        CONTINUE         // Launch exception, but continue working
    }

    /**
     * The reason of the exceptions existence
     */
    private final Reason reason;

    /**
     * The severity of the exception
     */
    private final Severity severity;

    /**
     * Message containing detailed information about the cause
     */
    private final String message;

    /**
     * Constructor. Our special exception class carries all information about the exception that are available at buildtime
     *
     * @param reason   the reason the exception occurs
     * @param severity the severity of the exception, determining its possible handling
     * @param message  additional message giving more detailed information on an exception
     */
    public PukkaException(Reason reason, Severity severity, String message) {
        super(message);
        this.reason = reason;
        this.severity = severity;
        this.message = message;
    }

    @Override
    public String toString() {
        // Needs reason and severity to be non-null, otherwise this throws NullPointerException.
        return reason.name() + "(" + severity.name() + "): " + message;
    }

    /**
     * Can be used to check whether the severity of an exception matches a certain threshold or lower.
     *
     * @param threshold the highest severity to accept
     * @return true, is the severity of the exception is "less dangerous" or equal to the one asked for, else false
     */
    public boolean severityNoHigherThan(Severity threshold) {
        if (threshold == Severity.ABORT) {
            // Every severity is at most ABORT.
            return true;
        } else if (threshold == Severity.TEMPORARY_ERROR) {
            // Only ABORT is more severe than TEMPORARY_ERROR.
            return severity != Severity.ABORT;
        } else if (threshold == Severity.RESTART) {
            // Example: severity TEMPORARY_ERROR with threshold RESTART gives false, while CONTINUE
            // gives true.
            return severity != Severity.ABORT && severity != Severity.TEMPORARY_ERROR;
        } else {
            // Threshold CONTINUE accepts only CONTINUE.
            return severity == Severity.CONTINUE;
        }
    }
}
