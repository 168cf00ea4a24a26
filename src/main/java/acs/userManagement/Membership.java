/*
 * Maps a row of the membership table, which ties a user id to an organisation id with a role, to
 * an object and back. Rows are read by position from a ResultSet or through MembershipTable with a
 * restriction string. They are written as SQL value or assignment strings for the table's store
 * and update, and id links each object to its row.
 */
package acs.userManagement;

import commons.GenericDAO;
import commons.GenericTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.json.JSONObject;

public class Membership extends GenericDAO
{
	public int id, user, organisation;
	public String role;
	
	public Membership(int id, int user, int organisation, String role) 
	{
		this.id = id;
		this.user = user;
		this.organisation = organisation;
		this.role = role;
	}

	
	/**
	 * Reads columns 1 to 4 as id, user, organisation and role, so the table's column order must
	 * match. A null ResultSet sets exist to false.
	 */
	public Membership(ResultSet rs) 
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
			organisation = rs.getInt(3);
			role = rs.getString(4);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Error reading object from database");
		}
	}
	
	public Membership(int id, Connection connection)
	{
		this("id = "+id, connection);
	}

	/**
	 * Copies only the first row that matches the restriction, for example "id = 5"; no match sets
	 * exist to false and leaves the fields at their defaults.
	 */
	public Membership(String restriction, Connection connection)
	{
		MembershipTable table = new MembershipTable(connection);
		table.load(restriction);
		
		Membership object = table.getNext();
		if (object == null)
		{
			exist = false;
			return;
		}
		
		this.id = object.id;
		this.user = object.user;
		this.organisation = object.organisation;
		this.role = object.role;
	}
	
	public String toSQLValues()
	{
			// For id 1, user 4 and organisation 2, the output is "1, 4, 2, '" followed by the
			// escaped role and a closing quote.
			return ""+id+", "+user+", "+organisation+", '" +GenericTable.escape(role, 50)+"'";
	}

	public String[] toStringArray()
	{
			return new String[]{""+id, ""+user, ""+organisation, role}; 
	}
	
	public String toSQLAssign()
	{			
			// Includes id as well, and update selects the row by that same id.
			return "id="+id+", user="+user+", organisation="+organisation+", role='"
				+GenericTable.escape(role, 50)+"'";
	}
	
	public String toString()
	{
		return " id: "+id+" user: "+user+" organisation: "+organisation+" role: "+role;
	}
	
	public JSONObject toJSON()
	{
		return new JSONObject()
				.put("id", id)
				.put("user", user)
				.put("organisation", organisation)
				.put("role",role);
	}
	
	public int store(Connection connection)
	{
		MembershipTable table = new MembershipTable(connection);
		id = table.store(this.toSQLValues());
		return id;
	}
	
	public boolean update(Connection connection)
	{
		MembershipTable table = new MembershipTable(connection);
		return table.update(this.toSQLAssign(), this.id);
	}
	
	public boolean delete(Connection connection)
	{
		MembershipTable table = new MembershipTable(connection);
		return table.delete(this.id);
	}

}
