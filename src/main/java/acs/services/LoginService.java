/*
 * Handles sign-in. GET reports the status of an existing session token. POST checks a user name
 * and password and returns the user id and a new session token. Unlike the other services here,
 * neither handler needs a validated session first. A ServiceUsageException is answered with 400
 * and any other exception with 500, while an unknown user or a refused login is answered with 200
 * and an error message.
 */
package acs.services;

import acs.userManagement.SessionManager;
import acs.userManagement.SessionStatus;
import acs.userManagement.SessionToken;
import acs.userManagement.User;
import acs.userManagement.UserTable;

import commons.ConnectionHandler;

import exceptionHandling.ServiceUsageException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

@WebServlet(value = {"/Login"})
public class LoginService extends PukkaACSServlet {

    private static final boolean Trace = true;

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {
            _log.info("In LoginService/GET");
            // The token is parsed before a connection is opened. A missing "session" parameter
            // therefore fails while the connection is still null, which close tolerates.
            SessionToken sessionToken = new SessionToken(getMandatoryString("session", req));
            connection = ConnectionHandler.getConnection("Login Service");
            SessionManager sessionManager = new SessionManager(connection, true);

                // Whatever status comes back, active or not, it is written as text under
                // "success"; this handler does not reject inactive sessions.
                SessionStatus status = sessionManager.validate(sessionToken);
                resp.getWriter().write(new JSONObject().put("success",
                                new JSONObject().put("session", status.toString())).toString());

        } catch (ServiceUsageException e) {
            returnError("Error in User Service: " + e.getMessage(), HttpServletResponse.SC_BAD_REQUEST, resp);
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

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {
            _log.info("In LoginService/POST");
            String userName = getMandatoryString("userName", req);
            String password = getMandatoryString("password", req);
            String application = getMandatoryString("application", req);
            // The organisation is optional, defaults to -1 and is cast to int when passed to
            // login.
            long organisation = getOptionalLong("organisation", req, -1);
            connection = ConnectionHandler.getConnection("Login Service");
            Timestamp now = getNow();


            UserTable users = new UserTable(connection);
            // The lookup uses only the user name; the application is passed on to login
            // separately.
            users.load("username = ?", new Object[]{userName});
            User user = users.getNext();
            if (user == null) {
                returnError("Unknown user", HttpServletResponse.SC_OK, resp);
                // Returning from inside try skips the content type and headers set after the try
                // block, so the buffer is flushed here explicitly; finally still closes the
                // connection.
                resp.flushBuffer();
                return;
            }

            SessionManager sessionManager = new SessionManager(connection, true);
            SessionToken sessionToken = sessionManager.login(user, password, application, (int)organisation, now);
                // A null token means login refused the credentials. This is reported with status
                // 200, as with an unknown user.
                if (sessionToken == null) {
                    returnError("Wrong username/password", HttpServletResponse.SC_OK, resp);
                    resp.flushBuffer();
                    return;
                }

            // The success body carries the numeric user id and the token in string form.
            resp.getWriter().write(new JSONObject().put("success",
                            new JSONObject().put("user", user.id).put("sessionToken", sessionToken.toString())).toString());

        } catch (ServiceUsageException e) {
            returnError("Error in User Service: " + e.getMessage(), HttpServletResponse.SC_BAD_REQUEST, resp);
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

}
