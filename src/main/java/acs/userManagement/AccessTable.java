/*
 * Binds the access table, its key column id and its ordering column activation to GenericTable. It
 * turns rows of the inherited resultSet into Access objects, one at a time or all at once. The
 * column-name constants let callers write restrictions without literal names.
 */
package acs.userManagement;

import commons.GenericTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AccessTable extends GenericTable
{
	public static final String TableName = "access";
	public static final String Name = "Access";
	
	private static final String OrderByColumn = "activation";
	private static final String KeyColumn = "id";
	public static final String ID = "id";
	public static final String APPLICATION = "application";
	public static final String USERID = "userId";
	public static final String ACTIVATIONCODE = "activationCode";
	public static final String PASSWORD = "password";
	public static final String SALT = "salt";
	public static final String ACTIVATION = "activation";
	public static final String ACTIVE = "active";
	public static final String ROLE = "role";
	
	public AccessTable(Connection connection)
	{
		super(connection, Name, TableName, OrderByColumn, KeyColumn);
	}
	
	/**
	 * Function to test if any further data is available
	 * @return the next element, or null if no further data is available
	 */
	public Access getNext()
	{
		try
		{
			// The cursor is advanced before the Access constructor runs, so the constructor reads
			// the new current row. An SQLException is printed and treated as the end of the data.
			if (!this.resultSet.next()) return null;
		} catch (SQLException e)
		{
			e.printStackTrace();
			return null;
		}
		
		return new Access(this.resultSet);
	}
	
	public List<Access> getAll()
	{
		List<Access> all = new ArrayList<Access>();
		
		// Collects only the rows from the current cursor position to the end. An empty result or
		// an early failure gives an empty or partial list.
		for (Access response = this.getNext(); response!=null; response = this.getNext())
			all.add(response);
		
		return all;
	}
}
