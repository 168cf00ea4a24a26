/*
 * Outcomes that validate and logOut report for a session token.
 */
package acs.userManagement;

public enum SessionStatus {
    NO_SESSION,
    ACTIVE,
    LOGGED_OUT,
    EXPIRED;
}
