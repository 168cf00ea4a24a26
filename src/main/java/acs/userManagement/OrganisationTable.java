/*
 * Binds the organisation table, with key column id and no ordering column, to GenericTable, and
 * converts rows of the inherited resultSet into Organisation objects.
 */
package acs.userManagement;

import commons.GenericTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrganisationTable extends GenericTable
{
	public static final String TableName = "organisation";
	public static final String Name = "Organisation";
	
	private static final String OrderByColumn = null;
	private static final String KeyColumn = "id";
	public static final String ID = "id";
	public static final String APPLICATION = "application";
	public static final String NAME = "name";
	
	public OrganisationTable(Connection connection)
	{
		super(connection, Name, TableName, OrderByColumn, KeyColumn);
	}
	
	/**
	 * Function to test if any further data is available
	 * @return the next element, or null if no further data is available
	 */
	public Organisation getNext()
	{
		try
		{
			// Advancing first makes the constructor read the new current row. An SQLException is
			// printed and ends iteration with null.
			if (!this.resultSet.next()) return null;
		} catch (SQLException e)
		{
			e.printStackTrace();
			return null;
		}
		
		return new Organisation(this.resultSet);
	}
	
	public List<Organisation> getAll()
	{
		List<Organisation> all = new ArrayList<Organisation>();
		
		// Adds each remaining row in cursor order. An empty result yields an empty list.
		for (Organisation response = this.getNext(); response!=null; response = this.getNext())
			all.add(response);
		
		return all;
	}
}
