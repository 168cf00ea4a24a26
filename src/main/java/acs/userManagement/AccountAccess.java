/*
 * Maps a row of the accountaccess table, which links a user id to an account id with a role, to an
 * object and back. Rows come in by position from a ResultSet or through AccountAccessTable with a
 * restriction string. They go out as SQL value or assignment strings for that table's store and
 * update, with id tying the object to its row. The ADMIN, USER, GUEST and NONE constants name role
 * values, but this class does not check role against them.
 */
package acs.userManagement;

import commons.GenericDAO;
import commons.GenericTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.json.JSONObject;

public class AccountAccess extends GenericDAO
{
	public int id, user, account;
	public String role;
	public static final String ADMIN = "Admin";
	public static final String USER = "User";
	public static final String GUEST = "Guest";
	public static final String NONE = "None";
	
	public AccountAccess(int id, int user, int account, String role) 
	{
		this.id = id;
		this.user = user;
		this.account = account;
		this.role = role;
	}

	
	/**
	 * Reads columns 1 to 4 as id, user, account and role, so the table's column order must match.
	 * A null ResultSet sets exist to false.
	 */
	public AccountAccess(ResultSet rs) 
	{
		try
		{
			if (rs == null)
			{
				exist = false;
				return;
			}
			id = rs.getInt(1);
			user = rs.getInt(2);
			account = rs.getInt(3);
			role = rs.getString(4);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Error reading object from database");
		}
	}
	
	public AccountAccess(int id, Connection connection)
	{
		this("id = "+id, connection);
	}

	/**
	 * Copies only the first row that matches the restriction, for example "id = 3"; with no match,
	 * exist is false and the fields keep their defaults.
	 */
	public AccountAccess(String restriction, Connection connection)
	{
		AccountAccessTable table = new AccountAccessTable(connection);
		table.load(restriction);
		
		AccountAccess object = table.getNext();
		if (object == null)
		{
			exist = false;
			return;
		}
		
		this.id = object.id;
		this.user = object.user;
		this.account = object.account;
		this.role = object.role;
	}
	
	public String toSQLValues()
	{
			// For id 1, user 4 and account 2, the string is "1, 4, 2, '" followed by the escaped
			// role and a closing quote.
			return ""+id+", "+user+", "+account+", '"+GenericTable.escape(role, 50)+"'";
	}

	public String[] toStringArray()
	{
			return new String[]{""+id, ""+user, ""+account, role}; 
	}
	
	public String toSQLAssign()
	{			
			// Sets id to its own value as well, and update targets the row by that same id.
			return "id="+id+", user="+user+", account="+account+", role='"
				+GenericTable.escape(role, 50)+"'";
	}
	
	public String toString()
	{
		return " id: "+id+" user: "+user+" account: "+account+" role: "+role;
	}
	
	public JSONObject toJSON()
	{
		return new JSONObject()
				.put("id", id)
				.put("user", user)
				.put("account", account)
				.put("role",role);
	}
	
	public int store(Connection connection)
	{
		AccountAccessTable table = new AccountAccessTable(connection);
		id = table.store(this.toSQLValues());
		return id;
	}
	
	public boolean update(Connection connection)
	{
		AccountAccessTable table = new AccountAccessTable(connection);
		return table.update(this.toSQLAssign(), this.id);
	}
	
	public boolean delete(Connection connection)
	{
		AccountAccessTable table = new AccountAccessTable(connection);
		return table.delete(this.id);
	}

}
