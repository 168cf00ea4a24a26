/*
 * Holds one row of the user table and turns it into SQL text, a string array, a display string or
 * JSON. An object is built from field values, from one result row read by column position, or from
 * a restriction string that UserTable runs, keeping the first matching row. store, update and
 * delete each open a new UserTable on the given connection. store replaces id with the value the
 * table returns, and update and delete use the current id as the key.
 */
package acs.userManagement;

import commons.GenericDAO;
import commons.GenericTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import net.sf.json.JSONObject;

public class User extends GenericDAO {
    public int id;
    public String application;
    /**
     * Home organisation, which login uses when no organisation is given.
     */
    public int organisation;
    public String userName;
    public String name;
    public String email;
    public Timestamp registered;
    public final static String FAKE_EMAIL_ADDRESS = "AdminEmail"; 

    public User(int id, String application, int organisation, String userName, String name, String email, Timestamp registered) {
        this.id = id;
        this.application = application;
        this.organisation = organisation;
        this.userName = userName;
        this.name = name;
        this.email = email;
        this.registered = registered;
    }

    /**
     * Reads columns by position, so the query must return id, application, organisation, userName,
     * name, email and registered in that order. A null result set leaves the fields at their
     * defaults and clears the inherited exist flag. A SQLException is printed and rethrown as a
     * RuntimeException.
     */
    public User(ResultSet rs) {
        try {
            if (rs == null) { this.exist = false; return; }
            this.id = rs.getInt(1);
            this.application = rs.getString(2);
            this.organisation = rs.getInt(3);
            this.userName = rs.getString(4);
            this.name = rs.getString(5);
            this.email = rs.getString(6);
            this.registered = rs.getTimestamp(7);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException("Error reading object from database");
        }
    }

    public User(int id, Connection connection) {
        // For id 12 the restriction becomes "id = 12".
        this("id = " + id, connection);
    }

    /**
     * Only the first matching row is copied. With no match exist is cleared and the fields keep
     * their defaults, which is how createUser tells that a user name or email is free.
     */
    public User(String restriction, Connection connection) {
        UserTable table = new UserTable(connection);
        table.load(restriction);
        User object = table.getNext();
        if(object == null) { this.exist = false; return; }
        this.id = object.id;
        this.application = object.application;
        this.organisation = object.organisation;
        this.userName = object.userName;
        this.name = object.name;
        this.email = object.email;
        this.registered = object.registered;
    }

    /**
     * Values in table column order for an insert. Text goes through GenericTable.escape, and
     * registered is quoted in Timestamp.toString form, or null.
     */
    public String toSQLValues() {
        return  ""+id+", " +
                "'"+GenericTable.escape(application,50)+"', " +
                ""+organisation+", " +
                "'"+GenericTable.escape(userName,50)+"', " +
                "'"+GenericTable.escape(name,50)+"', " +
                "'"+GenericTable.escape(email,50)+"', " +
                (registered == null ? "null" : "'"+registered+"'");

    }
    
    /**
     * registered must be non-null here, because toString is called on it directly.
     */
    public String[] toStringArray() {
        return new String[]{
                ""+id,
                application,
        		""+organisation,
        		userName,
        		name,
        		email,
        		registered.toString(),
                };
    }

    /**
     * Produces a SET-clause body that also assigns id, with text passed through
     * GenericTable.escape. A missing registered time is written as SQL null rather than as a
     * quoted string.
     */
    public String toSQLAssign() {
        return  "id="+id+", " +
                "application='"+GenericTable.escape(application,50)+"', " +
                "organisation="+organisation+", " +
                "userName='"+GenericTable.escape(userName,50)+"', " +
                "name='"+GenericTable.escape(name,50)+"', " +
                "email='"+GenericTable.escape(email,50)+"', " +
                "registered="+(registered == null ? "null" : "'"+registered+"'");

    }
    
    public String toString() {
        return " id: " + id +
        " application: " + application +
        " organisation: " + organisation +
        " userName: " + userName +
        " name: " + name +
        " email: " + email +
        " registered: " + registered +
        "";
    }

    /**
     * A null registered time becomes the text "No Date".
     */
    public JSONObject toJSON() {
        return new JSONObject()
        .put("id", id)
        .put("application", application)
        .put("organisation", organisation)
        .put("userName", userName)
        .put("name", name)
        .put("email", email)
        .put("registered", registered != null ? registered.toString() : "No Date")
        ;
    }

    /**
     * The key the table returns overwrites this.id; createUser relies on this to build the
     * membership from the stored id.
     */
    public int store(Connection connection) {
        UserTable table = new UserTable(connection);
        this.id = table.store(this.toSQLValues());
        return this.id;
    }

    /**
     * Rewrites every column of the row whose key equals the current id.
     */
    public boolean update(Connection connection) {
        UserTable table = new UserTable(connection);
        return table.update(this.toSQLAssign(), this.id);
    }

    public boolean delete(Connection connection) {
        UserTable table = new UserTable(connection);
        return table.delete(this.id);
    }

}
