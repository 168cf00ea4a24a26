package html.components;

public class DatePicker extends AbstractComponent implements ComponentInterface {
    private final String caption;
    private final String id;
    private final String name;
    private final String value;

    public DatePicker(String caption, String name, String value) {
        this.caption = caption;
        this.name = name;
        this.value = value;

        // Set defaults that can be overwritten by "with"
        this.className = "fancy-form fancy-form-select";
        this.id = name;
    }

    @Override
    public String render() {
        // value is escaped for use inside a double-quoted attribute; the date format is fixed to
        // yyyy-mm-dd.
        return "<!-- Automatically rendered date picker -->\n" +
                "<h5>" + caption + "</h5>\n" +
                "<div class=\"" + className + "\">\n" +
                "   <input id=\"" + id + "\" name=\"" + name + "\" type=\"text\" class=\"form-control datepicker\" data-format=\"yyyy-mm-dd\" data-lang=\"en\" data-RTL=\"false\" value=\"" + escapeAttribute(value) + "\">\n" +
                "</div>\n\n";
    }

    private static String escapeAttribute(String text) {
        // String.valueOf turns null into the text "null". The & must be replaced first so the
        // entities added later are not escaped again: "<" becomes "&lt;", not "&amp;lt;".
        return String.valueOf(text)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
