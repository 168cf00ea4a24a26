/*
 * Maps a row of the organisation table, a name together with an application string, to an object
 * and back. Rows are read by position from a ResultSet or through OrganisationTable with a
 * restriction string. They are written as SQL value or assignment strings for the table's store
 * and update, with id tying the object to its row.
 */
package acs.userManagement;

import commons.GenericDAO;
import commons.GenericTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.json.JSONObject;

public class Organisation extends GenericDAO
{
	public int id;
	public String application, name;
	
	public Organisation(int id, String application, String name) 
	{
		this.id = id;
		this.application = application;
		this.name = name;
	}

	/**
	 * Reads columns 1 to 3 as id, application and name, so the table must keep that order. A null
	 * ResultSet sets exist to false.
	 */
	public Organisation(ResultSet rs) 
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
			name = rs.getString(3);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Error reading object from database");
		}
	}
	
	public Organisation(int id, Connection connection)
	{
		this("id = "+id, connection);
	}

	/**
	 * Copies only the first matching row, for example for "id = 4"; no match sets exist to false.
	 */
	public Organisation(String restriction, Connection connection)
	{
		OrganisationTable table = new OrganisationTable(connection);
		table.load(restriction);
		
		Organisation object = table.getNext();
		if (object == null)
		{
			exist = false;
			return;
		}
		
		this.id = object.id;
		this.application = object.application;
		this.name = object.name;
	}
	
	public String toSQLValues()
	{
			// Both text columns pass through GenericTable.escape and are wrapped in single quotes,
			// while id is written bare; id 3 gives "3, '" followed by the escaped application.
			return ""+id+", '"+GenericTable.escape(application, 50)+"', '"+GenericTable.escape(name, 50)+"'";
	}

	public String[] toStringArray()
	{
			return new String[]{""+id, application, name}; 
	}
	
	public String toSQLAssign()
	{			
			return "id="+id+", application='"+GenericTable.escape(application, 50)+"', name='"
				+GenericTable.escape(name, 50)+"'";
	}
	
	public String toString()
	{
		return " id: "+id+" application: "+application+" name: "+name;
	}
	
	public JSONObject toJSON()
	{
		return new JSONObject()
				.put("id", id)
				.put("application", application)
				.put("name", name);
	}
	
	public int store(Connection connection)
	{
		OrganisationTable table = new OrganisationTable(connection);
		id = table.store(this.toSQLValues());
		return id;
	}
	
	public boolean update(Connection connection)
	{
		OrganisationTable table = new OrganisationTable(connection);
		return table.update(this.toSQLAssign(), this.id);
	}
	
	public boolean delete(Connection connection)
	{
		OrganisationTable table = new OrganisationTable(connection);
		return table.delete(this.id);
	}

}
