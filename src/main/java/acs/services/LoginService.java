package acs.services;

import acs.userManagement.SessionManager;
import acs.userManagement.SessionStatus;
import acs.userManagement.SessionToken;
import acs.userManagement.User;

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
        try {
            _log.info("In LoginService/GET");
            SessionToken sessionToken = new SessionToken(getMandatoryString("session", req));
            Connection connection = ConnectionHandler.getConnection("Login Service");
            SessionManager sessionManager = new SessionManager(connection, true);

                SessionStatus status = sessionManager.validate(sessionToken);
                resp.getWriter().write(new JSONObject().put("success",
                                new JSONObject().put("session", status.toString())).toString());

        } catch (ServiceUsageException e) {
            returnError("Error in User Service: " + e.getMessage(), HttpServletResponse.SC_BAD_REQUEST, resp);
        } catch (Exception e) {
            e.printStackTrace();
            returnError("Error in User Service", HttpServletResponse.SC_INTERNAL_SERVER_ERROR, resp);
        }
        resp.setContentType("application/json");
        setRespHeaders(resp,0);
        resp.flushBuffer();
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        try {
            _log.info("In LoginService/POST");
            String userName = getMandatoryString("userName", req);
            String password = getMandatoryString("password", req);
            String application = getMandatoryString("application", req);
            long organisation = getOptionalLong("organisation", req, -1);
            Connection connection = ConnectionHandler.getConnection("Login Service");
            Timestamp now = getNow();


            // Quotes are doubled so the user name cannot break out of the SQL literal
            User user = new User("username = '" + userName.replace("'", "''") + "'", connection);
            if (!user.exists()) {
                returnError("Unknown user", HttpServletResponse.SC_OK, resp);
                resp.flushBuffer();
                return;
            }

            SessionManager sessionManager = new SessionManager(connection, true);
            SessionToken sessionToken = sessionManager.login(user, password, application, (int)organisation, now);
                if (sessionToken == null) {
                    returnError("Wrong username/password", HttpServletResponse.SC_OK, resp);
                    resp.flushBuffer();
                    return;
                }

            resp.getWriter().write(new JSONObject().put("success",
                            new JSONObject().put("user", user.id).put("sessionToken", sessionToken.toString())).toString());

        } catch (ServiceUsageException e) {
            returnError("Error in User Service: " + e.getMessage(), HttpServletResponse.SC_BAD_REQUEST, resp);
        } catch (Exception e) {
            e.printStackTrace();
            returnError("Error in User Service", HttpServletResponse.SC_INTERNAL_SERVER_ERROR, resp);
        }
        resp.setContentType("application/json");
        setRespHeaders(resp,0);
        resp.flushBuffer();
    }

}
