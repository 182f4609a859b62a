/*
 * Token bean that holds a token string, an expiry and a timestamp next to the inherited account
 * name; the token and expiry accessors are final.
 */
package app.account6;

import app.contract2.TimestampProvider;

public class AccountToken extends AccountProviderBase implements TimestampProvider {

    private String token;
    private long expiry;
    private long timestamp;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public final String getToken() {
        return token;
    }

    public final long getExpiry() {
        return expiry;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the raw token, so string concatenation or logging of this object prints the token
     * itself, or null when none is set.
     */
    @Override
    public String toString() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }
}
