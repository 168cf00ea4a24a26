/*
 * Renders a fixed post form whose select sends the chosen value (blank, 2, 5, 10 or 20) under the
 * name "value" to the given action. Its onChange handler submits the form as soon as an option is
 * picked.
 */
package html.components;

public class DropDownAction extends AbstractComponent implements ComponentInterface {
    private final String action;

    public DropDownAction(String action) {
        this.action = action;

        this.className = "btn btn-primary";
    }

    @Override
    public String render() {
        // The first option has an empty value, so picking it submits value as an empty string.
        return "<!-- Automatically rendered submit button -->\n" +
                "<form method=\"post\" action=\"" + action + "\">\n" +
                "    <div align=\"center\">\n" +
                "        <select name=\"value\" onChange=\"this.form.submit()\">\n" +
                "            <option value=\"\">Show Value</option><br />\n" +
                "            <option value=\"2\"> 2  </option><br />\n" +
                "            <option value=\"5\"> 5  </option><br />\n" +
                "            <option value=\"10\"> 10 </option><br />\n" +
                "            <option value=\"20\"> 20 </option><br />\n" +
                "        </select>\n" +
                "        <input type=\"submit\" name=\"submit\" value=\"Submit\">\n" +
                "    </div>\n" +
                "</form>";
    }
}
