/*
 * Base class for the access-control servlets. It adds session validation, an admin-membership
 * check, null-tolerant connection closing and activation of pending access records. Services call
 * getValidatedUser first and stop when it yields a negative user, and they call close in finally.
 */
package acs.services;

import acs.userManagement.Access;
import acs.userManagement.Membership;
import acs.userManagement.MembershipTable;
import acs.userManagement.SessionManager;
import acs.userManagement.SessionStatus;
import acs.userManagement.SessionToken;

import commons.Credentials;
import commons.PukkaServlet;

import exceptionHandling.ServiceUsageException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PukkaACSServlet extends PukkaServlet {

    protected static final boolean requireActivation = false;
    protected static final boolean fakeMatch = true;

    /**
     * Reads the mandatory "session" parameter and validates it. Any status other than ACTIVE
     * writes an error with status 200 and returns SessionManager.Unvalidated, so callers must stop
     * without writing more. When the session is active, the credentials come from the same
     * SessionManager that just validated the token.
     */
    protected Credentials getValidatedUser(HttpServletRequest req, HttpServletResponse resp, Connection connection) throws ServiceUsageException, IOException {
        String token = this.getMandatoryString("session", req);
        SessionManager sessionManager = new SessionManager(connection, true);
        SessionToken sessionToken = new SessionToken(token);

        SessionStatus status = sessionManager.validate(sessionToken);
        if(status != SessionStatus.ACTIVE) {
            _log.info(" -- Failed validation");
            returnError("Session Status " + status.toString(), HttpServletResponse.SC_OK, resp);
            return SessionManager.Unvalidated;
        } else {
            return sessionManager.getCredentials();
        }
    }

    /**
     * Refuses a user who holds no membership with admin access to the organisation.
     */
    protected void requireAdmin(Credentials credentials, int organisation, Connection connection) throws ServiceUsageException {
        MembershipTable table = new MembershipTable(connection);
        table.load("user = ? and organisation = ?", new Object[]{credentials.getUser(), organisation});
        Membership membership = table.getNext();
        // Admin rights are judged from the membership's own role by building Credentials from it.
        // If there is no membership for this user and organisation, the result is the same
        // refusal.
        if (membership == null || !new Credentials(membership.user, membership.organisation, membership.role).hasAdminAccess()) {
            throw new ServiceUsageException("No admin access to organisation " + organisation);
        }
    }

    /**
     * Closes the connection a service opened, if it got one.
     */
    protected static void close(Connection connection) {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            _log.exception(e);
        }
    }

    /**
     * Finds the inactive Access whose activationCode equals the token and returns false if there
     * is none. Otherwise it marks the access active, records the time and replaces the code.
     * Because the query requires that exact code and active=0, the same token cannot be matched a
     * second time. The return value is the update's result.
     */
    protected boolean activate(String application, SessionToken activation, Timestamp time, Connection connection) {
        _log.info(" -- Create access for user");
        Access tempAccess = new Access("activationCode='" + activation.toString() + "' and active=0", connection);
        if (!tempAccess.exists()) {
            return false;
        }
        tempAccess.active = true;
        tempAccess.activation = time;
        tempAccess.activationCode = "...";
        return tempAccess.update(connection);
    }


}
