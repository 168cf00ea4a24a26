package email;

import exceptionHandling.PukkaException;

/**
 * Interface definition for E-Mails
 */
public interface MailInterface {
    /**
     * Implementations in this package return false without sending when subject, body or server is
     * missing, and throw only when sending fails.
     */
    boolean sendTo(String name, String address) throws PukkaException;
}
