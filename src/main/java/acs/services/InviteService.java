/*
 * Serves organisation memberships as invites at /Invite. Both handlers open a connection, validate
 * the session token through getValidatedUser, return early when that yields a negative user, and
 * close the connection in finally on every path. GET lists the memberships of the caller's
 * organisation, or returns the one whose id is given. POST finds a user by user name inside the
 * caller's application and, once admin rights are confirmed, adds that user to an organisation
 * with the role "Member". Service usage errors are reported with their type name and status 200,
 * so clients must read the body to tell success from failure.
 */
package acs.services;

import acs.userManagement.Membership;
import acs.userManagement.MembershipTable;
import acs.userManagement.Organisation;
import acs.userManagement.SessionManager;
import acs.userManagement.User;
import acs.userManagement.UserTable;

import commons.ConnectionHandler;
import commons.Credentials;

import exceptionHandling.ServiceUsageException;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import logger.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@WebServlet(value = {"/Invite"})
public class InviteService extends PukkaACSServlet {

    private static Logger _log = new Logger("InviteService");

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {
            _log.info("In InviteService/GET");
            connection = ConnectionHandler.getConnection("GET Invite");
            Credentials credentials = getValidatedUser(req, resp, connection);
            // A negative user means getValidatedUser has already written the error response, so
            // nothing more may be written here.
            if (credentials.getUser() < 0) { return; }

            // The optional id arrives as a long and is cast to int; -1 is the default and means
            // that no id was sent.
            int _id = (int) getOptionalLong("id", req, -1);

            setRespHeaders(resp, 0);
            resp.setContentType("application/json");

            // The two branches answer in different shapes: the list is written as a bare JSON
            // array, while a single invite is wrapped under "success".
            if (_id == -1) {
                JSONObject result = _InviteGetFunction(_id, credentials, connection);
                JSONArray all = result.getJSONArray("list");
                _log.debug(" -- Returning " + all.length() + " elements");
                resp.getWriter().write(all.toString());
            } else {
                JSONObject result = _InviteGetFunction(_id, credentials, connection);
                System.out.println(" -- Returning " + result.toString());
                resp.getWriter().write(new JSONObject().put("success", result).toString());
            }

        } catch (ServiceUsageException e) {
            _log.error(" -- Service Usage Error: " + e.getMessage());
            // Errors still use status 200; the message and the exception's type name carry the
            // failure.
            returnError(e.getMessage(), e.getType().name(), HttpServletResponse.SC_OK, resp);
        } catch (Exception e) {
            e.printStackTrace();
            returnError("Something went wrong. See the logs", HttpServletResponse.SC_OK, resp);
        } finally {
            close(connection);
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {
            _log.info("In InviteService/POST");
            connection = ConnectionHandler.getConnection("POST Invite");
            Credentials credentials = getValidatedUser(req, resp, connection);
            if (credentials.getUser() < 0) { return; }

            int _id = (int) getOptionalLong("id", req, -1);
            String _user = getMandatoryString("user", req);

            JSONObject result = _InvitePostFunction(_id, _user, credentials, connection);
            _log.debug(" -- Returning " + result.toString());
            resp.getWriter().write(new JSONObject().put("success", result).toString());
        }  catch (ServiceUsageException e) {
            _log.error(" -- Service Usage Error: " + e.getMessage());
            returnError(e.getMessage(), e.getType().name(), HttpServletResponse.SC_OK, resp);
        }catch (Exception e) {
            e.printStackTrace();
            returnError("Something went wrong. See the logs", HttpServletResponse.SC_OK, resp);
        } finally {
            close(connection);
        }
        setRespHeaders(resp, 0);
        resp.setContentType("application/json");
    }


    // Both queries are limited to the caller's organisation from the credentials. An id that
    // belongs to another organisation therefore gives "No such invite exists" rather than the
    // record.
    public JSONObject _InviteGetFunction(int _id, Credentials credentials, Connection connection) throws ServiceUsageException {
        MembershipTable table = new MembershipTable(connection);
        if (_id == -1) {
            table.load("organisation = ?", new Object[]{credentials.getOrganisation()});
            return new JSONObject().put("list", table.getAsJSONArray());
        }
        table.load("id = ? and organisation = ?", new Object[]{_id, credentials.getOrganisation()});
        Membership membership = table.getNext();
        if (membership == null) {
            throw new ServiceUsageException("No such invite exists");
        }
        return membership.toJSON();
    }

    public JSONObject _InvitePostFunction(int _id, String _user, Credentials credentials, Connection connection) throws ServiceUsageException {
        // With no id the caller's own organisation is used; otherwise the id itself is taken as
        // the organisation id. For example, id=7 targets organisation 7.
        int organisation = _id == -1 ? credentials.getOrganisation() : _id;
        // The admin check runs before any user lookup, so a caller without admin rights fails
        // before the user name is checked.
        requireAdmin(credentials, organisation, connection);
        UserTable table = new UserTable(connection);
        // The user is matched by name only within the caller's application, which is read by
        // loading the caller's own User. The same name in another application is not found.
        table.load("userName = ? and application = ?", new Object[]{_user, new User(credentials.getUser(), connection).application});
        User user = table.getNext();
        if (user == null) {
            throw new ServiceUsageException("No such user exists");
        }
        // Every invited user joins with the role "Member"; the new membership is returned as JSON.
        return new SessionManager(connection, true).createMembership(user, new Organisation(organisation, connection), "Member").toJSON();
    }
}
