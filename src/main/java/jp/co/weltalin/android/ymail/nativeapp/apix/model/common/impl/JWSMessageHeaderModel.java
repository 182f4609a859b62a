/*
 * Extends the base header with the fields of a full message header: an internalDate integer, SPF,
 * DMARC and DKIM results, inbox service details, an xApparentlyTo string, an unread count, a
 * brand, a verification and an attachment summary. Several interface methods are backed by fields
 * whose keys differ from the method names. getSize, getDate and getReceivedDate all return
 * internalDate, and getDateText returns xApparentlyTo. getMessageId builds its string from the to
 * list. getInboxServices turns the single inboxServices object into a list of key and value pairs.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;

public class JWSMessageHeaderModel extends JWSMessageHeaderBaseModel implements IApiMessageHeaderModel {

    @SerializedName("internalDate")
    private int mReceivedDate;

    @SerializedName("spf")
    private JWSSpfAuthenticationModel mSpf;

    @SerializedName("dmarc")
    private JWSDmarcAuthenticationModel mDmarc;

    @SerializedName("dkim")
    private JWSDkimAuthenticationModel mDkim;

    @SerializedName("inboxServices")
    private JWSInboxServiceModel mInboxServices;

    @SerializedName("xApparentlyTo")
    private String mXApparentlyTo;

    @Override
    public JWSSpfAuthenticationModel getSpfAuthentication() {
        return mSpf;
    }

    @Override
    public JWSDmarcAuthenticationModel getDmarcAuthentication() {
        return mDmarc;
    }

    @Override
    public JWSDkimAuthenticationModel getDkimAuthentication() {
        return mDkim;
    }

    @Override
    public List<YMailInboxServiceModel> getInboxServices() {
        // Returns null when the object is absent. Otherwise entries are added in a fixed order
        // (Organization, Company, comp_siu, siu, surl) and empty values are skipped, so a service
        // with only a company and a url gives two entries.
        if (mInboxServices == null) {
            return null;
        }

        List<YMailInboxServiceModel> list = new ArrayList<>(3);

        addInboxService(list, "Organization", mInboxServices.getOrganization());
        addInboxService(list, "Company", mInboxServices.getCompany());
        addInboxService(list, "comp_siu", mInboxServices.getCompanyIconUrl());
        addInboxService(list, "siu", mInboxServices.getIconUrl());
        addInboxService(list, "surl", mInboxServices.getUrl());

        return list;
    }

    private static void addInboxService(List<YMailInboxServiceModel> list, String key, String value) {
        // Skips both null and empty strings, so an all-empty service gives an empty list, not
        // null.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        list.add(new YMailInboxServiceModel(key, value));
    }

    @Override
    public int getSize() {
        return mReceivedDate;
    }

    @Override
    public int getPriority() {
        // Always 0, since no field backs the priority.
        return 0;
    }

    @Override
    public String getMessageId() {
        // Joins one label per to entry with commas; entries named A and B give A,B, and a null or
        // empty to list gives null.
        if (mTo == null) {
            return null;
        }

        List<String> list = new ArrayList<>(mTo.size());

        // Use each recipient's name, falling back to the address
        for (YMailMailAddressModel addr : mTo) {
            String nameOrAddr = addr.getName();
            // An entry with neither name nor address still adds an empty label, so the output
            // always has one label per recipient.
            if (TextUtils.isEmpty(nameOrAddr)) {
                nameOrAddr = addr.getAddress();
                if (TextUtils.isEmpty(nameOrAddr)) {
                    nameOrAddr = "";
                }
            }

            list.add(nameOrAddr);
        }

        if (list.isEmpty()) {
            return null;
        }

        return TextUtils.join(",", list);
    }

    @Override
    public String getDateText() {
        return mXApparentlyTo;
    }


    @SerializedName("unreadCount")
    private int mUnreadCount;

    @SerializedName("brand")
    private YMailMessageBrandModel mBrand;

    @SerializedName("verification")
    private YMailMessageVerificationModel mVerification;

    @SerializedName("attachment")
    private YMailMessageAttachmentSummaryModel mAttachment;

    @Override
    public int getDate() {
        return mReceivedDate;
    }

    @Override
    public int getReceivedDate() {
        return mReceivedDate;
    }

    @Override
    public int getUnreadCount() {
        return mUnreadCount;
    }

    @Override
    public YMailMessageBrandModel getBrand() {
        return mBrand;
    }

    @Override
    public YMailMessageVerificationModel getVerification() {
        return mVerification;
    }

    @Override
    public YMailMessageAttachmentSummaryModel getAttachment() {
        return mAttachment;
    }
}
