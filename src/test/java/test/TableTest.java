package test;

import acs.userManagement.User;

import java.sql.Timestamp;

import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class TableTest {

    @Test
    public void basicTest() {

        try
        {
            // Passes as long as the User constructor does not throw; the object is never
            // inspected.
            User user = new User(0, "app", 1, "name", "name", "email", Timestamp.valueOf("2018-01-01 00:00:00"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            assertTrue( false );
        }
    }

}
