package email;

/**
 * Container holding the data of the mail server a mail is sent from
 */
public class MailServer {
    /**
     * SMTP host name
     */
    public final String host;

    /**
     * SMTP port; zero or less leaves the default port
     */
    public final int port;

    /**
     * Account and password to log in with
     */
    public final String account;
    public final String password;

    public MailServer(String host, int port, String account, String password) {
        this.host = host;
        this.port = port;
        this.account = account;
        this.password = password;
    }
}
