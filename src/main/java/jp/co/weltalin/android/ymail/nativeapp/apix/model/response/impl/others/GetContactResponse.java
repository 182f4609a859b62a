/*
 * Gson model for a contacts reply. A top-level "contacts" object holds a "contact" array and an
 * integer "total"; each array entry is a "fields" list of ContactDataField. The getters return the
 * values as Gson parsed them. An absent key leaves its list null and total 0.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others.ContactDataField;

public class GetContactResponse {

    public static class ContactData {
        @SerializedName("fields")
        private List<ContactDataField> mFields;

        public List<ContactDataField> getFields() {
            return mFields;
        }
    }

    public static class GetContactResult {
        @SerializedName("contact")
        private List<ContactData> mData;
        @SerializedName("total")
        private int mTotal;

        public List<ContactData> getData() {
            return mData;
        }

        public int getTotal() {
            return mTotal;
        }
    }

    @SerializedName("contacts")
    private GetContactResult mContacts;

    public GetContactResult getContacts() {
        return mContacts;
    }
}
