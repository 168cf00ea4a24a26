/*
 * Wraps one database table behind a JDBC Connection: it builds SQL text from a fixed select
 * template or from caller-supplied clauses and runs reads, inserts, updates, deletes and
 * aggregates. The load variants fill the template through getQueryString and hand it to
 * loadFromDB, which replaces the shared resultSet and statement. getAsJSONArray then reads that
 * open cursor, so a load must come first. Every write and aggregate method opens its own Statement
 * in try-with-resources and leaves the loaded result untouched.
 */
package commons;

import exceptionHandling.PukkaException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import logger.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class GenericTable
{
	/**
	 * Shared by every instance; messages identify the table by name, not tableName.
	 */
	protected static Logger _log = new Logger("Table");

	/**
	 * Cursor and statement of the most recent load, so an instance holds one result at a time;
	 * loadFromDB replaces them and close releases them.
	 */
	protected ResultSet resultSet;
	protected Statement statement;
	protected Connection connection;

	/**
	 * name only appears in log text, while tableName is the identifier spliced into every SQL
	 * statement.
	 */
	protected final String name;
	protected final String tableName;
	
	/**
	 * Select template whose -RESTRICTION-, -ORDER- and -LIMIT- markers getQueryString replaces;
	 * the fixed "1=1" lets a restriction always be appended with "and".
	 */
	private final String sqlQuery;

	private boolean verbose = false;
	/**
	 * Column that update, delete and createWhereFormKey compare against the given key value.
	 */
	private String keyColumn;
	/**
	 * Used by getQueryString whenever the caller passes no order; null means the query gets no
	 * order clause.
	 */
	private String defaultOrderByColumn;

	public GenericTable(Connection connection, String name, String tableName, String orderByColumn, String keyColumn)
	{
		this.sqlQuery = "select * from " + tableName + " where 1=1 -RESTRICTION- -ORDER- -LIMIT-";

		this.connection = connection;
		this.name = name;
		this.tableName = tableName;
		this.keyColumn = keyColumn;
		this.defaultOrderByColumn = orderByColumn;
	}

	public void setVerbose()
	{
		this.verbose = true;
		_log.info("Setting table " + name + " to verbose");
	}

	/**
	 * Loads every row, ordered by the default order column if one was given.
	 */
	public void load()
	{
		load(null, null, -1);
	}

	public void load(String restriction)
	{
		load(restriction, null, -1);
	}

	/**
	 * Loads with a restriction holding ? placeholders, filled with the values in order.
	 */
	public void load(String restriction, Object[] values)
	{
		String queryString = getQueryString(restriction, -1, -1, null);
		loadFromDB(queryString, values);
	}

	public void load(String restriction, String order)
	{
		String queryString = getQueryString(restriction, -1, -1, order);
		loadFromDB(queryString);
	}

	public void load(String restriction, String order, int limit)
	{
		String queryString = getQueryString(restriction, limit, -1, order);
		loadFromDB(queryString);
	}

	/**
	 * The offset is only applied together with a limit; with limit -1 getQueryString ignores it.
	 */
	public void load(String restriction, String order, int limit, int offset)
	{
		String queryString = getQueryString(restriction, limit, offset, order);
		loadFromDB(queryString);
	}

	private void loadFromDB(String queryString)
	{
		loadFromDB(queryString, new Object[0]);
	}

	/**
	 * Common end of all load variants: on a null connection it logs and returns, leaving the
	 * previous result closed state unchanged, otherwise it swaps in a new prepared statement and
	 * result set.
	 */
	private void loadFromDB(String queryString, Object[] values)
	{
		if (verbose)
		{
			_log.info("Query: " + queryString);
		}
		if (connection == null)
		{
			_log.warn("No connection... No loading");
			return;
		}
		// Releases the previous cursor and statement first so that reloading the same instance
		// does not leave them open.
		close();
		try
		{
			PreparedStatement prepared = connection.prepareStatement(queryString);
			// JDBC parameters are 1-based, so values[0] fills the first ? in the restriction; the
			// array length must match the placeholder count.
			for (int i = 0; i < values.length; i++)
				prepared.setObject(i + 1, values[i]);
			statement = prepared;
			resultSet = prepared.executeQuery();
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database with the query:\n" + queryString);
			_log.exception(e);
			// Read failures are rethrown unchecked, unlike the write methods, which log and return
			// a status.
			throw new RuntimeException("Error accessing data in database", e);
		}
	}

	public String getQueryString(String restriction, int limit, int offset, String order)
	{
		return getQueryString(sqlQuery,restriction,limit,offset,order);
	}

	/**
	 * Replaces each marker in turn. Example: restriction "a=1", limit 10, offset 20, order null
	 * and default column "id" give "select * from t where 1=1 and a=1 order by id LIMIT 20, 10";
	 * with all of them absent the markers simply vanish, leaving trailing spaces.
	 */
	public String getQueryString(String query, String restriction, int limit, int offset, String order)
	{
		try
		{
			if (restriction == null)
			{
				query = query.replace("-RESTRICTION-", "");
			}
			else
				query = query.replace("-RESTRICTION-", "and " + restriction);

			if (limit != -1)
			{
				if (offset != -1)
				{
					// In this LIMIT form the offset comes first and the row count second.
					query = query.replace("-LIMIT-", "LIMIT " + offset + ", " + limit);
				}
				else
				{
					query = query.replace("-LIMIT-", "LIMIT " + limit);
				}
			}
			else
				query = query.replace("-LIMIT-", "");

			if (order != null)
			{
				query = query.replace("-ORDER-", "order by " + order);
			}
			else
			{
				if (this.defaultOrderByColumn != null)
				{
					query = query.replace("-ORDER-", "order by " + this.defaultOrderByColumn);
				}
				else
					query = query.replace("-ORDER-", "");
			}
		}
		catch (Exception e)
		{
			_log.exception(e, "Error with restriction: '" + restriction + "' offset=" + offset + " limit=" + limit + " order='"
					+ order + "'");
		}
		return query;
	}

	/**
	 * Can be called repeatedly; after a successful close both fields are null, so the next call
	 * does nothing.
	 */
	public void close()
	{
		try
		{
			if (resultSet != null)
				resultSet.close();
			if (statement != null)
				statement.close();

			// Reached only if both closes succeed; when one throws, the fields keep their
			// references and the stack trace is printed.
			this.resultSet = null;
			this.statement = null;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Stores a new element to database.
	 * @param valueString
	 * @return id of new database entry (or -1 on error)
	 */
	public int store(String valueString)
	{
		// valueString is placed verbatim between the parentheses, so it must list a value for
		// every column in table order.
		String insertSQL = "insert into " + tableName + " values (" + valueString + ")";
		if (verbose)
		{
			_log.info("Insert with: " + insertSQL);
		}
		try (Statement statement = connection.createStatement())
		{
			statement.execute(insertSQL);

			// The id is read right after the insert on the same connection, since last_insert_id()
			// reports the id most recently generated on that connection.
			int lastId = getLastId();
			if (verbose)
				_log.debug("Stored value in table " + name + ". id =" + lastId);
			return lastId;
		}
		catch (SQLException e)
		{
			_log.exception(e, "Error accessing data in database for store operation. SQL:\n" + insertSQL);
			return -1;
		}
	}

	/**
	 * Same insert as store but without the id lookup; failures are only logged, so callers get no
	 * signal.
	 */
	public void storeNoId(String valueString)
	{
		String insertSQL = "insert into " + tableName + " values (" + valueString + ")";
		if (verbose)
		{
			_log.info("Insert with: " + insertSQL);
		}
		try (Statement statement = connection.createStatement())
		{
			statement.execute(insertSQL);
		}
		catch (SQLException e)
		{
			_log.exception(e, "Error accessing data in database for store operation. SQL:\n" + insertSQL);
		}
	}

	public boolean update(String valueString, int keyValue)
	{
		return updateInternal(valueString, String.valueOf(keyValue));
	}

	public boolean update(String valueString, String keyValue)
	{
		// String keys are quoted as SQL literals: key O'Hara becomes 'O''Hara' before it reaches
		// the where clause.
		return updateInternal(valueString, "'" + quoteLiteral(keyValue) + "'");
	}

	/**
	 * Doubles backslashes first and then single quotes, so a\b'c becomes a\\b''c; null passes
	 * through as null.
	 */
	private static String quoteLiteral(String value)
	{
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * valueString is used as a ready-made set clause, e.g. "money_id=7, counter_value=6"; returns
	 * false only when the database reports an error.
	 */
	private boolean updateInternal(String valueString, String keyValue)
	{
		// update meal_class_counter set money_id=7, counter_value=6 where mess_id = 5 and m_class_id=3
		String updateSQL = "update " + tableName + " set " + valueString + " where " + createWhereFormKey(keyValue);
		if (verbose)
		{
			System.out.println("Insert with: " + updateSQL);
		}
		try (Statement statement = connection.createStatement())
		{
			statement.execute(updateSQL);

			if (verbose)
				_log.debug("Updated value in table " + name + ". " + keyColumn + " =" + keyValue);
			return true;
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for update operation. SQL:\n" + updateSQL);
			_log.exception(e, "Trying: " + updateSQL);
			return false;
		}
	}

	/**
	 * Example: key column "id" with key text "5" gives "id = 5".
	 */
	private String createWhereFormKey(String keyValue)
	{
		return keyColumn + " = " + keyValue;
	}

	/**
	 * Passing null to clear drops the where clause, so every row of the table is deleted.
	 */
	public void clearAll()
	{
		clear(null);
		_log.debug("Clear all in table " + name);
	}

	/**
	 * restriction is appended after "where" as given; null means no where clause at all.
	 */
	public void clear(String restriction)
	{
		// delete from emails where recipient = 'sdf'
		String sql = "delete from " + tableName + (restriction != null ? " where " + restriction : "");
		if (verbose)
		{
			System.out.println("Delete with: " + sql);
		}
		try (Statement statement = connection.createStatement())
		{
			statement.execute(sql);
			if (verbose)
				_log.debug("Delete value in table " + name + ". where " + restriction);
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for delete operation. SQL:\n" + sql);
			_log.exception(e);
		}
	}

	/**
	 * Special method to read last id assigned in database.
	 * 
	 * @return id or -1 on error
	 */
	public int getLastId()
	{
		// Uses the database's last_insert_id() function, which only reflects inserts made on this
		// same connection.
		String sql = "select last_insert_id() as last";
		try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql))
		{
			// An aggregate query always yields exactly one row, so the result of next() is not
			// checked.
			resultSet.next();
			return resultSet.getInt("last");
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for lastId operation. SQL:\n" + sql);
			_log.exception(e);
			return -1;
		}
	}

	public int getCount()
	{
		// "1=1" matches every row, so this counts the whole table.
		return getCount("1=1");
	}

	/**
	 * Returns -1 on a database error, which callers can tell apart from a real count of 0.
	 */
	public int getCount(String whereStatement)
	{
		String sql = "select count(*) from " + tableName + " where " + whereStatement;
		try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql))
		{
			resultSet.next();
			int count = resultSet.getInt(1);

			if (verbose)
				_log.debug("Got count " + count + " for table " + name + " where " + whereStatement);

			return count;
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for count operation. SQL:\n" + sql);
			_log.exception(e);

			return -1;
		}
	}

	/**
	 * Returns null both when no row matches, since max() of no rows is SQL NULL, and when the
	 * query fails; the verbose log distinguishes only the first case.
	 */
	public Timestamp getMaxTime(String column, String whereStatement)
	{
		// select max(mdate) from invitation where c_gid='ie65-ti'
		String sql = "select max(" + column + ") from " + tableName;
		if (whereStatement != null)
			sql += " where " + whereStatement;

		try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql))
		{
			resultSet.next();
			Timestamp t = resultSet.getTimestamp(1);

			if (verbose)
			{
				if (t == null)
					_log.debug("No entries found for table " + name + " where " + whereStatement);
				else
					_log.debug("Got max time " + t.toString() + " for table " + name + " where " + whereStatement);
			}

			return t;
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for max time operation. SQL:\n" + sql);
			_log.exception(e);

			return null;
		}
	}

	/**
	 * getDouble maps SQL NULL to 0, so an empty match gives 0.0; unlike getCount, errors are
	 * thrown as PukkaException instead of returning a marker.
	 */
	public double getAverage(String column, String whereStatement) throws PukkaException
	{
		// select avg(mdate) from invitation where c_gid='ie65-ti'
		String sql = "select avg(" + column + ") from " + tableName;
		if (whereStatement != null)
			sql += " where " + whereStatement;

		try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql))
		{
			resultSet.next();
			double average = resultSet.getDouble(1);

			if (verbose)
				_log.debug("Got average " + average + " for table " + name + " where " + whereStatement);

			return average;
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for average operation. SQL:\n" + sql);
			_log.exception(e);

			throw new PukkaException(PukkaException.Reason.DATABASE_ACCESS, PukkaException.Severity.ABORT, "Could not access database."+e.getMessage());
		}
	}
	
	/**
	 * The sum is read with getInt, and a NULL sum from no matching rows comes back as 0.
	 */
	public int getSum(String column, String whereStatement) throws PukkaException
	{
		// select sum(c_net) from invitation where c_gid='ie65-ti'
		String sql = "select sum(" + column + ") from " + tableName;
		if (whereStatement != null)
			sql += " where " + whereStatement;
		if(verbose)System.out.println("SQL: "+sql);
		
		try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql))
		{
			resultSet.next();
			int sum = resultSet.getInt(1);

			if (verbose)
				_log.debug("Got sum " + sum + " for table " + name + " where " + whereStatement);

			return sum;
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for sum operation. SQL:\n" + sql);
			_log.exception(e);

			throw new PukkaException(PukkaException.Reason.DATABASE_ACCESS, PukkaException.Severity.ABORT, "Could not access database."+e.getMessage());
		}
	}
	
	/**
	 * Like getSum, a NULL max from no matching rows is returned as 0, and errors raise
	 * PukkaException.
	 */
	public int getMax(String column, String whereStatement) throws PukkaException
	{
		// select max(c_net) from invitation where c_gid='ie65-ti'
		String sql = "select max(" + column + ") from " + tableName;
		if (whereStatement != null)
			sql += " where " + whereStatement;
		if(verbose)System.out.println("SQL: "+sql);
		
		try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql))
		{
			resultSet.next();
			int max = resultSet.getInt(1);

			if (verbose)
				_log.debug("Got max " + max + " for table " + name + " where " + whereStatement);

			return max;
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for sum operation. SQL:\n" + sql);
			_log.exception(e);

			throw new PukkaException(PukkaException.Reason.DATABASE_ACCESS, PukkaException.Severity.ABORT, "Could not access database."+e.getMessage());
		}
	}
	
	/**
	 * Needs a prior successful load; it walks the cursor to its end, so a second call without
	 * reloading returns an empty array, and a read error returns the rows gathered so far.
	 */
	public JSONArray getAsJSONArray()
	{
		JSONArray all = new JSONArray();
		try
		{
			ResultSetMetaData columns = resultSet.getMetaData();
			while (resultSet.next())
			{
				JSONObject row = new JSONObject();
				for (int i = 1; i <= columns.getColumnCount(); i++)
				{
					Object value = resultSet.getObject(i);
					// Keys use the column label, so select aliases become keys; numbers and nulls
					// stay as they are, while every other type, such as timestamps, is stored as
					// its toString text.
					row.put(columns.getColumnLabel(i), value instanceof Number || value == null ? value : value.toString());
				}
				all.put(row);
			}
		}
		catch (SQLException e)
		{
			_log.exception(e, "Error reading the rows of table " + name);
		}
		return all;
	}

	/**
	 * Removes single quotes, double quotes and newlines, then doubles backslashes: a'b\c becomes
	 * ab\\c.
	 */
	public static String escape(String original)
	{
		if (original == null)
			return null;

		return original.replaceAll("'", "").replaceAll("\"", "").replaceAll("\n", "").replace("\\", "\\\\");
	}

	/**
	 * abbreviate cuts longer results to maxSize characters ending in "...", e.g. "abcdefgh" with
	 * maxSize 6 becomes "abc..."; it throws IllegalArgumentException when maxSize is below 4.
	 */
	public static String escape(String original, int maxSize)
	{
		if (original == null)
			return null;
		return StringUtils.abbreviate(escape(original), maxSize);
	}

	/**
	 * Deletes by keyColumn; returns true whenever the statement runs, even if no row matched.
	 */
	public boolean delete(int keyValue)
	{
		String deleteSQL = "delete from " + tableName + " where " + createWhereFormKey(String.valueOf(keyValue));
		try (Statement statement = connection.createStatement())
		{
			statement.execute(deleteSQL);

			if (verbose)
			{
				_log.debug("Deleted element where id = " + keyValue);
				System.out.println("Delete with: " + deleteSQL);
			}
			return true;
		}
		catch (SQLException e)
		{
			_log.error("Error accessing data in database for delete operation. SQL:\n" + deleteSQL);
			_log.exception(e);
			return false;
		}
	}

	/**
	 * Loads the rows whose field matches no id of the table of the same name, e.g. memberships
	 * whose user is gone.
	 */
	public void loadOrphans(String fieldName)
	{
		// Example: fieldName "user" loads the rows matching "user not in (select id from user)",
		// so the column and the referenced table must share that name.
		load(fieldName + " not in (select id from " + fieldName + ")");
	}
}
