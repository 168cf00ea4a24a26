/*
 * JUnit tests for SessionToken check three things: freshly made tokens differ from one another, a
 * token built from a string gives that string back through toString, and two tokens built from the
 * same string are equal and hash alike. A database connection is opened once, before any test
 * runs, from a test properties file.
 */
package acs.userManagement;

import commons.ConnectionHandler;

import exceptionHandling.PukkaException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import test.CommonTest;

public class SessionTokenTest extends CommonTest {

    static Connection connection;

    /**
     * Runs once before any test in the class, so all tests share the single connection held in the
     * static field.
     */
    @BeforeClass
    public static void preamble() throws PukkaException {
        connection = ConnectionHandler.getConnection("Test","scripts/unitTest.properties");
    }

    /**
     * 500 fresh tokens must all differ pairwise, which takes 500*499/2 = 124750 comparisons.
     */
    @Test
    public void uniquenessTest() {
        List<SessionToken> tokens = new ArrayList<>();
        for (int i = 0; i < 500; ++i) {
            SessionToken token = new SessionToken();
            for (SessionToken existingToken : tokens) {
                // The new token is checked before it joins the list, so it is never compared with
                // itself, and the test stops at the first repeat.
                Assert.assertThat(existingToken, CoreMatchers.not(CoreMatchers.is(token)));
            }
            tokens.add(token);
        }
    }

    /**
     * A token built from a string returns that exact string.
     */
    @Test
    public void createFromStringTest() {
        String key = "existingTokenString";
        SessionToken sessionToken = new SessionToken(key);
        assertVerbose("It is possible to create a session token from string", sessionToken.toString(), CoreMatchers.is(key));
    }

    /**
     * Tokens built from the same string are equal by value even though they are separate objects.
     */
    @Test
    public void compareTest() {
        String key = "existingTokenString";
        SessionToken sessionToken1 = new SessionToken(key);
        SessionToken sessionToken2 = new SessionToken(key);
        assertVerbose("Compare says two entries are equal if they have the same key", sessionToken1.equals(sessionToken2), CoreMatchers.is(true));
        // A HashSet lookup succeeds only if hashCode agrees with equals, so this line also checks
        // that the two tokens produce the same hash.
        assertVerbose("A set holding one finds the other", new HashSet<>(List.of(sessionToken1)).contains(sessionToken2), CoreMatchers.is(true));
    }


}
