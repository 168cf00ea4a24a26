/*
 * Renders each HTML form component and the Html helper, then checks the output by substring search
 * for the expected class, headline, name, id and other markup. Each test builds its components
 * fresh, so the tests share no state, and a test stops at its first unmet check.
 */
package test;

import html.Html;
import html.HtmlFile;
import html.components.DatePicker;
import html.components.DropDownAction;
import html.components.DropDownDynamic;
import html.components.SubmitButton;

import static org.hamcrest.CoreMatchers.is;
import org.junit.Test;

public class ComponentTests extends CommonTest
{
	@Test
	public void datePickerTest() {

		DatePicker component = new DatePicker( "Headline", "name", "defaultValue");
		String html = component.render();
		System.out.println( "datePicker: " + html);

		assertVerbose("Test Class", html.contains("class=\"fancy-form fancy-form-select\""), is( true ));
		assertVerbose("Test Headline", html.contains("<h5>Headline</h5>"), is( true ));
		assertVerbose("Test Name", html.contains("name=\"name\""), is( true ));
		// The name argument is expected to fill both the name and the id attribute.
		assertVerbose("Test id", html.contains("id=\"name\""), is( true ));
	}

	@Test
	public void dropDownDynamicTest() {


		DropDownDynamic component = new DropDownDynamic( "Headline", "name", "/service", "namecol", -1, "None");
		String html = component.render();
		System.out.println( "dropDownDynamic: " + html);

		assertVerbose("Test Class", html.contains("class=\"fancy-form fancy-form-select\""), is( true ));
		assertVerbose("Test Headline", html.contains("<h5>Headline</h5>"), is( true ));
		assertVerbose("Test Name", html.contains("name=\"name\""), is( true ));
		assertVerbose("Test id", html.contains("id=\"name\""), is( true ));
		// The -1 and None arguments become the default option, rendered with spaces around its
		// label.
		assertVerbose("Test Default Option", html.contains("<option value=\"-1\"> None </option>"), is( true ));
		// Output must also carry a script block that runs on document ready.
		assertVerbose("Script", html.contains("$( document ).ready"), is( true ));

	}

	@Test
	public void buttonTest() {

		SubmitButton component = new SubmitButton( "Press Me");
		String html = component.render();
		System.out.println( "buttonc: " + html);

		assertVerbose("Test Class", html.contains("class=\"btn btn-primary\""), is( true ));
		assertVerbose("Test Label", html.contains("> Press Me <"), is( true ));
	}

	@Test
	public void escapeAndActionTest() {
		// A value holding a quote and angle brackets must come back entity-escaped, so the quote
		// becomes &quot;, the closing bracket &gt; and the opening bracket &lt;.
		assertVerbose("Value escaped", new DatePicker("Headline", "name", "\"><script>").render().contains("value=\"&quot;&gt;&lt;script&gt;\""), is( true ));
		assertVerbose("Form posts to the action", new DropDownAction("/values").render().contains("action=\"/values\""), is( true ));
	}

	@Test
	public void htmlTest() {
		Html html = new Html();
		// Each divStart indents the lines after it by three more spaces and each divEnd takes one
		// level away, while a null class leaves out the class attribute, as the expected string
		// shows.
		String nested = html.divStart("outer") + html.divStart(null) + html.h(1, "Title") + html.divEnd() + html.divEnd();
		assertVerbose("Nested elements indented", nested, is("<div class=\"outer\">\n   <div>\n      <h1>Title</h1>\n   </div>\n</div>\n"));
		// A newline in the file text is displayed as a br tag followed by the newline.
		assertVerbose("Line breaks", new HtmlFile("a\nb").display(), is("a<br/>\nb"));
	}

}
