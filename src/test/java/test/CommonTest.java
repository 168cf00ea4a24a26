/*
 * Shared base for the test classes, holding assertion helpers that print a pass line, a shared
 * logger and a current-time helper.
 */
package test;

import logger.Logger;

import org.hamcrest.Matcher;
import org.junit.Assert;

public class CommonTest
{
	protected static Logger _log = new Logger("CommonTest");

	protected static <T> void assertVerbose( String explanation, T result, Matcher<T> matcher )
	{
		// A failed check throws here, so the pass line below prints only on success.
		Assert.assertThat(explanation, result, matcher);
		System.out.println(" - Test Pass: " + explanation);
	}
	protected static void assertNotNullVerbose( String explanation, java.lang.Object result )
	{
		junit.framework.Assert.assertNotNull(explanation, result);
		System.out.println(" - Test Pass: " + explanation);
	}
	/**
	 * Converts the calendar's current time in milliseconds into a SQL timestamp.
	 */
	public static java.sql.Timestamp getNow()
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		return new java.sql.Timestamp(calendar.getTime().getTime());
	}

	protected static void setLogging()
	{
		_log.setLevel(logger.LogLevel.DEBUG);
	}
}
