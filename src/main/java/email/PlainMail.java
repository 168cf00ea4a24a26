package email;

/**
 * e-mail class that sends plain text content.
 */
public class PlainMail extends AbstractMail implements MailInterface {
    /**
     * Constructor. Inits the sender and server information.
     *
     * @param sender object containing information on the e-mail addresses sender
     * @param server object containing information on the mail server
     */
    public PlainMail(MailSender sender, MailServer server) {
        super(sender);
        // Without withHtmlContent the body is sent through setText as plain text.
        withServer(server);
    }

    /**
     * Set the subject of this mail
     *
     * @param subject the subject
     * @return this object for chaining
     */
    public PlainMail withSubject(String subject) {
        this.subject = subject;
        return this;
    }


    /**
     * Set the body content of this mail
     *
     * @param body content of this mail
     * @return this object for chaining
     */
    public PlainMail withBody(String body) {
        // A later call replaces the body; subject and body must both be set before sendTo sends
        // anything.
        this.body = body;
        return this;
    }
}
