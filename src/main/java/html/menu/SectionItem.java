/*
 * Renders a section heading from the caption, then a list that holds its own menu entries, each
 * rendered with the same indentation and active name.
 */
package html.menu;

import html.Html;

/**
 * A caption followed by the list of its own menu items.
 */
public class SectionItem extends Html implements MenuItemInterface {
    private final String caption;
    private final MenuItem[] items;

    public SectionItem(String caption, MenuItem[] items) {
        this.caption = caption;
        this.items = items;
    }

    @Override
    public String render(int indentation, String active) {
        this.indentation = indentation;
        StringBuilder html = new StringBuilder(h(3, caption)).append(ulStart(NOID, "section"));
        // An empty items array still yields the heading and an empty list; each entry gets the
        // level held in this.indentation once the list has been opened.
        for (MenuItem item : items) {
            html.append(item.render(this.indentation, active));
        }
        return html.append(ulEnd()).toString();
    }
}
