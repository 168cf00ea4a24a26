package email;

import exceptionHandling.PukkaException;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import logger.Logger;

/**
 * This class implements some basic e-mail functionality. It does support HTML-Content, subjects and possible password authentication
 * but relies on subclasses to implement a neat constructor to avoid creating invalid mails.
 */
public abstract class AbstractMail implements MailInterface {
    /**
     * Information about the sender.
     */
    protected InternetAddress me;

    /**
     * Subject of this e-mail
     */
    protected String subject = null;

    /**
     * Entire body of this e-mail
     */
    protected String body = null;

    /**
     * CSS stuff for HTML emails
     */
    protected String css = "";

    /**
     * If true, we are sending a HTML email
     */
    protected boolean html = false;

    /**
     * The server this mail would be send from
     */
    protected MailServer server = null;

    /**
     * Generic logger for e-mail stuff.
     */
    protected static Logger _log = new Logger("Email");

    /**
     * Constructor, called by implementing constructors of other mail classes.
     *
     * @param sender e-mail address-object of the sender
     */
    public AbstractMail(MailSender sender) {
        // If the sender name cannot be encoded, the exception is only printed and me stays null;
        // the object is still constructed.
        try {
            me = new InternetAddress(sender.fromAddress, sender.fromName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Configures this mail to be sent from the given server.
     *
     * @param server object containing the mail server data
     * @return this object for chaining
     */
    protected MailInterface withServer(MailServer server) {
        this.server = server;
        return this;
    }

    /**
     * Marks this mail to contain some HTML content -- it will be sent as HTML mail (still contains all the body to retrieve)
     *
     * @return this object for chaining
     */
    protected MailInterface withHtmlContent() {
        html = true;
        return this;
    }

    /**
     * Sends this e-mail to the given receiver
     *
     * @param name    the name of the receiver (if any) to be used for the TO:-field
     * @param address the address of the receiver to be used for the TO-field
     * @return true if the mail was sent, false if subject, body or server are missing
     * @throws PukkaException if the mail server could not be accessed
     */
    @Override
    public boolean sendTo(String name, String address) throws PukkaException {
        // Special case: We cannot send a mail without subject since it is used in the creation of the message.
        if (subject == null) {
            _log.error("Trying to send mail without setting subject. Aborting send...");
            return false;
        }

        // Special case: We cannot send a mail without a body
        if (body == null) {
            _log.error("Trying to send mail without setting body. Aborting send...");
            return false;
        }

        // Special case: We cannot send a mail without a server to send it from
        if (server == null) {
            _log.error("No server given. Aborting sent...");
            return false;
        }

        // Try to send the mail.
        try {
            // The recipient is built here, so a name that cannot be encoded raises
            // UnsupportedEncodingException, which is mapped to PukkaException below like any
            // messaging error.
            Message msg = createEmail(new InternetAddress(address, name), me, subject);
            if (html) {
                // The css text is placed in front of the body in a single part, and the charset is
                // always UTF-8.
                msg.setContent(css + body, "text/html; charset=utf-8");
            } else {
                msg.setText(body);
            }
            // The message carries the session from createEmail, so the server settings and
            // credentials are taken for every mail separately.
            Transport.send(msg);
            _log.debug("Mail sent to " + address + ":\nSubject:" + subject + "\n" + body);
            return true;
        } catch (MessagingException | UnsupportedEncodingException e) {
            // Both kinds of failure become an EXTERNAL_CONNECTION with severity CONTINUE; only the
            // cause's message text is kept.
            throw new PukkaException(PukkaException.Reason.EXTERNAL_CONNECTION,
                    PukkaException.Severity.CONTINUE,
                    "Could not access mail server.(" + e.getMessage() + ")");
        }
    }

    /**
     * Builds a new Session for each mail. Requires server to be non-null, which sendTo checks
     * before calling.
     */
    public MimeMessage createEmail(InternetAddress to, InternetAddress from, String subject) throws MessagingException {
        // Configure the server connection
        Properties props = new Properties();
        // SMTP authentication and STARTTLS are always requested; the Authenticator below supplies
        // account and password.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", server.host);
        // A port of zero or less sets no port property.
        if (server.port > 0) props.put("mail.smtp.port", server.port);

        // Get the server session
        Session session = Session.getInstance(props,
                new Authenticator() {
                    // Called by the session when the server asks for login; it reads server at
                    // that moment.
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(server.account, server.password);
                    }
                });

        // Generate the mail message
        MimeMessage email = new MimeMessage(session);
        email.setFrom(from);
        email.addRecipient(Message.RecipientType.TO, to);
        email.setSubject(subject);
        return email;
    }
}
