package email;

/**
 * Container holding mail information matching the mail sender
 */
public class MailSender {
    /**
     * The name of the sender to be shown as FROM:
     */
    public final String fromName;

    /**
     * The address of the sender to be shown as FROM:
     */
    public final String fromAddress;

    /**
     * Both values are stored as given; they are first checked when AbstractMail builds the FROM
     * address.
     */
    public MailSender(String name, String address) {
        fromName = name;
        fromAddress = address;
    }
}
