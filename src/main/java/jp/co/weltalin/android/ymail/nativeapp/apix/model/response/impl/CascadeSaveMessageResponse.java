/*
 * Gson-bound save-message response whose result carries only the "mid" string; getSubject and
 * getParts always return null, so callers of IYMailSaveMessageResult must null-check them for this
 * backend.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailPartModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailSaveMessageResult;

public class CascadeSaveMessageResponse
        extends YMailApiResponseModel<CascadeSaveMessageResponse.CascadeSaveMessageResult> {

    public static class CascadeSaveMessageResult implements IYMailSaveMessageResult {

        @SerializedName("mid")
        private String mMid;

        // No such data in response
        @Override
        public String getSubject() {
            return null;
        }

        // No such data in response
        @Override
        public List<YMailPartModel> getParts() {
            return null;
        }

        @Override
        public String getMid() {
            // Null if "mid" is absent from the JSON.
            return mMid;
        }
    }
}
