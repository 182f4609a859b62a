/*
 * Builds a request over a list of external mail accounts in two forms. The CASCADE form sends each
 * account's server, protocol and user name under "externalAccounts". The JWS_V3 form sends only
 * the accounts' indices under "index". setParamList fills both at once, so the list should be
 * assigned through it and not changed afterwards.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import protocol.ProtocolType;

public class YMailFetchExternalRequest extends YMailApiRequestModel<List<YMailFetchExternalRequest.YMailFetchExternalParam>> {

    public YMailFetchExternalRequest() {
    }

    @ApiField(ProtocolType.CASCADE)
    @SerializedName("externalAccounts")
    private List<YMailFetchExternalParam> mParamList;

    @ApiField(ProtocolType.JWS_V3)
    @SerializedName("index")
    private List<Integer> mIndices;

    /**
     * Rebuilds the index list in list order, reusing it if it already exists. Example: params with
     * indices 2 and 5 give [2, 5]. A null list clears the param list but leaves the previous
     * indices in place.
     */
    public void setParamList(List<YMailFetchExternalParam> list) {
        this.mParamList = list;
        if (list != null) {
            if (mIndices == null) {
                mIndices = new ArrayList<>(list.size());
            } else {
                mIndices.clear();
            }
            for (YMailFetchExternalParam param : list) {
                mIndices.add(param.getIndex());
            }
        }
    }

    public static class YMailFetchExternalParam {

        @SerializedName("server")
        private String mServer;

        /**
         * Transient, so Gson skips it despite the SerializedName. The index reaches the server
         * only through the JWS_V3 index list.
         */
        @SerializedName("index")
        private transient int mIndex;

        @SerializedName("protocol")
        private String mProtocol;

        @SerializedName("userName")
        private String mUserName;

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public void setProtocol(String protocol) {
            mProtocol = protocol;
        }

        public void setServer(String server) {
            mServer = server;
        }

        public void setUserName(String userName) {
            mUserName = userName;
        }
    }
}
