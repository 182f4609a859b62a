/*
 * Plain mutable account bean that stores a display name, nickname, alias, locale and an active
 * flag, and inherits its account-name storage from AccountProviderBase. Each getter returns its
 * field exactly as last set. Nothing is validated, so unset strings read as null and active reads
 * as false.
 */
package app.account6;

import app.contract2.AppIdProvider;
import app.contract2.NameProvider;

public class AccountBase extends AccountProviderBase implements AppIdProvider, NameProvider {

    private String displayName;
    private String nickname;
    private String alias;
    /**
     * Defaults to false until setActive is called, and no other member changes it.
     */
    private boolean active;
    private String locale;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public String getAlias() {
        return alias;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isActive() {
        return active;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
