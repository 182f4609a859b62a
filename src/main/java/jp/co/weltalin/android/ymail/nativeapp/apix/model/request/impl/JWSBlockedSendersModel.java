/*
 * Holds the payload for the delivery-blocked-senders setting, serialized by Gson as an id, a link
 * and a value that carries the blocked address model. The value is kept in its own field, separate
 * from the params list inherited from the base request.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSBlockedAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel;

public class JWSBlockedSendersModel extends YMailApiRequestModel<JWSBlockedAddressModel> {

    /**
     * Defaults to the fixed setting id, so every instance names the same setting unless it is
     * changed by reflection or deserialization.
     */
    @SerializedName("id")
    private String mId = "deliveryBlockedSenders";

    @SerializedName("link")
    private JWSLinkModel mLink;

    /**
     * Serialized as "value"; getParam reads this field and not the inherited first param.
     */
    @SerializedName("value")
    private JWSBlockedAddressModel mParam;

    public JWSBlockedSendersModel() {}

    public JWSBlockedAddressModel getParam() {
        return mParam;
    }

    public void setLink(JWSLinkModel link) {
        mLink = link;
    }

    public void setParam(JWSBlockedAddressModel param) {
        mParam = param;
    }
}
