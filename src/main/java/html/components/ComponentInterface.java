package html.components;

/**
 * An interface defining methods that are common for all kinds of components.
 */
public interface ComponentInterface {
    /**
     * Render the HTML code for this component
     *
     * @return string holding the HTML code
     */
    String render();
}
