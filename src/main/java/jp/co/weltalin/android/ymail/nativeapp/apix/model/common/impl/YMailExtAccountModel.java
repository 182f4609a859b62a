/*
 * Describes an external mail account, filled both by Gson from the response keys and by the
 * setters, and exposed through IApiAccountModel. Several interface getters read differently named
 * fields: the account id comes from colorIndicator, the account type from replyTo and the
 * default-account flag from mailFromAllowed.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAccountModel;

public class YMailExtAccountModel implements IApiAccountModel {

    @SerializedName("server")
    private String mServer;

    @SerializedName("protocol")
    private String mProtocol;

    @SerializedName("username")
    private String mUsername;

    /**
     * Transient, so Gson neither reads nor writes it; it holds only what setPopinIndex stores and
     * starts at 0.
     */
    private transient int mPopinIndex;
    @SerializedName("accountName")
    private String mAccountName;

    @SerializedName("replyTo")
    private String mReplyTo;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("fromName")
    private String mFromName;

    /**
     * A missing key leaves false, which isDefaultAccount then returns.
     */
    @SerializedName("mailFromAllowed")
    private boolean mMailFromAllowed;

    @SerializedName("colorIndicator")
    private String mColorIndicator;

    /**
     * Setter for Account Name.
     * @param mAccountName account name
     */
    public void setAccountName(String mAccountName) {
        // The parameter shadows the field, hence the this qualifier; Gson writes the value under
        // accountName.
        this.mAccountName = mAccountName;
    }

    public String getAccountName(){
        return mAccountName;
    }

    public int getPopinIndex() {
        return mPopinIndex;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public String getServer() {
        return mServer;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setColorIndicator(String colorIndicator) {
        mColorIndicator = colorIndicator;
    }

    public void setFromName(String fromName) {
        mFromName = fromName;
    }

    public void setMailFromAllowed(boolean mailFromAllowed) {
        mMailFromAllowed = mailFromAllowed;
    }

    public void setPopinIndex(int popinIndex) {
        mPopinIndex = popinIndex;
    }

    public void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public void setReplyTo(String replyTo) {
        mReplyTo = replyTo;
    }

    public void setServer(String server) {
        mServer = server;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    @Override
    public String getAccountId() {
        // Returns the colorIndicator value, so an account with no indicator set reports a null id.
        return mColorIndicator;
    }

    @Override
    public String getAccountType() {
        // Null until replyTo is parsed or set through setReplyTo.
        return mReplyTo;
    }

    @Override
    public boolean isDefaultAccount() {
        return mMailFromAllowed;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public String getName() {
        return mFromName;
    }

}
