/*
 * Exercises the user-management record classes and their table classes against a real database
 * reached through one shared connection. Each record type is stored, read back through its table
 * by id, compared field by field, then looked up again through its where-clause and id
 * constructors. Other tests cover update and delete, the table's aggregate, paged and
 * parameterised queries, and orphan detection. The connection is opened once before any test and
 * closed after the last. Rows written by dataTableTest and orphanTest stay in the database, so
 * checks elsewhere narrow to the test's own rows with a where-clause.
 */
package test;

import static junit.framework.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.is;

import acs.userManagement.Access;
import acs.userManagement.AccessTable;
import acs.userManagement.AccountAccess;
import acs.userManagement.AccountAccessTable;
import acs.userManagement.ActiveAccount;
import acs.userManagement.ActiveAccountTable;
import acs.userManagement.Membership;
import acs.userManagement.MembershipTable;
import acs.userManagement.Organisation;
import acs.userManagement.OrganisationTable;
import acs.userManagement.Session;
import acs.userManagement.SessionTable;
import acs.userManagement.User;
import acs.userManagement.UserTable;

import commons.ConnectionHandler;

import exceptionHandling.PukkaException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

import net.sf.json.JSONArray;

import org.hamcrest.CoreMatchers;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class UnitTests extends CommonTest {
	
	private static Connection connection;
	
	@BeforeClass
	public static void preAmble() throws PukkaException {
		// Runs once before any test method, so each test can assume an open connection without
		// opening its own.
		connection = ConnectionHandler.getConnection("Test","scripts/unitTest.properties");
	}

	@AfterClass
	public static void postAmble() throws Exception {
		// Runs after the last test of the class; nothing closes the connection between tests.
		connection.close();
	}
	
	/**
	 * Private and unannotated, so JUnit never runs it directly; it runs only through
	 * dataTableTest. Assertion failures are Errors, not Exceptions, so they pass through the catch
	 * and report as themselves; only database or other exceptions reach the catch.
	 */
	private void UserTest() {
	try { 
		// The id passed in is 0; the row is later looked up by the id that store returns, not by
		// this argument.
		User data = new User(0,"testValue",1,"testValue","testValue","testValue",Timestamp.valueOf("2016-11-01 00:00:00"));
		int id = data.store(connection);
		UserTable table = new UserTable(connection);
		// The where-clause is plain SQL text built by concatenation, for example "id = 42" for a
		// returned id of 42.
		table.load("id = " + id);
		// Only the first loaded row is read; the id filter should leave exactly one.
		User data2 = table.getNext();
		Assert.assertThat(data2.application 	, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.organisation 	, CoreMatchers.is(1));
		Assert.assertThat(data2.userName 		, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.name 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.email 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.registered 		, CoreMatchers.is(Timestamp.valueOf("2016-11-01 00:00:00")));
		// The four serialisers are only checked for a non-null result, not for their content.
		Assert.assertThat(data2.toJSON()        , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toString()      , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLAssign()   , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLValues()   , CoreMatchers.notNullValue());
		User data3 = new User(null); 
		Assert.assertThat(data3.exists(),is(false));
		// No row has id -1, so this lookup always finds nothing and exists must report false.
		User data4 = new User("id = -1", connection);
		Assert.assertThat(data4.exists(),is(false));
		User data5 = new User("id = " + id, connection);
		Assert.assertThat(data5.exists(),is(true));
		// The int-id constructor must find the same row the where-clause constructor found just
		// above.
		User data7 = new User(id,connection);
		Assert.assertThat(data7.exists(),is(true));
		// Loading with no argument reads the whole table; at least one row exists because this
		// helper has just stored one.
		table.load();
		List<User> data6 = table.getAll();
		Assert.assertThat(data6.size() > 0,is(true));
	} catch (Exception e) {
		e.printStackTrace();
		// Turns any caught exception into a test failure after printing its stack trace, so the
		// failure report itself shows no cause.
		assertTrue(false);
	}
	}
	
	/**
	 * Same store, read-back and lookup sequence as UserTest, for organisations with two text
	 * fields.
	 */
	private void OrganisationTest() {
	try { 
		Organisation data = new Organisation(0,"testValue","testValue");
		int id = data.store(connection);
		OrganisationTable table = new OrganisationTable(connection);
		table.load("id = " + id);
		Organisation data2 = table.getNext();
		Assert.assertThat(data2.application 	, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.name 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.toJSON()        , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toString()      , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLAssign()   , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLValues()   , CoreMatchers.notNullValue());
		Organisation data3 = new Organisation(null); 
		Assert.assertThat(data3.exists(),is(false));
		Organisation data4 = new Organisation("id = -1", connection);
		Assert.assertThat(data4.exists(),is(false));
		Organisation data5 = new Organisation("id = " + id, connection);
		Assert.assertThat(data5.exists(),is(true));
		Organisation data7 = new Organisation(id,connection);
		Assert.assertThat(data7.exists(),is(true));
		table.load();
		List<Organisation> data6 = table.getAll();
		Assert.assertThat(data6.size() > 0,is(true));
	} catch (Exception e) {
		e.printStackTrace();
		assertTrue(false);
	}
	}
	
	/**
	 * Same sequence for memberships; user and organisation are the fixed value 1, not ids of rows
	 * stored earlier in this run.
	 */
	private void MembershipTest() {
	try { 
		Membership data = new Membership(0,1,1,"testValue");
		int id = data.store(connection);
		MembershipTable table = new MembershipTable(connection);
		table.load("id = " + id);
		Membership data2 = table.getNext();
		Assert.assertThat(data2.user 			, CoreMatchers.is(1));
		Assert.assertThat(data2.organisation 	, CoreMatchers.is(1));
		Assert.assertThat(data2.role 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.toJSON()        , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toString()      , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLAssign()   , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLValues()   , CoreMatchers.notNullValue());
		Membership data3 = new Membership(null); 
		Assert.assertThat(data3.exists(),is(false));
		Membership data4 = new Membership("id = -1", connection);
		Assert.assertThat(data4.exists(),is(false));
		Membership data5 = new Membership("id = " + id, connection);
		Assert.assertThat(data5.exists(),is(true));
		Membership data7 = new Membership(id,connection);
		Assert.assertThat(data7.exists(),is(true));
		table.load();
		List<Membership> data6 = table.getAll();
		Assert.assertThat(data6.size() > 0,is(true));
	} catch (Exception e) {
		e.printStackTrace();
		assertTrue(false);
	}
	}
	
	/**
	 * Same sequence for access rows; the stored active flag is true, and the timestamp must come
	 * back equal to the one stored.
	 */
	private void AccessTest() {
	try { 
		Access data = new Access(0,"testValue",1,"testValue","testValue","testValue",Timestamp.valueOf("2016-11-01 00:00:00"),true,"testValue");
		int id = data.store(connection);
		AccessTable table = new AccessTable(connection);
		table.load("id = " + id);
		Access data2 = table.getNext();
		Assert.assertThat(data2.application 	, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.userId 			, CoreMatchers.is(1));
		Assert.assertThat(data2.activationCode 	, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.password 		, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.salt 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.activation 		, CoreMatchers.is(Timestamp.valueOf("2016-11-01 00:00:00")));
		Assert.assertThat(data2.active 			, CoreMatchers.is(true));
		Assert.assertThat(data2.role 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.toJSON()        , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toString()      , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLAssign()   , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLValues()   , CoreMatchers.notNullValue());
		Access data3 = new Access(null); 
		Assert.assertThat(data3.exists(),is(false));
		Access data4 = new Access("id = -1", connection);
		Assert.assertThat(data4.exists(),is(false));
		Access data5 = new Access("id = " + id, connection);
		Assert.assertThat(data5.exists(),is(true));
		Access data7 = new Access(id,connection);
		Assert.assertThat(data7.exists(),is(true));
		table.load();
		List<Access> data6 = table.getAll();
		Assert.assertThat(data6.size() > 0,is(true));
	} catch (Exception e) {
		e.printStackTrace();
		assertTrue(false);
	}
	}
	
	/**
	 * Same sequence for sessions; both timestamps are stored with one value and compared against
	 * it separately.
	 */
	private void SessionTest() {
	try { 
		Session data = new Session(0,1,1,Timestamp.valueOf("2016-11-01 00:00:00"),Timestamp.valueOf("2016-11-01 00:00:00"),"testValue","testValue",true);
		int id = data.store(connection);
		SessionTable table = new SessionTable(connection);
		table.load("id = " + id);
		Session data2 = table.getNext();
		Assert.assertThat(data2.userId 			, CoreMatchers.is(1));
		Assert.assertThat(data2.organisation 	, CoreMatchers.is(1));
		Assert.assertThat(data2.timestamp 		, CoreMatchers.is(Timestamp.valueOf("2016-11-01 00:00:00")));
		Assert.assertThat(data2.lastAccess 		, CoreMatchers.is(Timestamp.valueOf("2016-11-01 00:00:00")));
		Assert.assertThat(data2.sessionToken 	, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.role 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.active 			, CoreMatchers.is(true));
		Assert.assertThat(data2.toJSON()        , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toString()      , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLAssign()   , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLValues()   , CoreMatchers.notNullValue());
		Session data3 = new Session(null); 
		Assert.assertThat(data3.exists(),is(false));
		Session data4 = new Session("id = -1", connection);
		Assert.assertThat(data4.exists(),is(false));
		Session data5 = new Session("id = " + id, connection);
		Assert.assertThat(data5.exists(),is(true));
		Session data7 = new Session(id,connection);
		Assert.assertThat(data7.exists(),is(true));
		table.load();
		List<Session> data6 = table.getAll();
		Assert.assertThat(data6.size() > 0,is(true));
	} catch (Exception e) {
		e.printStackTrace();
		assertTrue(false);
	}
	}
	
	/**
	 * Same sequence for account-access rows holding a user, an account and a role.
	 */
	private void AccountAccessTest() {
	try { 
		AccountAccess data = new AccountAccess(0,1,1,"testValue");
		int id = data.store(connection);
		AccountAccessTable table = new AccountAccessTable(connection);
		table.load("id = " + id);
		AccountAccess data2 = table.getNext();
		Assert.assertThat(data2.user 			, CoreMatchers.is(1));
		Assert.assertThat(data2.account 		, CoreMatchers.is(1));
		Assert.assertThat(data2.role 			, CoreMatchers.is("testValue"));
		Assert.assertThat(data2.toJSON()        , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toString()      , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLAssign()   , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLValues()   , CoreMatchers.notNullValue());
		AccountAccess data3 = new AccountAccess(null); 
		Assert.assertThat(data3.exists(),is(false));
		AccountAccess data4 = new AccountAccess("id = -1", connection);
		Assert.assertThat(data4.exists(),is(false));
		AccountAccess data5 = new AccountAccess("id = " + id, connection);
		Assert.assertThat(data5.exists(),is(true));
		AccountAccess data7 = new AccountAccess(id,connection);
		Assert.assertThat(data7.exists(),is(true));
		table.load();
		List<AccountAccess> data6 = table.getAll();
		Assert.assertThat(data6.size() > 0,is(true));
	} catch (Exception e) {
		e.printStackTrace();
		assertTrue(false);
	}
	}
	
	/**
	 * Same sequence for active-account rows, which hold only a user and an account besides the id.
	 */
	private void ActiveAccountTest() {
	try { 
		ActiveAccount data = new ActiveAccount(0,1,1);
		int id = data.store(connection);
		ActiveAccountTable table = new ActiveAccountTable(connection);
		table.load("id = " + id);
		ActiveAccount data2 = table.getNext();
		Assert.assertThat(data2.user 			, CoreMatchers.is(1));
		Assert.assertThat(data2.account 		, CoreMatchers.is(1));
		Assert.assertThat(data2.toJSON()        , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toString()      , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLAssign()   , CoreMatchers.notNullValue());
		Assert.assertThat(data2.toSQLValues()   , CoreMatchers.notNullValue());
		ActiveAccount data3 = new ActiveAccount(null); 
		Assert.assertThat(data3.exists(),is(false));
		ActiveAccount data4 = new ActiveAccount("id = -1", connection);
		Assert.assertThat(data4.exists(),is(false));
		ActiveAccount data5 = new ActiveAccount("id = " + id, connection);
		Assert.assertThat(data5.exists(),is(true));
		ActiveAccount data7 = new ActiveAccount(id,connection);
		Assert.assertThat(data7.exists(),is(true));
		table.load();
		List<ActiveAccount> data6 = table.getAll();
		Assert.assertThat(data6.size() > 0,is(true));
	} catch (Exception e) {
		e.printStackTrace();
		assertTrue(false);
	}
	}
	
	/**
	 * Runs the seven helpers in sequence within one test; the first helper to fail ends the test,
	 * and the helpers after it do not run.
	 */
	@Test
	public void dataTableTest() {
		UserTest();
		OrganisationTest();
		MembershipTest();
		AccessTest();
		SessionTest();
		AccountAccessTest();
		ActiveAccountTest();
	}

	/**
	 * Each record type keeps a changed field through update and is gone after delete.
	 */
	@Test
	public void updateDeleteTest() {
		// No try/catch here, so any exception from store, update or delete fails the test with its
		// own stack trace. The store's return value is ignored and user.id is read instead, so
		// this test relies on store writing the new id back into the object.
		User user = new User(0,"testValue",1,"before","testValue","testValue",Timestamp.valueOf("2016-11-01 00:00:00"));
		user.store(connection);
		user.userName = "after";
		user.update(connection);
		Assert.assertThat(new User(user.id, connection).userName, is("after"));
		user.delete(connection);
		Assert.assertThat(new User(user.id, connection).exists(), is(false));

		Organisation organisation = new Organisation(0,"testValue","before");
		organisation.store(connection);
		organisation.name = "after";
		organisation.update(connection);
		Assert.assertThat(new Organisation(organisation.id, connection).name, is("after"));
		organisation.delete(connection);
		Assert.assertThat(new Organisation(organisation.id, connection).exists(), is(false));

		Membership membership = new Membership(0,1,1,"before");
		membership.store(connection);
		membership.role = "after";
		membership.update(connection);
		Assert.assertThat(new Membership(membership.id, connection).role, is("after"));
		membership.delete(connection);
		Assert.assertThat(new Membership(membership.id, connection).exists(), is(false));

		// Access starts inactive and is switched to active, so the read-back value differs from
		// the stored one and can only pass if update wrote it.
		Access access = new Access(0,"testValue",1,"testValue","testValue","testValue",Timestamp.valueOf("2016-11-01 00:00:00"),false,"testValue");
		access.store(connection);
		access.active = true;
		access.update(connection);
		Assert.assertThat(new Access(access.id, connection).active, is(true));
		access.delete(connection);
		Assert.assertThat(new Access(access.id, connection).exists(), is(false));

		// Session goes the other way, from active to inactive, for the same reason.
		Session session = new Session(0,1,1,Timestamp.valueOf("2016-11-01 00:00:00"),Timestamp.valueOf("2016-11-01 00:00:00"),"testValue","testValue",true);
		session.store(connection);
		session.active = false;
		session.update(connection);
		Assert.assertThat(new Session(session.id, connection).active, is(false));
		session.delete(connection);
		Assert.assertThat(new Session(session.id, connection).exists(), is(false));

		AccountAccess accountAccess = new AccountAccess(0,1,1,"before");
		accountAccess.store(connection);
		accountAccess.role = "after";
		accountAccess.update(connection);
		Assert.assertThat(new AccountAccess(accountAccess.id, connection).role, is("after"));
		accountAccess.delete(connection);
		Assert.assertThat(new AccountAccess(accountAccess.id, connection).exists(), is(false));

		// The account changes from 1 to 2; reading 2 back shows that update wrote the new value
		// and did not insert a second row.
		ActiveAccount activeAccount = new ActiveAccount(0,1,1);
		activeAccount.store(connection);
		activeAccount.account = 2;
		activeAccount.update(connection);
		Assert.assertThat(new ActiveAccount(activeAccount.id, connection).account, is(2));
		activeAccount.delete(connection);
		Assert.assertThat(new ActiveAccount(activeAccount.id, connection).exists(), is(false));
	}

	/**
	 * The table's aggregate queries, paged and parameterised loads, storeNoId and clear, on rows of
	 * one user.
	 */
	@Test
	public void tableQueryTest() throws PukkaException {
		// One table object serves every query below, so each load replaces the rows that getNext
		// and getAsJSONArray read.
		SessionTable table = new SessionTable(connection);
		// User id 5150 marks this test's rows; the clear at the end removes them, so a rerun
		// starts from none as long as the previous run got that far.
		String mine = "userId = 5150";
		for (int organisation = 1; organisation <= 3; organisation++)
			new Session(0,5150,organisation,Timestamp.valueOf("2016-11-0" + organisation + " 00:00:00"),getNow(),"query","role",true).store(connection);
		// Over organisations 1, 2 and 3: count 3, sum 1+2+3 = 6, maximum 3, average 6 / 3 = 2.0.
		Assert.assertThat(table.getCount(mine), is(3));
		Assert.assertThat(table.getSum("organisation", mine), is(6));
		Assert.assertThat(table.getMax("organisation", mine), is(3));
		Assert.assertThat(table.getAverage("organisation", mine), is(2.0));
		// The latest of the three timestamps is the one stored for organisation 3.
		Assert.assertThat(table.getMaxTime("timestamp", mine), is(Timestamp.valueOf("2016-11-03 00:00:00")));
		// Sorted descending the rows run 3, 2, 1; the assertions below expect one row skipped and
		// one taken, leaving organisation 2.
		table.load(mine, "organisation desc", 1, 1);
		// A count between the load and the reading leaves the loaded rows in place.
		table.getCount(mine);
		// Only one row was loaded, so the second getNext must return null.
		Assert.assertThat(table.getNext().organisation, is(2));
		Assert.assertThat(table.getNext(), CoreMatchers.nullValue());
		// Fills the table with rows first, so the failing load that follows starts from a table
		// that is not empty.
		table.load(mine);
		// Assert.fail throws an AssertionError, which the RuntimeException catch below does not
		// catch, so a load that does not throw still fails the test.
		try {
			table.load("noSuchColumn = 1");
			Assert.fail("A failed load must not leave the rows of the one before");
		} catch (RuntimeException e) {
			Assert.assertThat(e.getMessage(), is("Error accessing data in database"));
		}
		// Placeholders are filled from the array in order, userId 5150 and organisation 1, so
		// exactly one of the three rows matches.
		table.load("userId = ? and organisation = ?", new Object[]{5150, 1});
		JSONArray rows = table.getAsJSONArray();
		Assert.assertThat(rows.length(), is(1));
		// The cast makes the matcher compare against the stored JSON value as an Object; keys are
		// the field names of the record.
		Assert.assertThat(rows.getJSONObject(0).get("organisation"), is((Object) 1));
		Assert.assertThat(rows.getJSONObject(0).get("sessionToken"), is((Object) "query"));
		// storeNoId takes the values list as raw SQL text; this fourth row has organisation 4,
		// raising the count from 3 to 4.
		table.storeNoId("0, 5150, 4, '2016-11-04 00:00:00', '2016-11-04 00:00:00', 'query', 'role', 1");
		Assert.assertThat(table.getCount(mine), is(4));
		// Removes every row that matches the where-clause, including the one added through
		// storeNoId.
		table.clear(mine);
		Assert.assertThat(table.getCount(mine), is(0));
	}

	/**
	 * Only memberships whose user is missing from the user table are orphans.
	 */
	@Test
	public void orphanTest() {
		// The stored user's returned id becomes the kept membership's user, so that membership
		// points at an existing user.
		User user = new User(0,"testValue",1,"member","testValue","testValue",Timestamp.valueOf("2016-11-01 00:00:00"));
		new Membership(0,user.store(connection),1,"kept").store(connection);
		// User id 987654 is assumed to have no row in the user table, which makes this membership
		// the orphan.
		new Membership(0,987654,1,"orphan").store(connection);
		MembershipTable table = new MembershipTable(connection);
		// The argument names the membership column whose value is looked up in the user table.
		table.loadOrphans("user");
		List<Membership> orphans = table.getAll();
		// Rows are identified by role, not id; orphan rows left by earlier runs or other tests may
		// also be in the list, so only the presence of the two roles is checked.
		Assert.assertThat(orphans.stream().anyMatch(membership -> membership.role.equals("orphan")), is(true));
		Assert.assertThat(orphans.stream().anyMatch(membership -> membership.role.equals("kept")), is(false));
	}

}
