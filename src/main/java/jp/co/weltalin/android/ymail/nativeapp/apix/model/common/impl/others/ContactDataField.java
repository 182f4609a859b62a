/*
 * Contact entry that exposes an email address and a name through IApiAddressModel. The display
 * name and its reading are each built by concatenating the family and given parts of a
 * ContactNameModel. Both getters return null when no name model has been set.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others;

import android.text.TextUtils;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAddressModel;

public class ContactDataField implements IApiAddressModel {

    public static final String EMAIL_FIELD = "email";

    public static final String FIELD_TYPE_PROPERTY_NAME = "type";

    public static final String FIELD_VALUE_PROPERTY_NAME = "value";

    public static final String NAME_FIELD = "name";

    @Override
    public String getAddress() {
        return mMailAddress;
    }

    @Override
    public String getName() {
        // Null when no name model is set; a name model whose parts are all empty still goes
        // through joinNameParts.
        if (mName == null) {
            return null;
        }

        return joinNameParts(mName.getFamilyName(), mName.getGivenName());
    }

    public String getNameSound() {
        if (mName == null) {
            return null;
        }

        return joinNameParts(mName.getFamilyNameSound(), mName.getGivenNameSound());
    }

    public String getType() {
        return mType;
    }

    /**
     * Joins the two parts with no separator. "A" and "B" give "AB". A null or empty first part
     * with "B" gives "B". An empty second part returns the first unchanged, even if that is null.
     */
    private String joinNameParts(String nameA, String nameB) {
        if (!TextUtils.isEmpty(nameB)) {
            if (TextUtils.isEmpty(nameA)) {
                nameA = nameB;
            } else {
                nameA += nameB;
            }
        }
        return nameA;
    }

    public void setMailAddress(String mailAddress) {
        mMailAddress = mailAddress;
    }

    public void setName(ContactNameModel name) {
        mName = name;
    }

    public void setType(String type) {
        mType = type;
    }

    private String mMailAddress;

    private ContactNameModel mName;

    private String mType;
}
