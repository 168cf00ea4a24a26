/*
 * Registers users and opens, checks and closes sessions over one database connection, and
 * remembers the credentials and user from the last successful validate call. login checks the
 * newest access record for the application, the user's membership and the password, then stores a
 * new Session row carrying a random token. validate later finds that row by token, rejects closed
 * or timed-out sessions, fills in credentials and user, and refreshes the session timestamp.
 * logOut marks rows inactive. Because credentials and user are instance state, getCredentials and
 * getUser reflect only a validate call made earlier on the same instance.
 */
package acs.userManagement;

import commons.ConnectionHandler;
import commons.Credentials;
import commons.GenericTable;

import exceptionHandling.PukkaException;
import exceptionHandling.ServiceUsageException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;

import logger.Logger;

public class SessionManager {

    protected static Logger _log = new Logger("Session Manager");
    /**
     * Placeholder credentials used until validate succeeds; the arguments follow the order
     * validate uses: user id, organisation, role.
     */
    public static final Credentials Unvalidated = new Credentials(-1, -1, "None");
    private final boolean testMode;
    private Connection connection;
    /**
     * Replaced only when validate returns ACTIVE; a later failed validate does not reset it.
     */
    private Credentials credentials = Unvalidated;
    private User user = null;
    private final PasswordManager passwordManager;
    /**
     * Minutes after the session's timestamp at which validate reports EXPIRED.
     */
    private static final int SESSION_TIMEOUT = 120; // minutes

    //Create one for production, create one for tests


    public SessionManager() throws PukkaException {
        // Production setup, which takes its connection from ConnectionHandler and runs with
        // testMode false.
        this(ConnectionHandler.getConnection("Session Manager"), false);
    }

    public SessionManager(Connection connection ,boolean testMode) {
        this.connection = connection;
        this.testMode = testMode;
        this.passwordManager = new PasswordManager(testMode);
    }

    /**
     * The user name and email must each be unused within the same application, checked in that
     * order, so a taken name is reported before a taken email. organisationId -1 creates a new
     * organisation with the user as Admin; any other id must name an existing organisation, which
     * the user joins as Member. Returns the id that store gives the new user.
     */
    public int createUser(String application, int organisationId, String userName, String name, String email, Timestamp t)
            throws PukkaException, ServiceUsageException {
        //Check username and email not already in use
        User user = new User("userName = '"+GenericTable.escape(userName,50)+"' and application='" + GenericTable.escape(application,50) +"'", connection);
        if(user.exists())
            throw new ServiceUsageException("The username is already taken.");
        user = new User("email = '"+GenericTable.escape(email,50)+"' and application='" + GenericTable.escape(application,50) +"'", connection);
        if(user.exists())
            throw new ServiceUsageException("There already exists a user with the email address");

        Organisation organisation;

        String role = "Member";

        if(organisationId == -1) {
            // Create new Organization. Must have at least one
            organisation = new Organisation(0, application,"My Organisation");
            role = "Admin";
            // Stored before the user is built, because the user and the membership read
            // organisation.id.
            organisation.store(this.connection);
        } else {
           //Attach to existing organization
            organisation = new Organisation("id =" + organisationId, connection);
            if (!organisation.exists())
                throw new ServiceUsageException("No such organisation exists");

        }

        // The id 0 is a placeholder; store overwrites user.id with the stored key.
        user = new User(0, application, organisation.id, userName, name, email, t);
        int id = user.store(this.connection);
        // Runs after store so that the membership is built from the user's stored id.
        createMembership(user, organisation, role);
        return id;
    }

    /**
     * Makes a fresh random token and passes its text to PasswordManager with the password, then
     * returns the same token to the caller.
     */
    public SessionToken createTemporaryAccess(int userId, String application, String password, Timestamp now) {
        SessionToken accessToken = new SessionToken();
        passwordManager.createTemporaryAccess(userId, application, accessToken.toString(), password, now, connection);
        return accessToken;
    }

    // No mail is sent; the link is built but the result is always false
    public boolean sentActivationMail(int user, String validationURL, SessionToken accessToken) {
        createActivationLink(validationURL, user, accessToken);
        return false;
    }


    private String createActivationLink(String validationURL, int user, SessionToken accessToken) {
        return "https://" + validationURL + "?user=" + user + "&accessToken=" + accessToken;
    }


    /**
     * Returns null as soon as one check fails. The checks run in this order: a membership exists,
     * an access record exists, the access is active, the user belongs to the chosen organisation,
     * and the password matches. Only when every check passes is a session stored and its token
     * returned.
     */
    public SessionToken login(User user, String password, String application, int organisation, Timestamp timestamp ) {
        _log.info("Login. Application: " + application + "organization: " + organisation);

        PasswordManager passwordManager = new PasswordManager(testMode);
        AccessTable table = new AccessTable(connection);
        // Only the newest access row for this user and application is used, ordered by activation
        // descending with a limit of 1.
        table.load("userId="+user.id + " and application='"+GenericTable.escape(application,50)+"'", "activation desc", 1);
        Access access = table.getNext();
        // Without an organisation the role comes from the membership of the home organisation,
        // which the session opens for.
        String filter = getMemberShipFilter(user, organisation != -1 ? organisation : user.organisation);
        Membership ms = new Membership(filter, connection);
        if(!ms.exists()) {
            _log.info(" -- No membership for user " + user.name + " to organization " + organisation + " (revoked?)");
            return null;
        }
        if(access == null || !access.exists()) {
            _log.info(" -- No access for user " + user.name + "( id " + user.id + ") for application '" + application + "'");
            return null;
        }
        _log.info("Got access role: " + access.role);
        if (!access.active) {
            _log.info( " -- User is not active");
            return null;
        }
        // A negative organisation selects the home organisation, so organisation -1 with
        // user.organisation 4 opens the session for organisation 4.
        int activeOrganisation = organisation >=0 ? organisation : user.organisation;
        if(!accessOrganisation(user, activeOrganisation)) {
            _log.info(" -- Not authorized for organisation " + organisation);
            return null;
        }
        if(passwordManager.authenticate(password, access.password, access.salt) ) {
            //create and return a session token
            SessionToken token =  new SessionToken();
            // Both timestamps start at the login time, and the role comes from the membership
            // found above.
            Session session = new Session(0, user.id, activeOrganisation, timestamp, timestamp, token.toString(), ms.role, true);
            session.store(connection);
            _log.info("Successfully Created session for user " + user.name);
            return token;
        } else {
            _log.info("Failed password match");
            return null;
        }
    }


    /**
     * For user 9 and organisation 4 this gives "user= 9 and organisation = 4"; for organisation -1
     * it gives only "user= 9", which matches any membership of that user.
     */
    private String getMemberShipFilter(User user, int organisation) {
        String filter = "user= "+ user.id;
        if(organisation != -1) {
            filter += " and organisation = " + organisation;
        }
        return filter;
    }


    /**
     * Loads the newest session row for the token by timestamp, then checks in order: a missing row
     * gives NO_SESSION, an inactive row gives LOGGED_OUT, and a timed-out row gives EXPIRED. An
     * inactive session reports LOGGED_OUT even when it has also timed out.
     */
    public SessionStatus validate(SessionToken sessionToken) {
        if(sessionToken == null)
            return SessionStatus.NO_SESSION;
        SessionTable table = new SessionTable(connection);
        table.load("sessionToken = '"+GenericTable.escape(sessionToken.toString(),50)+"'", "timestamp desc", 1);
        Session activeSession = table.getNext();
        if(activeSession == null){
            System.out.println( "No session");
            return SessionStatus.NO_SESSION;
        }
        if(!activeSession.active){
            System.out.println( "Session closed");
            return SessionStatus.LOGGED_OUT;
        }
        if(timedOut(activeSession)) {
            System.out.println( "Session expired");
            return SessionStatus.EXPIRED;
        }

        // On a match the session's user, organisation and role become this manager's credentials,
        // and the timestamp refresh restarts the timeout window.
        if(sessionToken.toString().equals(activeSession.sessionToken)) {
            credentials = new Credentials(activeSession.userId,activeSession.organisation, activeSession.role);
            user = new User("id = " + activeSession.userId, connection);
            updateAccess(sessionToken);
            return SessionStatus.ACTIVE;
        }
        System.out.println( "Access attempt with wrong token");
        return SessionStatus.NO_SESSION;
    }

    /**
     * Reloads the session row by token and sets its timestamp to now. timedOut measures from that
     * value, so each call restarts the 120-minute window. A row for the token must exist, since a
     * null from getNext is dereferenced directly.
     */
    public void updateAccess(SessionToken sessionToken) {
        SessionTable table = new SessionTable(connection);
        table.load("sessionToken = '"+GenericTable.escape(sessionToken.toString(),50)+"'", "timestamp desc", 1);
        Session activeSession = table.getNext();
        activeSession.timestamp = getMinutesAgo(0);
        activeSession.update(connection);
    }

    /**
     * The session expires when its timestamp is earlier than now minus 120 minutes; for example, a
     * timestamp of 10:00 checked at 12:01 gives a cut time of 10:01, so it is expired.
     */
    private boolean timedOut(Session activeSession) {
        Timestamp cutTime = getMinutesAgo(SESSION_TIMEOUT);
        return activeSession.timestamp.before(cutTime);
    }

    /**
     * The row must match both the user id and the token. An already inactive session reports
     * EXPIRED, and only an active one is closed and reported as LOGGED_OUT.
     */
    public SessionStatus logOut(long userId, SessionToken token) {
        Session session = new Session("userId = "+userId+" and sessionToken = '"+GenericTable.escape(token.toString(),50)+"'",connection);
        if(!session.exists())
            return SessionStatus.NO_SESSION;
        if(!session.active)
            return SessionStatus.EXPIRED;
        session.active = false;
        session.update(connection);
        return SessionStatus.LOGGED_OUT;
    }

    /**
     * Closes only the user's newest session by timestamp, leaving older rows unchanged, and
     * returns quietly when the user has none.
     */
    public void logOut(long user) {
        SessionTable table = new SessionTable(connection);
        table.load("userId = "+user, "timestamp desc", 1);
        Session session = table.getNext();
        if(session == null)
            return;
        session.active = false;
        session.update(connection);

    }

    /**
     * Still Unvalidated unless validate has returned ACTIVE on this instance.
     */
    public Credentials getCredentials() {
        return credentials;
    }

    public User getUser() {
        return user;
    }

    /**
     * Subtracts minutes*60*1000 milliseconds from the current time, so 120 minutes gives 7,200,000
     * ms. The product is an int and stays in range up to 35791 minutes.
     */
    public static Timestamp getMinutesAgo(int minutes) {
        Calendar calendar = Calendar.getInstance();
        return new Timestamp(calendar.getTime().getTime() - minutes*60*1000);
    }

    /**
     * Looks for an inactive access row whose activation code matches. It sets the row active,
     * stamps the activation time and overwrites the code, so the same code finds nothing next
     * time. Returns false when no row matches, otherwise the result of update. It works on the
     * connection passed in, not the manager's own.
     */
    public boolean activate(String activationCode, Timestamp t, Connection connection) {
        System.out.println(" -- Create access for user");
        Access tempAccess = new Access("activationCode='" +GenericTable.escape(activationCode,50)+"' and active=0", connection);
        if (!tempAccess.exists()) {
            _log.warn("Could not activate code ''. No temporary account found");
            return false;
        }
        tempAccess.active = true;
        tempAccess.activation = t;
        tempAccess.activationCode = "...";
        _log.info("Activated user " + tempAccess.userId);
        return tempAccess.update(connection);
    }

    /**
     * id 0 is passed as a placeholder, and the membership is stored on the manager's connection.
     */
    public Membership createMembership(User user, Organisation organisation, String role) {
        Membership membership = new Membership(0, user.id, organisation.id, role);
        membership.store(connection);
        return membership;
    }

    /**
     * True when any membership row links the user to the organisation; its role is not checked.
     */
    private boolean accessOrganisation(User user, int organisation) {
        
        Membership membership = new Membership("user=" +user.id+ " and organisation=" + organisation, connection);
        return membership.exists();
    }


}
