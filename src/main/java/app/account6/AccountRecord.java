/*
 * Standalone serializable record, not derived from AccountProviderBase, that carries a ymumid,
 * nickname, display name and count for the YmumidHolder, AppIdProvider and NameProvider
 * interfaces. Values are stored unchecked and default to null or 0.
 */
package app.account6;

import java.io.Serializable;

import app.contract2.AppIdProvider;
import app.contract2.NameProvider;
import app.contract2.YmumidHolder;

public class AccountRecord implements YmumidHolder, AppIdProvider, NameProvider, Serializable {

    private String ymumid;
    private String nickname;
    /**
     * count has no bounds check, so negative values are stored as given.
     */
    private int count;
    private String displayName;

    public int getCount() {
        return count;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setYmumid(String ymumid) {
        this.ymumid = ymumid;
    }

    @Override
    public String getYmumid() {
        return ymumid;
    }

    @Override
    public String getNickname() {
        return nickname;
    }
}
