/*
 * Wraps a session token string. The no-argument constructor makes random UUID text, and equality
 * and hashing follow that text.
 */
package acs.userManagement;

import java.util.UUID;

public class SessionToken {

    private final String token;

    public SessionToken() {
        this.token = UUID.randomUUID().toString();
    }

    /**
     * The text must be non-null, because equals and hashCode call methods on it.
     */
    public SessionToken(String sessionToken) {
        this.token = sessionToken;
    }

    @Override
    public boolean equals(Object aThat) {
        if(this == aThat)
            return true;
        if(!(aThat instanceof SessionToken)) return false;
            SessionToken that = (SessionToken) aThat;

        return token.equals(that.token);
    }

    @Override
    public int hashCode() {
        return token.hashCode();
    }

    @Override
    public String toString() {
        return token;
    }
}
