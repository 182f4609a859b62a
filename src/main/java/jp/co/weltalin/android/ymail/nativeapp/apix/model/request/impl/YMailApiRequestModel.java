/*
 * Base for API request models: it holds the method name and a params list that Gson serializes and
 * that carry the CASCADE ApiField tag, plus a mail box id. Subclasses fix the param type and add
 * protocol-specific fields.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailApiYIDModel;
import protocol.ProtocolType;

public class YMailApiRequestModel<T> extends YMailApiYIDModel implements Serializable {

    @SerializedName("method")
    @ApiField(ProtocolType.CASCADE)
    protected String mApiName;

    /**
     * Marked transient, so Gson leaves it out of the JSON; it is only read back on the client
     * through getMailBoxId.
     */
    protected transient String mMailBoxId;

    @ApiField(ProtocolType.CASCADE)
    @SerializedName("params")
    protected List<T> mParams;

    public YMailApiRequestModel() {}

    public String getMailBoxId() {
        return mMailBoxId;
    }

    /**
     * Returns null when the list is missing or empty, so callers need no separate size check.
     */
    public T getFirstParam() {
        return mParams == null || mParams.isEmpty() ? null : mParams.get(0);
    }

    public void setApiName(String apiName) {
        mApiName = apiName;
    }

    public void setMailBoxId(String mailBoxId) {
        mMailBoxId = mailBoxId;
    }

    /**
     * The first call creates a one-element list. Later calls overwrite index 0 instead of
     * appending, so a list built this way keeps exactly one param.
     */
    public void setFirstParam(T param) {
        if (mParams == null) {
            mParams = new ArrayList<>(1);
            mParams.add(param);
        } else {
            mParams.set(0, param);
        }
    }
}
