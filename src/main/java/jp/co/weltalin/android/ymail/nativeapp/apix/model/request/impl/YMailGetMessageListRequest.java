/*
 * Holds the paging and filtering parameters for fetching a folder's message list. The serialized
 * values, all tagged for CASCADE, are the folder id, page size, start index, offset mid, a flag
 * filter and an optional search model. The offset position and the inbox tab type are transient
 * and stay on the client for the caller. The constructor sets everything except the search model,
 * which is added through its setter.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import app.appeal.InboxTabType;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailSearchModel;
import protocol.ProtocolType;

/**
 * GetMessageListを呼び出す時に使うクラス
 */
public class YMailGetMessageListRequest extends YMailApiRequestModel<YMailGetMessageListRequest.YMailGetMessageListParam> {

    public YMailGetMessageListRequest() {}

    public static class YMailGetMessageListParam {

        /**
         * Integer wrappers, so the fields can be null; the constructor always sets both of them.
         */
        @ApiField(ProtocolType.CASCADE)
        @SerializedName("startInfo")
        private Integer mStartInfo;

        @ApiField(ProtocolType.CASCADE)
        @SerializedName("numInfo")
        private Integer mNumInfo;

        @ApiField(ProtocolType.CASCADE)
        @SerializedName("offsetMid")
        private String mOffsetMid;

        @ApiField(ProtocolType.CASCADE)
        @SerializedName("fid")
        private String mFid;

        @ApiField(ProtocolType.CASCADE)
        @SerializedName("filterBy")
        private IApiMessageFlagModel mFilter;

        @ApiField(ProtocolType.CASCADE)
        @SerializedName("search")
        private YMailSearchModel mSearchModel;

        /**
         * Transient, so this copy of the offset is never serialized; only startInfo carries it to
         * the server.
         */
        private transient int mOffsetPosition;

        private transient InboxTabType mAttribute;

        /**
         * The offset position is stored twice: once as the transient offset and once as the
         * serialized start index. For example, offsetPosition 40 and numInfo 20 send startInfo 40
         * and numInfo 20.
         */
        public YMailGetMessageListParam(String fid, int numInfo, String offsetMid, int offsetPosition, IApiMessageFlagModel filter, InboxTabType tabType) {
            mFid = fid;
            mNumInfo = numInfo;
            mOffsetMid = offsetMid;
            mFilter = filter;
            mOffsetPosition = offsetPosition;
            mStartInfo = offsetPosition;
            mAttribute = tabType;
        }

        public InboxTabType getAttribute() {
            return mAttribute;
        }

        public String getFid() {
            return mFid;
        }

        public IApiMessageFlagModel getFilter() {
            return mFilter;
        }

        /**
         * Unboxes the page size and returns 0 when the field is null.
         */
        public int getNumInfo() {
            return mNumInfo == null ? 0 : mNumInfo;
        }

        public String getOffsetMid() {
            return mOffsetMid;
        }

        public int getOffsetPosition() {
            return mOffsetPosition;
        }

        public YMailSearchModel getSearchModel() {
            return mSearchModel;
        }

        public void setFid(String fid) {
            mFid = fid;
        }

        /**
         * Changes only the offset mid; the start index and the transient offset position keep
         * their constructor values.
         */
        public void setOffsetMid(String offsetMid) {
            mOffsetMid = offsetMid;
        }

        public void setSearchModel(YMailSearchModel searchModel) {
            mSearchModel = searchModel;
        }
    }
}
