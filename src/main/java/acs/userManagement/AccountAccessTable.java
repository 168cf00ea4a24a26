/*
 * Binds the accountaccess table, with key column id and no ordering column, to GenericTable, and
 * converts rows of the inherited resultSet into AccountAccess objects.
 */
package acs.userManagement;

import commons.GenericTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AccountAccessTable extends GenericTable
{
	public static final String TableName = "accountaccess";
	public static final String Name = "AccountAccess";
	
	private static final String OrderByColumn = null;
	private static final String KeyColumn = "id";
	public static final String ID = "id";
	public static final String USER = "user";
	public static final String ACCOUNT = "account";
	public static final String ROLE = "role";
	
	public AccountAccessTable(Connection connection)
	{
		super(connection, Name, TableName, OrderByColumn, KeyColumn);
	}
	
	/**
	 * Function to test if any further data is available
	 * @return the next element, or null if no further data is available
	 */
	public AccountAccess getNext()
	{
		try
		{
			// The cursor moves first, so the constructor reads the new row. On an SQLException the
			// stack trace is printed and null ends the iteration.
			if (!this.resultSet.next()) return null;
		} catch (SQLException e)
		{
			e.printStackTrace();
			return null;
		}
		
		return new AccountAccess(this.resultSet);
	}
	
	public List<AccountAccess> getAll()
	{
		List<AccountAccess> all = new ArrayList<AccountAccess>();
		
		// Gathers only the rows that earlier getNext calls have not consumed. A failure partway
		// returns the rows read so far.
		for (AccountAccess response = this.getNext(); response!=null; response = this.getNext())
			all.add(response);
		
		return all;
	}
}
