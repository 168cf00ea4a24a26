/*
 * Reads rows from the session table through GenericTable and turns them into Session objects. A
 * query must first be run with load, and getNext and getAll then walk its result set.
 */
package acs.userManagement;

import commons.GenericTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SessionTable extends GenericTable {

    public final static String TableName = "session";
    public final static String Name = "Session";
    /**
     * load orders by this column unless the caller gives another order.
     */
    private static final String OrderByColumn = "timestamp";
    private static final String KeyColumn = "id";

    // Column names

     public final static String ID = "id";
     public final static String USERID = "userId";
     public final static String ORGANISATION = "organisation";
     public final static String TIMESTAMP = "timestamp";
     public final static String LASTACCESS = "lastAccess";
     public final static String SESSIONTOKEN = "sessionToken";
     public final static String ROLE = "role";
     public final static String ACTIVE = "active";
    
    public SessionTable(Connection connection) {
        super(connection, SessionTable.Name, SessionTable.TableName, OrderByColumn, KeyColumn);
    }

    /**
     * Advances the result set one row. It returns null both at the end and on a SQLException, so a
     * read error looks like running out of rows.
     */
    public Session getNext() {
        try {
            if(!resultSet.next())
                return null;
            return new Session(resultSet);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects the rows still ahead of the cursor; rows already taken by getNext are not included,
     * and an empty result gives an empty list.
     */
    public List<Session> getAll() {
        List<Session> all = new ArrayList<Session>();
        Session response = getNext();
        while (response != null) {
            all.add(response);
            response = getNext();
        }
        return all;
    }   



}
