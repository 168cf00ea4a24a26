/*
 * Exercises SessionManager against a database reached through a static connection opened once from
 * scripts/unitTest.properties. The tests drive registration, invitation, login, activation and
 * logout, then check the resulting users, organisations, memberships and SessionStatus values
 * through assertVerbose. Tests use distinct user names and emails so their duplicate checks do not
 * clash. However, FailRegistrationTest shows that createUser throws for a name already stored, so
 * a database already holding these names fails the tests.
 */
package acs.userManagement;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertTrue;

import commons.ConnectionHandler;

import exceptionHandling.PukkaException;
import exceptionHandling.ServiceUsageException;

import java.sql.Connection;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

import test.CommonTest;

public class UserManagementTest extends CommonTest {


	private static Connection connection;
	static String application = "testApplication";
	

	@BeforeClass
	public static void preamble() throws PukkaException {
		// Every test shares this one connection, so rows written by one test stay visible to the
		// others.
		connection = ConnectionHandler.getConnection("Test", "scripts/unitTest.properties");
	}
		
	/*
	 * This test checks that registration works correctly:
	 * a user and their personal organisation are created, access is only granted after activation.
	 */
	@Test
	public void RegistrationScenarioTest(){
		
		// Testing params
		String 			userName				= "testUser";		
		String 			name					= "mr Test User";	
		String 			email					= "testuser@dev.null";
		Timestamp 		now 					= getNow();	
		String 			password				= "password123";	
		String			wrongActivationCode 	= "wrong";
		SessionToken	sessionToken			= new SessionToken();;
		SessionManager	sessionManager			= new SessionManager(connection, true);
		SessionTable	sessionTable			= new SessionTable(connection);
		
		try {

			// Passing -1 as the organisation makes createUser build a personal organisation, which
			// the next lines find through the user's organisation field.
			int userId = sessionManager.createUser(application, -1, userName, name, email, now);
			User testUser = new User("id = " + userId, connection);
			assertVerbose("Got a user Id", userId, is(testUser.id));
			Organisation organisation = new Organisation("id=" + testUser.organisation, connection);
			assertVerbose("New personal organisation", organisation.exists(), is(true));
			
			// A freshly constructed token matches no stored session, so validation reports
			// NO_SESSION.
			assertVerbose("Should not be able to validate session without logging in", sessionManager.validate(sessionToken), is(SessionStatus.NO_SESSION));
			sessionToken = sessionManager.login(testUser, password, application, organisation.id, getNow());

			// Logging in alone yields no valid session while the user has no access defined.
			assertVerbose("Still can't log in, there is no access defined for the user ", sessionManager.validate(sessionToken), is(SessionStatus.NO_SESSION));
			// The returned token also serves as the activation code; its toString value is what
			// activate takes.
			SessionToken activationCode = sessionManager.createTemporaryAccess(testUser.id, application, password, getNow());
			assertVerbose("Managed to create temporary access", activationCode != null, is(true));
			sessionToken = sessionManager.login(testUser, password, application, organisation.id, getNow());
			// Temporary access is not enough; validation stays NO_SESSION until activate succeeds.
			assertVerbose("Still can't log in, the access is only temporary ", sessionManager.validate(sessionToken), is(SessionStatus.NO_SESSION));
			assertVerbose("Failed to activate with wrong activation code", sessionManager.activate(wrongActivationCode, getNow(), connection), is(false));
			// Counts sessions after the failed attempts, so the final check shows that the
			// successful activation and login together add exactly one session row.
			sessionTable.load();
			int sessionCount = sessionTable.getAll().size();
			assertVerbose("Managed to validate", sessionManager.activate(activationCode.toString(), getNow(), connection), is(true));
			sessionToken = sessionManager.login(testUser, password, application, organisation.id, getNow());
			assertVerbose("Validating session after logging in", sessionManager.validate(sessionToken), is (SessionStatus.ACTIVE));
			sessionTable.load();
			assertVerbose("One more session created", sessionTable.getAll().size(), is(sessionCount + 1));
			
		} catch (PukkaException | ServiceUsageException e) {
			e.printStackTrace();
			assertTrue(false);
		}		
	}
	
	/*
	 * This test checks to make sure that the integrity checks work.
	 * 1. Can't register the same user name twice
	 * 2. Can't register the same email address twice
	 */
	@Test
	public void FailRegistrationTest(){

		// Testing params
		String 			userName				= "testUser3";			
		String 			name					= "mr Test User";	
		String 			email					= "testuser3@dev.null";				
		Timestamp 		now 					= getNow();	
		String 			password				= "password123";	
		String			wrongActivationCode 	= "wrong";
		SessionToken	sessionToken			= new SessionToken();;
		SessionManager	sessionManager			= new SessionManager(connection, true);

		
		try {

			int userId = sessionManager.createUser(application, -1, userName, name, email, now);
			User testUser = new User("id = " + userId, connection);
			assertVerbose("Got a user Id", userId, is(testUser.id));

			// Repeats both the user name and the email. The expected message shows the user name
			// is checked before the email.
			try {
				sessionManager.createUser(application, -1, userName, name, email, now);
				// Reached only if createUser returns instead of throwing, which fails the test.
				assertTrue(false);
			} catch(ServiceUsageException e) {
				assertVerbose("Expect fail", e.getMessage(), is("The username is already taken."));
			}
			
			try {
				// A new user name with the old email isolates the email check.
				sessionManager.createUser(application, -1, "a new username", name, email, now);
				assertTrue(false);
			} catch(ServiceUsageException e) {
				assertVerbose("Expect fail", e.getMessage(), is("There already exists a user with the email address"));
			}

			
		} catch (PukkaException | ServiceUsageException e) {
			e.printStackTrace();
			assertTrue(false);
		}		
	}



	/*
	 * This test adds a user to an existing organisation and checks that both users are members.
	 */
	@Test
	public void InvitationScenarioTest(){

		// Testing params
		String 			userName		= "testUser1";			
		String 			name			= "mr Test User1";	
		String 			email			= "testuser1@dev.null";														
		Timestamp 		now 			= getNow();
		
		String 			userName2		= "testUser2";			
		String 			name2			= "mr Test User2";	
		String 			email2			= "testuser2@dev.null";														

		SessionManager	sessionManager	= new SessionManager(connection, true);
				
		try {

			int userId = sessionManager.createUser(application, -1, userName, name, email, now);
			User testUser = new User("id = " + userId, connection);
			assertVerbose("Got a user Id", userId, is(testUser.id));
			Organisation organisation = new Organisation("id=" + testUser.organisation, connection);
			assertVerbose("New personal organisation", organisation.exists(), is(true));

			// Passing the first user's organisation id instead of -1 joins the new user to that
			// organisation rather than creating one.
			int userId2 = sessionManager.createUser(application, organisation.id, userName2, name2, email2, now);
			// The membership lookup takes a where clause built as text, e.g. "user= 12 and
			// organisation= 7".
			assertVerbose("User 1 is a member", new Membership("user= "+userId+" and "+"organisation" + "= " + organisation.id, connection).exists(), is(true));
			assertVerbose("User 2 is a member", new Membership("user= "+userId2+" and "+"organisation" + "= " + organisation.id, connection).exists(), is(true));

		} catch (PukkaException | ServiceUsageException e) {
			e.printStackTrace();
			assertTrue(false);
		}		
	}

	@Test
	public void FailInviteToWrongOrganisationTest(){
		
		// Testing params
		String 			userName		= "testUser4";			
		String 			name			= "mr Test User4";	
		String 			email			= "testuser4@dev.null";														
		Timestamp 		now 			= getNow();
		
		SessionManager	sessionManager	= new SessionManager(connection, true);

		try {
			try {
				// -100 names no stored organisation, unlike -1, which the other tests use to get a
				// personal organisation.
				sessionManager.createUser(application, -100, userName, name, email, now);
				assertTrue(false);
			} catch(ServiceUsageException e) {
				assertVerbose("Expect fail", e.getMessage(), is ("No such organisation exists"));
			}
			
		} catch (PukkaException e) {
			e.printStackTrace();
			assertTrue(false);
		}
	}

	/*
	 * Logging in without an organisation opens the session for the home organisation, with the
	 * role held there, even after the home membership was revoked and given again.
	 */
	@Test
	public void HomeRoleTest() throws PukkaException, ServiceUsageException {
		SessionManager	sessionManager	= new SessionManager(connection, true);
		// Built with id 0; every later lookup in this test uses home.id as read after store.
		Organisation	home			= new Organisation(0, application, "Home");
		home.store(connection);
		int userId = sessionManager.createUser(application, home.id, "testUser5", "mr Test User5", "testuser5@dev.null", getNow());
		User user = new User(userId, connection);
		Organisation other = new Organisation(0, application, "Other");
		other.store(connection);
		// Adds an Admin role in Other. The home membership is then deleted and recreated as
		// Member, so the user holds a different role in each organisation.
		sessionManager.createMembership(user, other, "Admin");
		new Membership("user = " + userId + " and organisation = " + home.id, connection).delete(connection);
		sessionManager.createMembership(user, home, "Member");
		// Activates at once with the code returned for password "pw", so the login below can
		// succeed.
		sessionManager.activate(sessionManager.createTemporaryAccess(userId, application, "pw", getNow()).toString(), getNow(), connection);

		// Organisation -1 at login leaves the choice to SessionManager. The next checks expect the
		// home organisation and its Member role, not Admin from Other.
		assertVerbose("Session valid", sessionManager.validate(sessionManager.login(user, "pw", application, -1, getNow())), is(SessionStatus.ACTIVE));
		assertVerbose("Home organisation", sessionManager.getCredentials().getOrganisation(), is(home.id));
		assertVerbose("Role held there", sessionManager.getCredentials().getRole(), is("Member"));
	}

	/*
	 * A session older than the timeout expires, a logged out one is closed, and logging a user out
	 * closes only the newest session.
	 */
	@Test
	public void SessionLifetimeTest(){
		SessionManager	sessionManager	= new SessionManager(connection, true);
		int				userId			= 4711;
		SessionToken	expired			= new SessionToken();
		SessionToken	older			= new SessionToken();
		SessionToken	newer			= new SessionToken();
		// Stores sessions directly for user 4711, started 121, 5 and 1 minutes ago. The test
		// expects 121 minutes to exceed the timeout and 5 minutes not to.
		new Session(0, userId, 1, SessionManager.getMinutesAgo(121), getNow(), expired.toString(), "Admin", true).store(connection);
		new Session(0, userId, 1, SessionManager.getMinutesAgo(5), getNow(), older.toString(), "Admin", true).store(connection);
		new Session(0, userId, 1, SessionManager.getMinutesAgo(1), getNow(), newer.toString(), "Admin", true).store(connection);

		assertVerbose("Expired after the timeout", sessionManager.validate(expired), is(SessionStatus.EXPIRED));
		// logOut without a token closes only the most recent session, the one started 1 minute
		// ago.
		sessionManager.logOut(userId);
		assertVerbose("Newest session closed", sessionManager.validate(newer), is(SessionStatus.LOGGED_OUT));
		assertVerbose("Older session still open", sessionManager.validate(older), is(SessionStatus.ACTIVE));
		// logOut with a token closes that particular session and reports LOGGED_OUT.
		assertVerbose("Log out with token", sessionManager.logOut(userId, older), is(SessionStatus.LOGGED_OUT));
		assertVerbose("Closed after log out", sessionManager.validate(older), is(SessionStatus.LOGGED_OUT));
	}

}
