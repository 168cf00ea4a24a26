/*
 * Binds the activeaccount table, with key column id and no ordering column, to GenericTable, and
 * converts rows of the inherited resultSet into ActiveAccount objects.
 */
package acs.userManagement;

import commons.GenericTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActiveAccountTable extends GenericTable
{
	public static final String TableName = "activeaccount";
	public static final String Name = "ActiveAccount";
	
	private static final String OrderByColumn = null;
	private static final String KeyColumn = "id";
	public static final String ID = "id";
	public static final String USER = "user";
	public static final String ACCOUNT = "account";
	
	public ActiveAccountTable(Connection connection)
	{
		super(connection, Name, TableName, OrderByColumn, KeyColumn);
	}
	
	/**
	 * Function to test if any further data is available
	 * @return the next element, or null if no further data is available
	 */
	public ActiveAccount getNext()
	{
		try
		{
			// Advancing before construction makes the constructor read the new row. An
			// SQLException is printed and ends the iteration with null.
			if (!this.resultSet.next()) return null;
		} catch (SQLException e)
		{
			e.printStackTrace();
			return null;
		}
		
		return new ActiveAccount(this.resultSet);
	}
	
	public List<ActiveAccount> getAll()
	{
		List<ActiveAccount> all = new ArrayList<ActiveAccount>();
		
		// Only rows not yet consumed by getNext are added. An empty result gives an empty list.
		for (ActiveAccount response = this.getNext(); response!=null; response = this.getNext())
			all.add(response);
		
		return all;
	}
}
