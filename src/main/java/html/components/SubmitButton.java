package html.components;

/**
 * Renders a button that submits the enclosing form.
 */
public class SubmitButton extends AbstractComponent implements ComponentInterface {
    /**
     * The label to be shown on the button
     */
    private final String label;

    /**
     * Constructor. Just sets the label of the button, rest is pre-configured
     *
     * @param label to be shown on the button
     */
    public SubmitButton(String label) {
        // The label is put into the HTML as given; the default class can be replaced through
        // withClass.
        this.label = label;

        // Set defaults that can be overwritten by "with"
        this.className = "btn btn-primary";
    }

    /**
     * Render the HTML code for this button.
     *
     * @return string holding the code
     */
    @Override
    public String render() {
        // type="submit" makes the button submit the form it is placed in; the span places it in an
        // input group.
        return "<!-- Automatically rendered submit button -->\n" +
                "<span class=\"input-group-btn\">\n" +
                "  <button type=\"submit\" class=\"" + className + "\"> " + label + " </button>\n" +
                "</span>\n\n\n";
    }
}
