/*
 * Hashes and checks passwords with PBKDF2 over HMAC-SHA1, and stores inactive access records that
 * hold the hash and salt. createTemporaryAccess salts and hashes a password and stores it through
 * Access. authenticate later re-hashes an attempt with the stored salt and compares the bytes.
 * Hash and salt travel as ISO-8859-1 strings, which map each byte to one character and back
 * unchanged. In test mode both sides skip hashing: the password is stored as given with the salt
 * "salt", and authenticate compares plain text.
 */
package acs.userManagement;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.sql.Connection;
import java.sql.Timestamp;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import logger.Logger;

public class PasswordManager
{
	protected static Logger _log = new Logger( "Password Manager");
	/**
	 * When true, passwords are stored and compared as plain text; only the constructor sets it.
	 */
	private boolean fakeMatch = false;
	
	public PasswordManager(boolean testMode)
	{
		if (testMode)
		{
			this.fakeMatch = true;
			_log.warn("Running in test mode with clear test passwords. Not for live execution");
		}
	}
	
	public boolean authenticate(String attemptedPassword, String encryptedPasswordString, String saltString)
	{
		_log.info("*** Authenticate ***");
		if (fakeMatch)
		{
			_log.warn("Running in test mode with clear test passwords. Not for live execution");
			_log.warn("Comparing attempted password with stored clear password");
			return attemptedPassword.equals(encryptedPasswordString);
		}
        try 
        {
        	// Encoding with the charset used to build these strings restores the stored bytes: 20
        	// for the hash and 8 for the salt.
        	byte[] encryptedPwd = encryptedPasswordString.getBytes("ISO-8859-1");
        	byte[] salt = saltString.getBytes("ISO-8859-1");
        	// Re-hashing with the stored salt and the same settings reproduces the stored bytes
        	// only for the same password.
        	byte[] encryptedAttemptedPassword = getEncryptedPassword(attemptedPassword, salt);
        	// Authentication succeeds if encrypted password that the user entered is equal to the
        	// stored hash
        	if(matches(encryptedPwd, encryptedAttemptedPassword))
        		return true;
        	else
        	{
        		_log.debug("Pwd did not match.");
        		return false;
        	}
        	
        } 
        catch (NoSuchAlgorithmException | InvalidKeySpecException | UnsupportedEncodingException e) 
        {
        	// Algorithm or charset failures are logged and reported as a failed login, not thrown.
        	_log.exception(e);
        	return false;
        }
    }
	
	private boolean matches(byte[] encryptedPwd, byte[] encryptedAttemptedPassword)
	{
		// Returns false on a length mismatch, or at the first byte that differs.
		if (encryptedPwd.length != encryptedAttemptedPassword.length) return false;
		
		for (int i=0; i<encryptedPwd.length; i++)
		{
			if (encryptedPwd[i]!=encryptedAttemptedPassword[i]) return false;
		}
		
		return true;
	}
	
	
	
	// Using PBKDF2 from Sun, an alternative is bcrypt.
    public byte[] getEncryptedPassword(String password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // PBKDF2 with SHA-1 as the hashing algorithm. 
        final String algorithm = "PBKDF2WithHmacSHA1";
        // SHA-1 generates 160 bit hashes, so that's what makes sense here
        final int derivedKeyLength = 160; 
        // A 160-bit key length makes getEncoded return 20 bytes.
        final int iterations = 1000; 

        KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, derivedKeyLength);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);

        return keyFactory.generateSecret(spec).getEncoded();
    }
	
	
    public byte[] generateSalt() throws NoSuchAlgorithmException {
        // VERY important to use SecureRandom instead of just Random
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        
        // Generate a 8 byte (64 bit) salt
        byte[] salt = new byte[8];
        // Fills the 8-byte array in place.
        random.nextBytes(salt);
        
        return salt;
    }
	
    public boolean createTemporaryAccess(long userId, String application, String activationCode, String password, Timestamp activation, Connection connection)
	{
    	try
		{
    		System.out.println("Encoding password ***** for user "+userId);
    		String passwordString, saltString;
    		if (this.fakeMatch)
    		{
    			passwordString = password;
    			saltString = "salt";
    		} else
    		{
    			byte[] salt = this.generateSalt();
        		byte[] encodedPassword = this.getEncryptedPassword(password, salt);
        		// ISO-8859-1 turns each byte into exactly one character, so authenticate can
        		// recover the same bytes.
        		passwordString = new String(encodedPassword, "ISO-8859-1");
        		saltString = new String(salt, "ISO-8859-1");
    		}
			// Stored with id 0, which store replaces with the value the table returns, active
			// false and role "admin". The cast to int wraps any userId outside int range.
			Access activatedAccess = new Access(0, application, (int) userId,
					activationCode,passwordString, saltString, activation, false, "admin");
			activatedAccess.store(connection);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException | UnsupportedEncodingException e)
		{
			_log.exception(e);
			return false;
		}
		// True is returned whenever none of the caught exceptions occur.
		return true;
	}
}
