/*
 * Holds one row of the session table and turns it into SQL text, a string array, a display string
 * or JSON. An object is built from field values, from one result row read by column position, or
 * from a restriction string that SessionTable runs, keeping the first matching row. store, update
 * and delete each open a new SessionTable on the given connection. store replaces id with the
 * value the table returns, and update and delete use the current id as the key.
 */
package acs.userManagement;

import commons.GenericDAO;
import commons.GenericTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import net.sf.json.JSONObject;

public class Session extends GenericDAO {
    public int id;
    public int userId;
    public int organisation;
    /**
     * SessionManager measures the timeout from this value and refreshes it on each successful
     * validate, while lastAccess is only set at login.
     */
    public Timestamp timestamp;
    public Timestamp lastAccess;
    public String sessionToken;
    /**
     * At login this is copied from the membership's role, not from the access record's role.
     */
    public String role;
    /**
     * Stored in the database as the integer 1 or 0; logOut sets it to false.
     */
    public boolean active;

    public Session(int id, int userId, int organisation, Timestamp timestamp, Timestamp lastAccess, String sessionToken, String role, boolean active) {
        this.id = id;
        this.userId = userId;
        this.organisation = organisation;
        this.timestamp = timestamp;
        this.lastAccess = lastAccess;
        this.sessionToken = sessionToken;
        this.role = role;
        this.active = active;
    }

    /**
     * Reads columns by position, so the query must return id, userId, organisation, timestamp,
     * lastAccess, sessionToken, role and active in that order. A null result set leaves the fields
     * at their defaults and clears the inherited exist flag. A SQLException is printed and
     * rethrown as a RuntimeException.
     */
    public Session(ResultSet rs) {
        try {
            if (rs == null) { this.exist = false; return; }
            this.id = rs.getInt(1);
            this.userId = rs.getInt(2);
            this.organisation = rs.getInt(3);
            this.timestamp = rs.getTimestamp(4);
            this.lastAccess = rs.getTimestamp(5);
            this.sessionToken = rs.getString(6);
            this.role = rs.getString(7);
            // Only the stored value 1 counts as active, so 0 or 2 both read as false.
            this.active = rs.getInt(8) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException("Error reading object from database");
        }
    }

    public Session(int id, Connection connection) {
        // For id 7 the restriction becomes "id = 7".
        this("id = " + id, connection);
    }

    /**
     * Only the first row the restriction matches is copied, and later rows are ignored. With no
     * match exist is cleared and the fields keep their defaults, so id stays 0 and the strings
     * stay null.
     */
    public Session(String restriction, Connection connection) {
        SessionTable table = new SessionTable(connection);
        table.load(restriction);
        Session object = table.getNext();
        if(object == null) { this.exist = false; return; }
        this.id = object.id;
        this.userId = object.userId;
        this.organisation = object.organisation;
        this.timestamp = object.timestamp;
        this.lastAccess = object.lastAccess;
        this.sessionToken = object.sessionToken;
        this.role = object.role;
        this.active = object.active;
    }

    /**
     * Values follow table column order for an insert. Timestamps are quoted in Timestamp.toString
     * form, text passes through GenericTable.escape, and active is written as 1 or 0, so an active
     * session with id 0, userId 5 and organisation 3 starts "0, 5, 3, '".
     */
    public String toSQLValues() {
        return  ""+id+", " +
                ""+userId+", " +
                ""+organisation+", " +
                "'"+timestamp+"', " +
                "'"+lastAccess+"', " +
                "'"+GenericTable.escape(sessionToken,50)+"', " +
                "'"+ GenericTable.escape(role,50)+"', " +
                ""+(active?1:0)+"";

    }
    
    /**
     * Calls toString on both timestamps directly, so they must be non-null here, unlike in toJSON;
     * active appears as true or false.
     */
    public String[] toStringArray() {
        return new String[]{
                ""+id,
        		""+userId,
        		""+organisation,
        		timestamp.toString(),
        		lastAccess.toString(),
        		sessionToken,
        		role,
        		""+active,
                };
    }

    /**
     * Produces a SET-clause body that also assigns id; update passes the same id again as the key.
     */
    public String toSQLAssign() {
        return  "id="+id+", " +
                "userId="+userId+", " +
                "organisation="+organisation+", " +
                "timestamp='"+timestamp+"', " +
                "lastAccess='"+lastAccess+"', " +
                "sessionToken='"+GenericTable.escape(sessionToken,50)+"', " +
                "role='"+GenericTable.escape(role,50)+"', " +
                "active="+(active?1:0)+"";

    }
    
    public String toString() {
        return " id: " + id +
        " userId: " + userId +
        " organisation: " + organisation +
        " timestamp: " + timestamp +
        " lastAccess: " + lastAccess +
        " sessionToken: " + sessionToken +
        " role: " + role +
        " active: " + active +
        "";
    }

    /**
     * A null timestamp becomes the text "No Date", and active is written as 1 or 0 rather than the
     * true/false of toStringArray.
     */
    public JSONObject toJSON() {
        return new JSONObject()
        .put("id", id)
        .put("userId", userId)
        .put("organisation", organisation)
        .put("timestamp", timestamp != null ? timestamp.toString() : "No Date")
        .put("lastAccess", lastAccess != null ? lastAccess.toString() : "No Date")
        .put("sessionToken", sessionToken)
        .put("role", role)
        .put("active", active ? 1 : 0)
        ;
    }

    /**
     * The key the table returns overwrites this.id, so later update or delete calls on this object
     * address the new row.
     */
    public int store(Connection connection) {
        SessionTable table = new SessionTable(connection);
        this.id = table.store(this.toSQLValues());
        return this.id;
    }

    public boolean update(Connection connection) {
        SessionTable table = new SessionTable(connection);
        return table.update(this.toSQLAssign(), this.id);
    }

    public boolean delete(Connection connection) {
        SessionTable table = new SessionTable(connection);
        return table.delete(this.id);
    }

}
