/*
 * Serves user records at /User. GET returns the signed-in user's record with the organisation's
 * name added. POST registers a new user without needing a session: it creates the user, creates a
 * temporary access holding the password, and activates that access one second later. A
 * PukkaException is answered with status 500, a ServiceUsageException with its message and status
 * 200, and any other exception with 500.
 */
package acs.services;

import acs.userManagement.Organisation;
import acs.userManagement.SessionManager;
import acs.userManagement.SessionToken;
import acs.userManagement.User;

import commons.ConnectionHandler;
import commons.Credentials;

import exceptionHandling.PukkaException;
import exceptionHandling.ServiceUsageException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

@WebServlet(value = {"/User"})
public class UserService extends PukkaACSServlet {

    private static final boolean Trace = true;

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {
            _log.info("In UserService/GET");
            connection = ConnectionHandler.getConnection("GET User");
            Credentials credentials = getValidatedUser(req, resp, connection);
            // A negative user means the session error has already been written.
            if (credentials.getUser() < 0) { return; }

            JSONObject user = this.getUser(credentials, connection);
            System.out.println(" -- User: " + user.toString());
            resp.getWriter().write(new JSONObject().put("success", user).toString());
        } catch (PukkaException e) {
            e.printStackTrace();
            returnError("Error in User Service", HttpServletResponse.SC_INTERNAL_SERVER_ERROR, resp);
        } catch (ServiceUsageException e){
            e.printStackTrace();
            returnError(e.getMessage(), HttpServletResponse.SC_OK, resp);
        } catch (Exception e) {
            e.printStackTrace();
            returnError("Error in User Service", HttpServletResponse.SC_INTERNAL_SERVER_ERROR, resp);
        } finally {
            close(connection);
        }
        setRespHeaders(resp, 0);
        resp.setContentType("application/json");
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {
            System.out.println("In UserService/POST");

            String userName = getMandatoryString("userName", req);
            String application = getMandatoryString("application", req);
            String name = getMandatoryString("name", req);
            String email = getMandatoryString("email", req);
            // The password is optional and is passed on as received, which may be null.
            String password = getOptionalString("password", req);
            // The organisation defaults to -1 when absent.
            int organisation = (int)getOptionalLong("organisation", req, -1);

            Timestamp now = getNow();
            connection = ConnectionHandler.getConnection("/POST UserService");

            SessionManager manager = new SessionManager(connection, true);
            int userId = manager.createUser(application, organisation, userName, name,
                    email, now);
            SessionToken accessToken = manager.createTemporaryAccess(userId, application, password, now);
            boolean sentEmail = false;
            // Activation is stamped one second after the creation time; for example, a creation
            // time of 10:00:00.000 gives 10:00:01.000.
            Timestamp activationTime = new Timestamp (now.getTime()+1000);
            // The boolean from activate is not checked, so the response reports success whenever
            // no exception occurs. The "sent" flag is always false.
            activate(application, accessToken, activationTime, connection);
            resp.getWriter().write(new JSONObject().put("success", new JSONObject().put("id", userId).put("sent", sentEmail)).toString());
        } catch(PukkaException e) {
            e.printStackTrace();
            returnError("Error in User Service", HttpServletResponse.SC_INTERNAL_SERVER_ERROR, resp);
        } catch (ServiceUsageException e) {
            returnError(e.getMessage(), HttpServletResponse.SC_OK, resp);
        } catch (Exception e) {
            e.printStackTrace();
            returnError("Error in User Service", HttpServletResponse.SC_INTERNAL_SERVER_ERROR, resp);
        } finally {
            close(connection);
        }
        resp.setContentType("application/json");
        setRespHeaders(resp,0);
        resp.flushBuffer();
    }

    // Loads the user by id from the credentials and takes its JSON form. It then puts the
    // organisation's name under the key "organisation", which replaces any value toJSON may have
    // stored under that key.
    public JSONObject getUser(Credentials credentials, Connection connection) throws PukkaException {
        User user = new User("id=" + credentials.getUser(), connection);

        JSONObject userObject = user.toJSON();
        Organisation organisation = new Organisation("id = " + credentials.getOrganisation(), connection);
        userObject.put("organisation", organisation.name);
        return userObject;
    }
}
