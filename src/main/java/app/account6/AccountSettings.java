/*
 * Account settings bean that combines the inherited account name with a nickname, display name,
 * locale, integer count and long timestamp, and getTimestamp serves TimestampProvider. Setters
 * store values as given, and an unset timestamp reads as 0.
 */
package app.account6;

import app.contract2.AppIdProvider;
import app.contract2.NameProvider;
import app.contract2.TimestampProvider;

public class AccountSettings extends AccountProviderBase implements AppIdProvider, NameProvider, TimestampProvider {

    private String nickname;
    private String displayName;
    /**
     * Stored as a raw long with no unit conversion. The class never sets it from the clock, so it
     * stays 0 until setTimestamp is called.
     */
    private long timestamp;
    private int count;
    private String locale;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public String getLocale() {
        return locale;
    }

    public int getCount() {
        return count;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
