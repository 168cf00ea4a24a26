/*
 * Maps one row of the access table, an application login for a user with its password, salt,
 * activation code, activation time and role, to a Java object and back. Rows come in by column
 * position from a ResultSet, or through AccessTable with a restriction string. They go out as SQL
 * fragments that AccessTable's store and update consume. The id field ties the object to its row:
 * store overwrites it with the value the table returns, and update and delete select the row by
 * it.
 */
package acs.userManagement;

import commons.GenericDAO;
import commons.GenericTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import net.sf.json.JSONObject;

public class Access extends GenericDAO
{
	public int id;
	public String application, activationCode, password, salt, role;
	public int userId;
	public Timestamp activation;
	public boolean active;
	
	public Access(int id, String application, int userId, String activationCode,
			String password, String salt, Timestamp activation, boolean active,String role) 
	{
		this.id = id;
		this.application = application;
		this.userId = userId;
		this.activationCode = activationCode;
		this.password = password;
		this.salt = salt;
		this.activation = activation;
		this.active = active;
		this.role = role;
	}

	/**
	 * Reads columns 1 to 9 by position, so the table's column order must match this order and the
	 * order toSQLValues writes. A null ResultSet leaves default fields and sets exist to false.
	 */
	public Access(ResultSet rs) 
	{
		try
		{
			if (rs == null)
			{
				exist = false;
				return;
			}
			id = rs.getInt(1);
			application = rs.getString(2);
			userId = rs.getInt(3);
			activationCode = rs.getString(4);
			password = rs.getString(5);
			salt = rs.getString(6);
			activation = rs.getTimestamp(7);
			// The active flag is held as an integer column: 1 reads as true, any other value as
			// false.
			active = rs.getInt(8)==1;
			role = rs.getString(9);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Error reading object from database");
		}
	}
	
	public Access(int id, Connection connection)
	{
		this("id = "+id, connection);
	}

	/**
	 * Loads the rows that match the restriction, for example "id = 7" as built by the int
	 * constructor, and copies only the first. Later matches are ignored, and no match sets exist
	 * to false.
	 */
	public Access(String restriction, Connection connection)
	{
		AccessTable table = new AccessTable(connection);
		table.load(restriction);
		
		Access object = table.getNext();
		if (object == null)
		{
			exist = false;
			return;
		}
		
		this.id = object.id;
		this.application = object.application;
		this.userId = object.userId;
		this.activationCode = object.activationCode;
		this.password = object.password;
		this.salt = object.salt;
		this.activation = object.activation;
		this.active = object.active;
		this.role = object.role;
	}
	
	/**
	 * Builds the comma-separated values in column order for an insert, with each text value passed
	 * through GenericTable.escape and wrapped in single quotes. For id 0 and active true, the
	 * string starts "0, '" and has ", 1, '" just before the role.
	 */
	public String toSQLValues()
	{
			return ""+id+", '"+GenericTable.escape(application, 50)+"', "+userId+", '"+GenericTable.escape(activationCode, 50)+"', '"
				+GenericTable.escape(password, 50)+"', '"+GenericTable.escape(salt, 50)+"', '"
				+activation+"', "+(active? 1 : 0)+", '"+GenericTable.escape(role, 50)+"'";
	}

	public String[] toStringArray()
	{
			// Calls activation.toString() directly, so it needs a non-null activation; toJSON
			// writes "No Date" in that case instead.
			return new String[]{""+id, application, ""+userId, activationCode,
				password, salt, activation.toString(), ""+active, role}; 
	}
	
	public String toSQLAssign()
	{			
			// The assignment also sets id to its current value, and update selects the row by that
			// same id.
			return "id="+id+", application='"+GenericTable.escape(application, 50)+"', userId="+userId
				+", activationCode='"+GenericTable.escape(activationCode, 50)
				+"', password='"+GenericTable.escape(password, 50)+"', salt='"+GenericTable.escape(salt, 50)
				+"', activation='"+activation+"', active="+(active ? 1 : 0)+", role='"+GenericTable.escape(role, 50)+"'";
	}
	
	public String toString()
	{
		return " id: "+id+" application: "+application+" userId: "+userId+" activationCode: "+activationCode
				+" password: "+password+" salt: "+salt+" activation: "+activation+" active: "+active+" role: "+role;
	}
	
	public JSONObject toJSON()
	{
		return new JSONObject()
				.put("id", id)
				.put("application", application)
				.put("userId", userId)
				.put("activationCode", activationCode)
				.put("password", password)
				.put("salt", salt)
				.put("activation", (activation!=null? activation.toString() : "No Date"))
				.put("active", (active)? 1 : 0)
				.put("role",role);
		
	}
	
	public int store(Connection connection)
	{
		AccessTable table = new AccessTable(connection);
		id = table.store(this.toSQLValues());
		return id;
	}
	
	public boolean update(Connection connection)
	{
		AccessTable table = new AccessTable(connection);
		return table.update(this.toSQLAssign(), this.id);
	}
	
	public boolean delete(Connection connection)
	{
		AccessTable table = new AccessTable(connection);
		return table.delete(this.id);
	}

}
