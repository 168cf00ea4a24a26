package acs.userManagement;

import commons.ConnectionHandler;

import exceptionHandling.PukkaException;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import test.CommonTest;

public class PasswordManagerTest extends CommonTest
{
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
		// Only checks that construction in test mode completes without throwing.
		new PasswordManager(true);
	}
	
	
	@Test
	public void realModeTest()
	{
		try {
			PasswordManager passwordManager = new PasswordManager(false);
			byte[] salt = passwordManager.generateSalt();
			assertNotNullVerbose("Not null", salt);
		} catch (NoSuchAlgorithmException e) {
			// The exception is printed rather than rethrown, so the test still passes when the
			// algorithm is unavailable.
			e.printStackTrace();
		}
	}

}
