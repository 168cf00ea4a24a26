/*
 * Exercises the enum drop-down. An enum that implements the drop-down interface renders one option
 * per constant. The name, class and id builders fill attributes that are otherwise empty, and the
 * argument to render marks the matching option as selected. An enum without the interface must
 * yield an HTML comment instead of a list. Any exception fails the test through its catch block.
 */
package test;

import html.components.EnumDropDown;
import html.components.EnumDropDownInterface;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class EnumDropDownTest extends CommonTest
{
    // --- Inner classes ---------------------------------------------------------------------------

    enum ActionType implements EnumDropDownInterface
    {
        VALUE1,
        VALUE2;

        @Override
        public String getName()
        {
            return name();
        }
    }

    /**
     * Same shape as ActionType, including getName, but it lacks the interface, so it must be
     * rejected.
     */
    enum NotADropDownType
    {
        VALUE1,
        VALUE2;

        public  String getName()
        {
            return name();
        }
    }

    // --- Tests ------------------------------------------------------------------------------------

    @Test
    public void BasicTest() {

        try
        {
            // An empty argument selects nothing, and with no builder calls the attributes render
            // empty.
            String html = new EnumDropDown(ActionType.class).render("");
            System.out.println("Got:\n" + html);

            assertVerbose("Contains the valies", html.contains("value=\"VALUE1\""), is(true));
            assertVerbose("Contains empty name", html.contains("name=\"\""), is(true));
            assertVerbose("Contains empty class", html.contains("class=\"\""), is(true));
            assertVerbose("Contains empty id", html.contains("id=\"\""), is(true));

            // The builders chain before render, and each one sets the matching attribute.
            String html2 = new EnumDropDown(ActionType.class).withName("theName")
                                                             .withClass("theClass")
                                                             .withId("theId").render("");
            System.out.println("Got:\n" + html2);

            assertVerbose("Contains the valies", html2.contains("value=\"VALUE1\""), is(true));
            assertVerbose("Contains name", html2.contains("name=\"theName\""), is(true));
            assertVerbose("Contains class", html2.contains("class=\"theClass\""), is(true));
            assertVerbose("Contains id", html2.contains("id=\"theId\""), is(true));

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception counts as a failure, and the trace is printed first to aid diagnosis.
            assertTrue( false );
        }

    }

    @Test
    public void TypeFailTest() {

        try
        {
            String html = new EnumDropDown(NotADropDownType.class).render("");
            System.out.println("Got:\n" + html);

            // Rejection shows up as an HTML comment rather than a thrown exception, so both
            // comment markers must appear.
            assertVerbose("Contains error message", html.contains("<!--"), is(true));
            assertVerbose("Contains error message", html.contains("-->"), is(true));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            assertTrue( false );
        }

    }

    @Test
    public void SelectedTest() {

        try
        {
            String html = new EnumDropDown(ActionType.class).render("VALUE2");
            System.out.println("Got:\n" + html);

            // The chosen option carries the bare selected attribute right after its value.
            assertVerbose("Contains the valies", html.contains("value=\"VALUE2\" selected"), is(true));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            assertTrue( false );
        }

    }

}
