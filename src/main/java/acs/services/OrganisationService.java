/*
 * Serves organisations at /Organisation. GET returns only organisations the caller is a member of:
 * all of them when no id is given, or the one with that id. POST without an id creates an
 * organisation and makes the caller its "Admin". POST with an id requires admin membership and
 * then updates that organisation from the request values. Both handlers validate the session
 * first, return early on a negative user, report service usage errors with status 200 and close
 * the connection in finally.
 */
package acs.services;

import acs.userManagement.Organisation;
import acs.userManagement.OrganisationTable;
import acs.userManagement.SessionManager;
import acs.userManagement.User;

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

@WebServlet(value = {"/Organisation"})
public class OrganisationService extends PukkaACSServlet {

    private static Logger _log = new Logger("OrganisationService");

    /**
     * Restriction on organisations to those the user given as parameter is a member of.
     */
    private static final String MEMBER_OF = "id in (select organisation from membership where user = ?)";

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Connection connection = null;
        try {
            _log.info("In OrganisationService/GET");
            connection = ConnectionHandler.getConnection("GET Organisation");
            Credentials credentials = getValidatedUser(req, resp, connection);
            // A negative user means the validation error has already been written.
            if (credentials.getUser() < 0) { return; }

            int _id = (int) getOptionalLong("id", req, -1);

            setRespHeaders(resp, 0);
            resp.setContentType("application/json");

            // The list is written as a bare JSON array, while a single organisation is wrapped
            // under "success".
            if (_id == -1) {
                JSONObject result = _OrganisationGetFunction(_id, credentials, connection);
                JSONArray all = result.getJSONArray("list");
                _log.debug(" -- Returning " + all.length() + " elements");
                resp.getWriter().write(all.toString());
            } else {
                JSONObject result = _OrganisationGetFunction(_id, credentials, connection);
                System.out.println(" -- Returning " + result.toString());
                resp.getWriter().write(new JSONObject().put("success", result).toString());
            }

        } catch (ServiceUsageException e) {
            _log.error(" -- Service Usage Error: " + e.getMessage());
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
            _log.info("In OrganisationService/POST");
            connection = ConnectionHandler.getConnection("POST Organisation");
            Credentials credentials = getValidatedUser(req, resp, connection);
            if (credentials.getUser() < 0) { return; }

            int _id = (int) getOptionalLong("id", req, -1);
            // Application and name are both mandatory, for updates as well as for creation.
            String _application = getMandatoryString("application", req);
            String _name = getMandatoryString("name", req);

            JSONObject result = _OrganisationPostFunction(_id, _application, _name, credentials, connection);
            _log.debug(" -- Returning " + result.toString());
            resp.getWriter().write(new JSONObject().put("success", result).toString());
        } catch (ServiceUsageException e) {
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


    public JSONObject _OrganisationGetFunction(int _id, Credentials credentials, Connection connection) throws ServiceUsageException {
        OrganisationTable table = new OrganisationTable(connection);
        if (_id == -1) {
            table.load(MEMBER_OF, new Object[]{credentials.getUser()});
            return new JSONObject().put("list", table.getAsJSONArray());
        }
        // The parameters bind in order: the organisation id first, then the user id for the
        // MEMBER_OF subquery. For example, {5, 12} asks for organisation 5 only if user 12 is a
        // member of it.
        table.load("id = ? and " + MEMBER_OF, new Object[]{_id, credentials.getUser()});
        Organisation organisation = table.getNext();
        if (organisation == null) {
            throw new ServiceUsageException("No such organisation exists");
        }
        return organisation.toJSON();
    }

    public JSONObject _OrganisationPostFunction(int _id, String _application, String _name, Credentials credentials, Connection connection) throws ServiceUsageException {
        // A new organisation is built with id 0. For an update, the object is built only from the
        // request's id, application and name.
        Organisation organisation = new Organisation(_id == -1 ? 0 : _id, _application, _name);
        if (_id == -1) {
            // The organisation is stored before the membership is created, and the creator becomes
            // "Admin", so later updates by that user pass requireAdmin.
            organisation.store(connection);
            new SessionManager(connection, true).createMembership(new User(credentials.getUser(), connection), organisation, "Admin");
        } else {
            // On the update path the admin check comes first; if it throws, update is never
            // reached.
            requireAdmin(credentials, _id, connection);
            organisation.update(connection);
        }
        return organisation.toJSON();
    }
}
