/*
 * Renders one menu entry as an indented list item that links its caption, with the active class
 * added when its name matches the given name.
 */
package html.menu;

import html.Html;
import misc.Display;

/**
 * A menu entry linking its caption to a page.
 */
public class MenuItem extends Html implements MenuItemInterface {
    private final String name;
    private final String caption;
    private final String link;

    public MenuItem(String name, String caption, String link) {
        this.name = name;
        this.caption = caption;
        this.link = link;
    }

    @Override
    public String render(int indentation, String active) {
        // Leading spaces are the level times INDENTATION_STEPS; name.equals(active) means a null
        // active name marks no entry.
        return Display.indent(indentation * INDENTATION_STEPS, "<li" + (name.equals(active) ? " class=\"active\"" : "") + "><a href=\"" + link + "\">" + caption + "</a></li>\n");
    }
}
