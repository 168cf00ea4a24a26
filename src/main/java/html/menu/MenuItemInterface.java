package html.menu;

/**
 * An entry of a menu.
 */
public interface MenuItemInterface {
    /**
     * Render the HTML code for this entry
     *
     * @param indentation the indentation level to start at
     * @param active      name of the item to mark as active
     * @return string holding the HTML code
     */
    String render(int indentation, String active);
}
