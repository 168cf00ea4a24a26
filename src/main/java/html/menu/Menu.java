package html.menu;

import html.Html;

/**
 * The menu of an application: its name, then the list of its items.
 */
public class Menu extends Html {
    private final String appName;
    private final MenuItemInterface[] items;

    public Menu(String appName, MenuItemInterface[] items) {
        this.appName = appName;
        this.items = items;
    }

    /**
     * Render the HTML code for this menu
     *
     * @param indentation the indentation level to start at
     * @param active      name of the item to mark as active
     * @return string holding the HTML code
     */
    public String render(int indentation, String active) {
        this.indentation = indentation;
        StringBuilder html = new StringBuilder(divStart("menu")).append(h(2, appName)).append(ulStart(NOID, "menu-items"));
        for (MenuItemInterface item : items) {
            html.append(item.render(this.indentation, active));
        }
        return html.append(ulEnd()).append(divEnd()).toString();
    }
}
