/*
 * Sends a plain and an HTML message through a GreenMail SMTP server running inside the test and
 * checks what that server received. The rule field starts a fresh server with one login account
 * for each test. The static MailServer points at the same port and account, so mail sent through
 * it arrives in that server. Each test builds a message from the shared sender and server, sends
 * it, and calls assertReceived; a PukkaException prints its trace and fails the test.
 */
package test;

import email.HtmlMail;
import email.MailInterface;
import email.MailSender;
import email.MailServer;
import email.PlainMail;

import exceptionHandling.PukkaException;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Rule;
import org.junit.Test;

public class EmailTest {


    /**
     * The SMTP server the tests send through, started on this machine for each test.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP)
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("test.user@mail.example", "<PASSWORD>"));

    /**
     * Uses the rule's SMTP port and account, so mail sent with these settings is delivered to the
     * test server.
     */
    public static final MailServer server = new MailServer("localhost", ServerSetupTest.SMTP.getPort(), "test.user@mail.example", "<PASSWORD>");
    public static final MailSender sender = new MailSender("From Sender", "test.user@mail.example");

    @Test
    public void basicTest() throws Exception {

        try {

            System.out.println("Trying to send a plain email");

            MailInterface testMail = new PlainMail(sender, server).withSubject("test Subject")
                                                                  .withBody("<h1>Test Body</h1>. <p> plain text shows html tags</p> ");
            // This sends real mail through the local SMTP server, logging in with the account.
            assertTrue(testMail.sendTo("ToRecipient", "test.user@mail.example"));
            // The body still holds HTML tags, yet it is expected back unchanged under a text/plain
            // content type.
            assertReceived("text/plain", "<h1>Test Body</h1>. <p> plain text shows html tags</p> ");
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
    public void htmlTest() throws Exception {

        try {

            System.out.println("Trying to send a html email");

            MailInterface testMail = new HtmlMail(sender, server).withSubject("test Subject")
                                                                  .withBody("", "<h1>Test Body</h1>. <p> Formatted <b>html</b> tags</p> ");
            assertTrue(testMail.sendTo("ToRecipient", "test.user@mail.example"));
            assertReceived("text/html", "<h1>Test Body</h1>. <p> Formatted <b>html</b> tags</p> ");
        }
        catch (PukkaException e)
        {
            e.printStackTrace();
            assertTrue(false);
        }

    }

    private void assertReceived(String contentType, String body) throws Exception {
        MimeMessage[] received = greenMail.getReceivedMessages();
        // Exactly one message is expected, because the rule gives each test an empty server.
        assertEquals(1, received.length);
        assertEquals("test Subject", received[0].getSubject());
        // A prefix match is used because the header can carry parameters after the type, such as a
        // charset.
        assertTrue(received[0].getContentType().startsWith(contentType));
        // Both sides are trimmed, so the trailing space in the sent bodies, or a line ending added
        // in transport, does not fail the comparison.
        assertEquals(body.trim(), GreenMailUtil.getBody(received[0]).trim());
    }
}
