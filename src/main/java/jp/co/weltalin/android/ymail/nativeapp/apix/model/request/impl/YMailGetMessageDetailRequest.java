/*
 * Builds parameters for the message display call: a list of per-message entries keyed by mid,
 * rendering preferences, a truncation length and a folder id. The folder id is kept raw for the
 * CASCADE form and encoded for the JWS_V3 form, and both are serialized as "fid". The batch
 * wrapper pairs one parameter object with the fixed method name "GetDisplayMessage". Call setMids
 * before setBlockImages, since setMids replaces the per-message entries.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMidInfo;
import protocol.ProtocolType;

public class YMailGetMessageDetailRequest extends YMailApiRequestModel<YMailGetMessageDetailRequest.YMailGetMessageDetailParam> {

    /**
     * Per-message entry with the mid inherited from the base, rendering switches that default to
     * false, and an image-blocking mode that stays null until set.
     */
    public static class YMailParamMessageInfo extends YMailMidInfo {

        public static final String BLOCK_IMAGES_ALL = "all"; // すべての画像を読み込まない
        public static final String BLOCK_IMAGES_NONE = "none"; // すべての画像を読み込む
        public static final String BLOCK_IMAGES_REMOTE = "remote"; // 外部画像を読み込まない

        @SerializedName("enableWarnings")
        private boolean mEnableWarnings;

        @SerializedName("restrictCSS")
        private boolean mRestrictCSS;

        @SerializedName("expandCIDReferences")
        private boolean mExpandCIDReferences;

        @SerializedName("imgReplacementURL")
        private String mImgReplacementURL;

        @SerializedName("blockImages")
        private String mBlockImages;

        public YMailParamMessageInfo() {
            super();
        }

        public void setBlockImages(String imageSetting) {
            mBlockImages = imageSetting;
        }
    }

    /**
     * Batch form of the call: it serializes as {"params": ..., "method": "GetDisplayMessage"}
     * around one parameter object.
     */
    public static class YMailGetMessageDetailBatchParam {

        @SerializedName("params")
        private YMailGetMessageDetailParam mParams;

        @SerializedName("method")
        private String mMethod;

        public YMailGetMessageDetailBatchParam(YMailGetMessageDetailParam param) {
            mParams = param;
            mMethod = "GetDisplayMessage";
        }
    }

    public static class YMailGetMessageDetailParam {

        /**
         * 30 * 1000 = 30000 for multi-message calls. The constructor does not apply it, so
         * truncateAt stays 0 until setTruncateAt is called.
         */
        public static final int DEFAULT_MULTI_GDM_TRUNCATE_AT = 30 * 1000;

        @SerializedName("truncateAt")
        private int mTruncateAt;

        @SerializedName("message")
        private List<YMailParamMessageInfo> mMessageParamList;

        /**
         * Defaults ask for HTML display with plain text converted to HTML and with URL and email
         * detection on; full message headers are off.
         */
        @SerializedName("displayPref")
        private String mDisplayPref = "text/html";

        @SerializedName("textToHtml")
        private boolean mTextToHtml = true;

        @SerializedName("urlDetection")
        private boolean mUrlDetection = true;

        @SerializedName("emailDetection")
        private boolean mEmailDetection = true;

        @SerializedName("emailComposeUrl")
        private String mEmailComposeUrl = "mailto:%e%";

        @SerializedName("getAllMessageHeaders")
        private boolean mRequireAllHeader = false;

        /**
         * Raw folder id. It shares the JSON name "fid" with the encoded id below, and the ApiField
         * protocol tag selects which one goes into each form.
         */
        @ApiField(ProtocolType.CASCADE)
        @SerializedName("fid")
        private String mFid;

        @ApiField(ProtocolType.JWS_V3)
        @SerializedName("fid")
        private String mEncodedFid;

        /**
         * The mids list must be non-null, because setMids iterates it directly.
         */
        public YMailGetMessageDetailParam(String fid, String encodedFid, List<String> mids) {
            this.mFid = fid;
            this.mEncodedFid = encodedFid;
            setMids(mids);
        }

        /**
         * Applies the same mode to each entry that exists now; entries created by a later setMids
         * start without it.
         */
        public void setBlockImages(String imageSetting) {
            for (YMailParamMessageInfo item : mMessageParamList) {
                item.setBlockImages(imageSetting);
            }
        }

        public String getEncodedFid() {
            return mEncodedFid;
        }

        public String getFid() {
            return mFid;
        }

        /**
         * Returns null when there is no entry list and skips null entries. Otherwise it returns
         * the mids in list order in a new list.
         */
        public List<String> getMidList() {
            if (mMessageParamList == null) { return null; }
            List<String> res = new ArrayList<>(mMessageParamList.size());
            for (YMailMidInfo item : mMessageParamList) {
                if (item != null) {
                    res.add(item.getMid());
                }
            }
            return res;
        }

        public int getTruncateAt() {
            return mTruncateAt;
        }

        public void setEncodedFid(String encodedFid) {
            this.mEncodedFid = encodedFid;
        }

        /**
         * Replaces any earlier entries instead of appending. Each mid gets a fresh entry with
         * default switches, so earlier setBlockImages values are lost.
         */
        public void setMids(List<String> mids) {
            if (this.mMessageParamList == null) {
                this.mMessageParamList = new ArrayList<>(1);
            } else {
                this.mMessageParamList.clear();
            }
            for (String mid : mids) {
                YMailParamMessageInfo item = new YMailParamMessageInfo();
                item.setMid(mid);
                this.mMessageParamList.add(item);
            }
        }

        public void setTruncateAt(int truncateAt) {
            this.mTruncateAt = truncateAt;
        }
    }
}
