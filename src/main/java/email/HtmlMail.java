package email;

/**
 * e-mail class with HTML content.
 */
public class HtmlMail extends AbstractMail implements MailInterface {
    /**
     * Constructor. Inits the sender and server information and sets that the mail will contain HTML content
     *
     * @param sender object containing information on the e-mail addresses sender
     * @param server object containing information on the mail server
     */
    public HtmlMail(MailSender sender, MailServer server) {
        super(sender);
        // Server and HTML flag are set here, so only subject and body are left to set before
        // sendTo can succeed.
        withServer(server);
        withHtmlContent();
    }

    /**
     * Set the subject of this mail
     *
     * @param subject the subject
     * @return this object for chaining
     */
    public HtmlMail withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * Set the body content of this mail
     *
     * @param css  header stuff (optional)
     * @param body content of this mail
     * @return this object for chaining
     */
    public HtmlMail withBody(String css, String body) {
        // Each call replaces both values; when sending, css is placed directly before body.
        this.body = body;
        this.css = css;
        return this;
    }
}
