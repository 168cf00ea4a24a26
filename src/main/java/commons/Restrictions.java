/*
 * Builds SQL condition fragments from strings: where or and start a clause, and is or like supply
 * the comparison. Example: where("age", is(5)) + and("name", is("O'Hara")) gives "age=5 and
 * name='O''Hara'".
 */
package commons;

import java.sql.Timestamp;

public class Restrictions
{
	public static String where(String column, String match)
	{
		return column + match;
	}

	public static String where(String column, String match, String rest)
	{
		return column + match + rest;
	}

	public static String and(String column, String match)
	{
		return " and " + column + match;
	}

	public static String and(String column, String match, String rest)
	{
		return " and " + column + match + rest;
	}

	public static String is(int value)
	{
		return "=" + value;
	}

	public static String is(String value)
	{
		return "='" + quote(value) + "'";
	}

	public static String is(boolean value)
	{
		// Booleans are compared as 1 or 0.
		return "=" + (value ? 1 : 0);
	}

	public static String is(Timestamp value)
	{
		// The Timestamp text is inserted without quoting, as its toString form.
		return "='" + value + "'";
	}
	
	public static String like(String value)
	{
		return "like('" + quote(value) + "')";
	}

	/**
	 * Doubles backslashes and then single quotes so the value stays inside its quoted literal.
	 */
	private static String quote(String value)
	{
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
