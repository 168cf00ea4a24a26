/*
 * Shared test helpers: assertions that print a pass line, the current time as a Timestamp, and a
 * switch to debug logging.
 */
package commons;

import java.sql.Timestamp;
import java.util.Calendar;

import logger.LogLevel;
import logger.Logger;

import org.hamcrest.Matcher;
import org.junit.Assert;

public class CommonTest {
	protected static Logger _log = new Logger("CommonTest");
	
	protected static <T> void assertVerbose(String explanation, T result, Matcher<T> matcher){
		// assertThat throws on a mismatch, so the pass line prints only when the check holds.
		Assert.assertThat(explanation,result,matcher);
	    System.out.println(" - Test Pass: "+explanation);
	}

	protected static void assertNotNullVerbose(String explanation, Object result){
		junit.framework.Assert.assertNotNull(explanation,result);
	    System.out.println(" - Test Pass: "+explanation);
	}

	public static Timestamp getNow(){
		Calendar calendar = Calendar.getInstance();
		// Millisecond precision from the system clock.
		return new Timestamp(calendar.getTime().getTime());
	}
	
	protected static void setLogging(){
		// Changes only this class's static logger.
		_log.setLevel(LogLevel.DEBUG);
	}

}
