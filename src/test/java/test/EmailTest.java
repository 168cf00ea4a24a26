package test;

import email.HtmlMail;
import email.MailInterface;
import email.MailSender;
import email.MailServer;
import email.PlainMail;

import exceptionHandling.PukkaException;

import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class EmailTest {


    public static final MailServer server = new MailServer("smtp.gmail.com", 587, "test.user@mail.example", "<PASSWORD>");
    public static final MailSender sender = new MailSender("From Sender", "test.user@mail.example");

    @Test
    public void basicTest() {

        try {

            System.out.println("Trying to send a plain email");

            MailInterface testMail = new PlainMail(sender, server).withSubject("test Subject")
                                                                  .withBody("<h1>Test Body</h1>. <p> plain text shows html tags</p> ");
            // This sends real mail through the configured SMTP server, so the test needs a
            // reachable server and accepted credentials.
            testMail.sendTo("ToRecipient", "test.user@mail.example");
        }
        catch (PukkaException e)
        {
            e.printStackTrace();
            // Any PukkaException from building or sending fails the test after its trace is
            // printed.
            assertTrue(false);
        }

    }

    @Test
    public void htmlTest() {

        try {

            System.out.println("Trying to send a html email");

            MailInterface testMail = new HtmlMail(sender, server).withSubject("test Subject")
                                                                  .withBody("", "<h1>Test Body</h1>. <p> Formatted <b>html</b> tags</p> ");
            testMail.sendTo("ToRecipient", "test.user@mail.example");
        }
        catch (PukkaException e)
        {
            e.printStackTrace();
            assertTrue(false);
        }

    }
}
