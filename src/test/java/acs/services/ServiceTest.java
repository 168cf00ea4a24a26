/*
 * Drives the account services the way the container would, by building mock requests and
 * responses, calling service directly and reading what was written to the response body. One
 * static connection to the test database is opened before any test and is used by register, which
 * creates and activates users dated in the past. The login and organisationOf helpers turn service
 * answers into session tokens and organisation ids that later calls pass back as parameters. Each
 * test registers user names of its own.
 */
package acs.services;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import acs.userManagement.SessionManager;

import commons.ConnectionHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedStatic;

/**
 * Calls each service the way the container does, with a request and a response, against the test
 * database.
 */
public class ServiceTest {

    /**
     * Application name used for every registration, login and organisation created here.
     */
    private static final String APP = "serviceApp";
    private static Connection connection;

    @BeforeClass
    public static void preamble() {
        // The first connection fixes the database settings for the whole run, so the services
        // reach the test database too.
        connection = ConnectionHandler.getConnection("Test", "scripts/unitTest.properties");
    }

    /**
     * Answer of the servlet to a request with the method and the parameters given as name, value,
     * name, value, ...
     */
    private static String call(HttpServlet servlet, String method, String... parameters) throws Exception {
        // Shorthand for tests that never inspect headers: a fresh mock response is made and then
        // discarded.
        return call(servlet, method, mock(HttpServletResponse.class), parameters);
    }

    private static String call(HttpServlet servlet, String method, HttpServletResponse response, String... parameters) throws Exception {
        Map<String, String> values = new HashMap<>();
        // Parameters must come in name, value pairs; a repeated name keeps its last value.
        for (int i = 0; i < parameters.length; i += 2) {
            values.put(parameters[i], parameters[i + 1]);
        }
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getMethod()).thenReturn(method);
        // Names that were never given map to null, as getParameter returns for an absent
        // parameter, so services see missing fields the way they would in a real request.
        when(request.getParameter(anyString())).thenAnswer(invocation -> values.get(invocation.getArgument(0)));
        StringWriter body = new StringWriter();
        // Everything the service prints goes into body, which is read only after service returns.
        when(response.getWriter()).thenReturn(new PrintWriter(body, true));
        // service is the entry point the container calls, so the request method chooses the
        // handler just as in deployment.
        servlet.service(request, response);
        return body.toString();
    }

    /**
     * Registers and activates a user in a new organisation, ten minutes ago, so that any access
     * made now is newer.
     */
    private static int register(String userName, String password) throws Exception {
        // Dating creation and activation ten minutes back puts them before any session the test
        // then opens.
        Timestamp past = SessionManager.getMinutesAgo(10);
        SessionManager manager = new SessionManager(connection, true);
        int id = manager.createUser(APP, -1, userName, userName, userName + "@dev.null", past);
        // Activating with the token of a temporary access that carries the password is what lets
        // login succeed with that password afterwards.
        manager.activate(manager.createTemporaryAccess(id, APP, password, past).toString(), past, connection);
        return id;
    }

    /**
     * Session token of a login, or null when the login is refused.
     */
    private static String login(String userName, String password, String organisation) throws Exception {
        JSONObject answer = JSONObject.fromString(call(new LoginService(), "POST", "userName", userName, "password", password, "application", APP, "organisation", organisation));
        // Any answer without a success key, such as a refused password, becomes null, which the
        // tests check with nullValue.
        return answer.has("success") ? answer.getJSONObject("success").getString("sessionToken") : null;
    }

    private static int organisationOf(String session) throws Exception {
        // Takes the id of the first organisation in the GET list; for a user who has just
        // registered, that is the organisation created with the user.
        return JSONArray.fromString(call(new OrganisationService(), "GET", "session", session)).getJSONObject(0).getInt("id");
    }

    @Test
    public void registerTest() throws Exception {
        assertThat(call(new UserService(), "POST", "userName", "serviceUser", "application", APP, "name", "Service User", "email", "service@dev.null", "password", "pw"),
                containsString("{\"success\":{\"id\":"));
        assertThat(login("serviceUser", "pw", ""), notNullValue());
        // Without email and password the answer names email as the missing mandatory field.
        assertThat(call(new UserService(), "POST", "userName", "serviceUser2", "application", APP, "name", "Service User"),
                containsString("Mandatory Field email is missing in request"));
    }

    @Test
    public void loginAndSessionTest() throws Exception {
        register("loginUser", "pw");
        String session = login("loginUser", "pw", "");
        // Both a live and an unknown token are answered under success; only the reported status
        // differs, ACTIVE or NO_SESSION.
        assertThat(call(new LoginService(), "GET", "session", session), is("{\"success\":{\"session\":\"ACTIVE\"}}"));
        assertThat(call(new LoginService(), "GET", "session", "unknown"), is("{\"success\":{\"session\":\"NO_SESSION\"}}"));
        assertThat(login("loginUser", "wrong", ""), nullValue());
        // In Java source this name is login\User, which is unknown even though loginUser exists,
        // so the backslash is not dropped from the name.
        assertThat(call(new LoginService(), "POST", "userName", "login\\User", "password", "pw", "application", APP), containsString("Unknown user"));
        register("login\\Name", "pw");
        // Once a name containing a backslash is registered, it logs in like any other name.
        assertThat(login("login\\Name", "pw", ""), notNullValue());
    }

    @Test
    public void profileTest() throws Exception {
        register("profileUser", "pw");
        String profile = call(new UserService(), "GET", "session", login("profileUser", "pw", ""));
        assertThat(profile, containsString("\"userName\":\"profileUser\""));
        assertThat(profile, containsString("\"organisation\":\"My Organisation\""));
        // An unknown session is reported with its status, while an absent session parameter fails
        // as a missing mandatory field.
        assertThat(call(new UserService(), "GET", "session", "unknown"), containsString("Session Status NO_SESSION"));
        assertThat(call(new UserService(), "GET"), containsString("Mandatory Field session is missing in request"));
    }

    @Test
    public void passwordTest() throws Exception {
        register("passwordUser", "old");
        assertThat(call(new PasswordService(), "POST", "session", login("passwordUser", "old", ""), "password", "new"),
                is("{\"success\":{\"message\":\"Password updated\"}}"));
        assertThat(login("passwordUser", "new", ""), notNullValue());
        // After the change, only the new password is accepted.
        assertThat(login("passwordUser", "old", ""), nullValue());
    }

    @Test
    public void organisationGetTest() throws Exception {
        register("orgReader", "pw");
        register("orgStranger", "pw");
        String session = login("orgReader", "pw", "");
        assertThat(call(new OrganisationService(), "GET", "session", session), containsString("\"name\":\"My Organisation\""));
        int own = organisationOf(session);
        assertThat(call(new OrganisationService(), "GET", "session", session, "id", "" + own), containsString("\"id\":" + own));
        int other = organisationOf(login("orgStranger", "pw", ""));
        // Another user's organisation is reported as not existing rather than readable, even
        // though the id is valid.
        assertThat(call(new OrganisationService(), "GET", "session", session, "id", "" + other), containsString("No such organisation exists"));
    }

    @Test
    public void organisationPostTest() throws Exception {
        register("orgCreator", "pw");
        register("orgOutsider", "pw");
        String session = login("orgCreator", "pw", "");
        // Creating an organisation answers with its new id, which the next POST uses to rename it.
        JSONObject created = JSONObject.fromString(call(new OrganisationService(), "POST", "session", session, "application", APP, "name", "Team"))
                .getJSONObject("success");
        String id = "" + created.getInt("id");
        assertThat(call(new OrganisationService(), "POST", "session", session, "application", APP, "name", "Renamed", "id", id),
                containsString("\"name\":\"Renamed\""));
        assertThat(call(new OrganisationService(), "GET", "session", session, "id", id), containsString("\"name\":\"Renamed\""));
        // A user who is not part of the organisation gets an error of type DATA when posting with
        // its id.
        assertThat(call(new OrganisationService(), "POST", "session", login("orgOutsider", "pw", ""), "application", APP, "name", "Taken", "id", id),
                containsString("\"type\":\"DATA\""));
    }

    @Test
    public void inviteTest() throws Exception {
        register("inviter", "pw");
        register("invitee", "pw");
        String session = login("inviter", "pw", "");
        String organisation = "" + organisationOf(session);
        // Before the invite, logging in to the inviter's organisation is refused.
        assertThat(login("invitee", "pw", organisation), nullValue());
        assertThat(call(new InviteService(), "POST", "session", session, "user", "nobody"), containsString("No such user exists"));
        // Inviting by user name adds the invitee as a Member, after which the login with that
        // organisation succeeds.
        assertThat(call(new InviteService(), "POST", "session", session, "user", "invitee"), containsString("\"role\":\"Member\""));
        String inviteeSession = login("invitee", "pw", organisation);
        assertThat(inviteeSession, notNullValue());
        // A Member cannot invite, because inviting needs admin access.
        assertThat(call(new InviteService(), "POST", "session", inviteeSession, "user", "inviter"), containsString("No admin access"));
    }

    @Test
    public void inviteGetTest() throws Exception {
        register("memberLister", "pw");
        register("otherLister", "pw");
        String session = login("memberLister", "pw", "");
        String list = call(new InviteService(), "GET", "session", session);
        // A newly registered user holds the Admin role in their own organisation.
        assertThat(list, containsString("\"role\":\"Admin\""));
        String id = "" + JSONArray.fromString(list).getJSONObject(0).getInt("id");
        assertThat(call(new InviteService(), "GET", "session", session, "id", id), containsString("\"id\":" + id));
        // An invite id from another organisation is not shown to an outsider.
        assertThat(call(new InviteService(), "GET", "session", login("otherLister", "pw", ""), "id", id), containsString("No such invite exists"));
    }

    /**
     * Every connection a service opens is closed again, also when it answers with an error.
     */
    @Test
    public void connectionsClosedTest() throws Exception {
        // Registration and the first login happen before the static mock, so their connections are
        // not counted.
        register("closer", "pw");
        String session = login("closer", "pw", "");
        List<Connection> opened = new ArrayList<>();
        // CALLS_REAL_METHODS keeps every other static method of ConnectionHandler real; only the
        // one-argument getConnection is wrapped to record each real connection it returns.
        try (MockedStatic<ConnectionHandler> handler = mockStatic(ConnectionHandler.class, CALLS_REAL_METHODS)) {
            handler.when(() -> ConnectionHandler.getConnection(anyString())).thenAnswer(invocation -> {
                opened.add((Connection) invocation.callRealMethod());
                return opened.get(opened.size() - 1);
            });
            login("closer", "pw", "");
            login("nobody", "pw", "");
            call(new LoginService(), "GET", "session", session);
            call(new UserService(), "GET", "session", session);
            call(new PasswordService(), "POST", "session", "unknown", "password", "pw");
            call(new OrganisationService(), "GET", "session", "unknown");
            call(new OrganisationService(), "POST", "session", "unknown", "application", APP, "name", "Team");
            call(new InviteService(), "GET", "session", "unknown");
            call(new InviteService(), "POST", "session", session, "user", "nobody");
        }
        // Nine service calls are made inside the block and nine connections are expected, so each
        // call, including every failing one, opens exactly one.
        assertThat(opened.size(), is(9));
        for (Connection connection : opened) {
            // The recorded objects are the real connections, so isClosed reports their actual
            // state after the services finished.
            assertThat(connection.isClosed(), is(true));
        }
    }

    @Test
    public void preflightTest() throws Exception {
        HttpServletResponse response = mock(HttpServletResponse.class);
        // A preflight needs no parameters and no session.
        call(new UserService(), "OPTIONS", response);
        verify(response).setHeader("Access-Control-Allow-Origin", "*");
        // verify expects each header to be set exactly once.
        verify(response).setHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
    }
}
