/*
 * Renders a menu with one section and one item, and checks the markup by substring. It expects the
 * application name, the section as an h3 heading, and the item as a link inside an li with class
 * active when its name is passed to render.
 */
package test;

import html.menu.Menu;
import html.menu.MenuItem;
import html.menu.MenuItemInterface;
import html.menu.SectionItem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class MenuTest
{


    @Test
    public void basicTest() {

        Menu menu = new Menu("TestApp", new MenuItemInterface[]{
                                                                new SectionItem("Section", new MenuItem[]{
                                                                                                          new MenuItem("Account", "Account", "account.jsp"),
                                                                }),
                                                               });
        String html = menu.render( 0, "Account");
        System.out.println("Got: \n" + html);
        assertTrue(html.contains("TestApp"));
        assertTrue(html.contains("<h3>Section</h3>"));
        assertTrue(html.contains("<li class=\"active\"><a href=\"account.jsp\">Account</a></li>"));
        // Once no item matches, the word active must not appear anywhere in the output.
        assertFalse(menu.render( 0, "Other").contains("active"));
    }


}
