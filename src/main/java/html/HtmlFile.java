package html;

/**
 * Html data read from a file.
 */
public class HtmlFile {
    /** The html read from the file */
    String html;

    /**
     * Constructor. Get html from a string read from a file.
     */
    public HtmlFile(String text) {
        // Puts a <br/> before every newline and keeps the newline; "a\nb" becomes "a<br/>\nb".
        // Carriage returns stay as they are.
        this.html = text.replaceAll("\\n", "<br/>\n");
    }

    /**
     * The read html
     */
    public String display() {
        return html;
    }
}
