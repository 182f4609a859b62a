/*
 * Link entry that holds a display name, URL, label and active flag, each stored as given, plus the
 * account name inherited from AccountProviderBase.
 */
package app.account6;

import app.contract2.AppIdProvider;

public class AccountLink extends AccountProviderBase implements AppIdProvider {

    private String displayName;
    private String url;
    private String label;
    private boolean active;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * The URL, label and active accessors are final, so subclasses can override only the
     * display-name pair and the inherited account-name methods.
     */
    public final String getUrl() {
        return url;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
