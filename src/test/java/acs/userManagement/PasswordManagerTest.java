/*
 * Checks PasswordManager authentication in two modes: test mode compares clear passwords directly,
 * and real mode hashes a password with a generated salt. One connection is opened once for the
 * class before any test runs.
 */
package acs.userManagement;

import commons.ConnectionHandler;

import exceptionHandling.PukkaException;

import java.sql.Connection;

import static org.hamcrest.CoreMatchers.is;

import org.junit.BeforeClass;
import org.junit.Test;

import test.CommonTest;

public class PasswordManagerTest extends CommonTest
{
	/**
	 * Set once by preamble and shared by every test in the class.
	 */
	private static Connection connection;
	
	/**
	 * Opens one connection for the whole class from the unit-test properties file.
	 */
	@BeforeClass
	public static void preamble() throws PukkaException
	{
		connection = ConnectionHandler.getConnection("Test", 
				"scripts/unitTest.properties");
	}
	
	@Test
	public void fakeModeTest()
	{
		// Test mode compares the clear passwords.
		PasswordManager passwordManager = new PasswordManager(true);
		assertVerbose("Clear password matches", passwordManager.authenticate("secret", "secret", "salt"), is(true));
		assertVerbose("Other password refused", passwordManager.authenticate("wrong", "secret", "salt"), is(false));
	}
	
	
	@Test
	public void realModeTest() throws Exception
	{
		PasswordManager passwordManager = new PasswordManager(false);
		byte[] salt = passwordManager.generateSalt();
		assertNotNullVerbose("Not null", salt);
		// ISO-8859-1 maps each byte to exactly one character, so the hash and salt strings keep
		// their raw bytes for authenticate.
		String hash = new String(passwordManager.getEncryptedPassword("secret", salt), "ISO-8859-1");
		String saltString = new String(salt, "ISO-8859-1");
		assertVerbose("Right password matches its hash", passwordManager.authenticate("secret", hash, saltString), is(true));
		// Uses the same hash and salt, so only the password differs.
		assertVerbose("Wrong password refused", passwordManager.authenticate("wrong", hash, saltString), is(false));
	}

}
