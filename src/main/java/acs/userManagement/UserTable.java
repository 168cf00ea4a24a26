/*
 * Maps user table rows to User objects. The constructor hands the table name, display name,
 * ordering column and key column to GenericTable. getNext and getAll then read the inherited
 * result set, so that result set must already hold rows before they are called.
 */
package acs.userManagement;

import commons.GenericTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserTable extends GenericTable{

	public static final String TableName	= "user";
	public static final String Name			= "User";

	private static final String OrderByColumn = "id"; 
	private static final String KeyColumn = "id";

	public static final String ID					= KeyColumn;
	public static final String APPLICATION			= "application";
	public static final String ORGANISATION			= "organisation";
	public static final String USERNAME 			= "userName";
	public static final String NAME 				= "name";
	public static final String EMAIL 				= "email";
	public static final String REGISTERED 			= "registered";

	public UserTable(Connection connection) {
		super(connection, Name, TableName, OrderByColumn, KeyColumn);
	}
	
	public User getNext() {
		try {
			// Each call moves the shared cursor one row. A SQL error is printed and also returns
			// null, so callers cannot tell it from the end of the rows.
			if(resultSet.next()){
				return new User(resultSet);
			}
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	public List<User> getAll() {
		// Collects from wherever the cursor stands, so a second call without reloading returns
		// only what is left.
		List<User> all = new ArrayList<User>();
		for(User response = getNext(); response != null; response = getNext() ){
			all.add(response);
		}
		return all;
	}
	
}
