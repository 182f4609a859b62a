/*
 * Holds a display name together with a list of mail addresses, in a Serializable form.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 表示名とメールアドレスを表すモデル
 */
public class AddressModel implements Serializable {
    private static final long serialVersionUID = -5632005034952491036L;

    /** 表示名 */
    private String mDisplayName;
    /** メールアドレスのリスト */
    private List<String> mMailAddressList;

    /**
     * Arrays.asList returns a fixed-size list, so adding to or removing from getMailAddressList()
     * throws UnsupportedOperationException. A null address gives a one-element list that holds
     * null.
     */
    public AddressModel(final String displayName, final String mailAddress) {
        this(displayName, Arrays.asList(mailAddress));
    }

    public AddressModel(final String displayName, final List<String> mailAddressList) {
        mDisplayName = displayName;
        mMailAddressList = mailAddressList;
    }

    public String getDisplayName() { return mDisplayName; }

    /**
     * Returns null when the list is null or empty.
     */
    public String getFirstMailAddress() {
        if (mMailAddressList == null || mMailAddressList.isEmpty()) {
            return null;
        }
        return mMailAddressList.get(0);
    }

    public List<String> getMailAddressList() { return mMailAddressList; }
}
