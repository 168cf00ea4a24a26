/*
 * Sets a new password for the signed-in user; GET does exactly what POST does. After the session
 * is validated, PasswordManager creates a temporary access under a fresh token with the new
 * password, and the shared activate helper then switches that access on. The result is always
 * written as an ActionOutcome JSON, including when an exception occurs, instead of going through
 * returnError.
 */
package acs.services;

import acs.userManagement.PasswordManager;
import acs.userManagement.SessionToken;
import acs.userManagement.User;

import commons.ActionOutcome;
import commons.ConnectionHandler;
import commons.Credentials;

import exceptionHandling.ServiceUsageException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import logger.Logger;

@WebServlet(value = {"/Password"})
public class PasswordService extends PukkaACSServlet {

    private static Logger _log = new Logger("PasswordService");

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doPost(req, resp);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {

            _log.info("In PasswordService/POST");
            connection = ConnectionHandler.getConnection("POST Password");

            Credentials credentials = getValidatedUser(req, resp, connection);
            // A negative user means the session error has already been written.
            if (credentials.getUser() < 0) { return; }

            String _password = getMandatoryString("password", req);

            setRespHeaders(resp, 0);
            resp.setContentType("application/json");

            ActionOutcome result = _PasswordAction(_password, credentials, connection);

            _log.debug(" -- Returning " + result.toString());
            resp.getWriter().write(result.toJSON().toString());
        } catch (ServiceUsageException e) {
            _log.exception(e);
            // Service usage errors become an error outcome carrying the exception's message.
            resp.getWriter().write(new ActionOutcome(ActionOutcome.Outcome.error, e.getMessage()).toJSON().toString());
        } catch (Exception e) {
            _log.exception(e);
            resp.getWriter().write(new ActionOutcome(ActionOutcome.Outcome.error, "Something went wrong. See the logs").toJSON().toString());
        } finally {
            close(connection);
        }
    }

    public ActionOutcome _PasswordAction(String _password, Credentials credentials, Connection connection) throws ServiceUsageException {

        int userId = credentials.getUser();
        // The application is read from the stored user record, not from the request.
        String application = new User(userId, connection).application;
        Timestamp executionTime = getNow();
        // The freshly generated token serves as the activation code that links the temporary
        // access to the activate call.
        SessionToken accessToken = new SessionToken();
        PasswordManager pwdManager = new PasswordManager(true);
        boolean success = pwdManager.createTemporaryAccess(userId, application, accessToken.toString(), _password, executionTime, connection);
        // The non-short-circuit &= means activate runs even if creating the access failed. The
        // outcome is success only when both steps return true; for example, true & false gives
        // false.
        success &= activate(application, accessToken, executionTime, connection);
        if(success) {
            return new ActionOutcome(ActionOutcome.Outcome.success, "Password updated");
        } else {
            return new ActionOutcome(ActionOutcome.Outcome.error, "Failed to update password");
        }
    }
}
