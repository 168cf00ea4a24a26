/*
 * Renders a select that holds only a placeholder option, followed by a script that fills it once
 * the page is ready. Both parts point at the same id, which the script uses as a jQuery selector
 * to find the select.
 */
package html.components;

public class DropDownDynamic extends AbstractComponent implements ComponentInterface {
    private final String caption;
    private final String id;
    private final String name;
    private final String service;
    private final String nameColumn;
    /**
     * Written into the script as a bare number, so 7 produces "..., 7); });".
     */
    private final int selectedValue;
    private final String defaultName;

    public DropDownDynamic(String caption, String name, String service, String nameColumn, int selectedValue, String defaultName) {
        this.caption = caption;
        this.name = name;
        this.service = service;
        this.nameColumn = nameColumn;
        this.selectedValue = selectedValue;
        this.defaultName = defaultName;

        // Set defaults that can be overwritten by "with"
        this.className = "fancy-form fancy-form-select";
        // Defaults the id to the name, so both the select and the script's '#' selector use the
        // same value.
        this.id = name;
    }

    @Override
    public String render() {
        // The HTML comes first, so the select exists in the page before the script that targets
        // it.
        return renderHtml() + "\n\n" +
                renderScript() + "\n\n";
    }

    private String renderHtml() {
        return "<!-- Automatically rendered dynamic drop down -->\n" +
                "<h5>" + caption + "</h5>\n" +
                "<div class=\"" + className + "\">\n" +
                "   <select class=\"form-control\" id=\"" + id + "\" name=\"" + name + "\">\n" +
                "      <option value=\"-1\"> " + defaultName + " </option>\n" +
                "   </select>\n" +
                "   <i class=\"fancy-arrow\"></i>\n" +
                "</div>\n";
    }

    private String renderScript() {
        return "<!-- Automatically rendered drop down dynamic load script -->\n" +
                "<script type=\"text/javascript\">\n"+
                "    $( document ).ready(function() { loadOptionList($('#" + id + "'), '" + service + "', \"" + nameColumn + "\", " + selectedValue + "); });\n" +
                "</script>\n\n";
    }

}
