/*
 * Request model whose param wraps a single user model, written under "setdata"; the wrapper class
 * is also the base class's param type.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;

public class YMailSetUserDataRequest extends YMailApiRequestModel<YMailSetUserDataRequest.YMailSetUserDataParam> {
    public static class YMailSetUserDataParam {
        @SerializedName("setdata")
        private YMailUserModel mUserModel;

        public YMailUserModel getUserModel() {
            return mUserModel;
        }

        public void setUserModel(YMailUserModel userModel) {
            mUserModel = userModel;
        }
    }
}
