/*
 * Checks small shared helpers: how SQL fragments quote values, which roles grant read-write or
 * admin rights, the JSON shape of an outcome, the ordering of exception severities and the null
 * connection for Test.
 */
package commons;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertThat;

import exceptionHandling.PukkaException;
import exceptionHandling.PukkaException.Severity;

import org.junit.Test;

public class RulesTest {

	@Test
	public void restrictionsTest() {
		// A single quote inside a value is doubled, and like doubles a backslash; the and fragment
		// starts with a space and has none before like.
		assertThat(Restrictions.where("name", Restrictions.is("O'Brien")), is("name='O''Brien'"));
		assertThat(Restrictions.and("name", Restrictions.like("a\\b")), is(" and namelike('a\\\\b')"));
	}

	@Test
	public void credentialsTest() {
		// Role names are matched regardless of case, so member grants read-write, while Member
		// does not grant admin.
		assertThat(new Credentials(1, 1, "member").hasRWAccess(), is(true));
		assertThat(new Credentials(1, 1, "Member").hasAdminAccess(), is(false));
		assertThat(new Credentials(1, 1, "SuperAdmin").hasAdminAccess(), is(true));
		assertThat(new Credentials(1, 1, "None").hasRWAccess(), is(false));
	}

	@Test
	public void actionOutcomeTest() {
		assertThat(new ActionOutcome(ActionOutcome.Outcome.error, "failed").toJSON().toString(), is("{\"error\":{\"message\":\"failed\"}}"));
	}

	/**
	 * Severities are listed from most to least severe.
	 */
	@Test
	public void severityTest() {
		for (Severity severity : Severity.values()) {
			for (Severity threshold : Severity.values()) {
				// severityNoHigherThan must agree with declaration order: it holds when the
				// severity is declared at or after the threshold, so every severity is no higher
				// than itself.
				assertThat(severity + " no higher than " + threshold,
						new PukkaException(PukkaException.Reason.OTHER, severity, "").severityNoHigherThan(threshold),
						is(severity.compareTo(threshold) >= 0));
			}
		}
	}

	@Test
	public void failConnectionTest() throws PukkaException {
		assertThat(ConnectionHandler.getFailConnection("Test"), nullValue());
	}
}
