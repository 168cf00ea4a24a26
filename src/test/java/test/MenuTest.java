package test;

import html.menu.Menu;
import html.menu.MenuItem;
import html.menu.MenuItemInterface;
import html.menu.SectionItem;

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
        // Asserts nothing; the test passes unless building or rendering the menu throws.
        String html = menu.render( 0, "Account");
        System.out.println("Got: \n" + html);
    }


}
