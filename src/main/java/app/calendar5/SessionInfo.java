/*
 * Serializable session bean that holds a user id, secret, session key, region, ticket and cookie
 * as plain strings. Each is written by its setter and returned unchanged by its getter.
 */
package app.calendar5;

import java.io.Serializable;

public class SessionInfo implements Serializable {

    private String userId;
    /**
     * None of the six fields is transient, so Java serialization writes the secret and cookie
     * along with the rest.
     */
    private String secret;
    private String sessionKey;
    private String region;
    private String ticket;
    private String cookie;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserId() {
        return userId;
    }

    public String getSecret() {
        return secret;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getRegion() {
        return region;
    }

    public String getTicket() {
        return ticket;
    }

    public String getCookie() {
        return cookie;
    }
}
