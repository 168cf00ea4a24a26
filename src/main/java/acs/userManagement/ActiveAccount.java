/*
 * Maps a row of the activeaccount table, which pairs a user id with an account id, to an object
 * and back. Rows are read by position from a ResultSet or through ActiveAccountTable with a
 * restriction string. They are written as plain integer SQL fragments that the table's store and
 * update take, with id linking the object to its row.
 */
package acs.userManagement;

import commons.GenericDAO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.json.JSONObject;

public class ActiveAccount extends GenericDAO
{
	public int id, user, account;
	
	public ActiveAccount(int id, int user, int account) 
	{
		this.id = id;
		this.user = user;
		this.account = account;
	}

	
	/**
	 * Columns 1 to 3 are read as id, user and account, so the table must keep that order. A null
	 * ResultSet sets exist to false.
	 */
	public ActiveAccount(ResultSet rs) 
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
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Error reading object from database");
		}
	}
	
	public ActiveAccount(int id, Connection connection)
	{
		this("id = "+id, connection);
	}

	/**
	 * Only the first matching row is copied. With no match, exist is false and all three fields
	 * stay 0.
	 */
	public ActiveAccount(String restriction, Connection connection)
	{
		ActiveAccountTable table = new ActiveAccountTable(connection);
		table.load(restriction);
		
		ActiveAccount object = table.getNext();
		if (object == null)
		{
			exist = false;
			return;
		}
		
		this.id = object.id;
		this.user = object.user;
		this.account = object.account;
	}
	
	public String toSQLValues()
	{
			// All three values are integers, so nothing is quoted or escaped; for id 2, user 5 and
			// account 9 the result is "2, 5, 9".
			return ""+id+", "+user+", "+account+"";
	}

	public String[] toStringArray()
	{
			return new String[]{""+id, ""+user, ""+account}; 
	}
	
	public String toSQLAssign()
	{			
			return "id="+id+", user="+user+", account="+account+"";
	}
	
	public String toString()
	{
		return " id: "+id+" user: "+user+" account: "+account;
	}
	
	public JSONObject toJSON()
	{
		return new JSONObject()
				.put("id", id)
				.put("user", user)
				.put("account", account);
	}
	
	public int store(Connection connection)
	{
		ActiveAccountTable table = new ActiveAccountTable(connection);
		id = table.store(this.toSQLValues());
		return id;
	}
	
	public boolean update(Connection connection)
	{
		ActiveAccountTable table = new ActiveAccountTable(connection);
		return table.update(this.toSQLAssign(), this.id);
	}
	
	public boolean delete(Connection connection)
	{
		ActiveAccountTable table = new ActiveAccountTable(connection);
		return table.delete(this.id);
	}

}
