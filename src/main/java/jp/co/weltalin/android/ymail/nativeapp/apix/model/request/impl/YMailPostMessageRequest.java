/*
 * Builds message-update requests for JWS and Cascade. Static factories ask ApiMapper for a
 * protocol-specific IYMailPostMessageParam, then set the folder, flags, destination, category
 * assortments and message ID list through the shared interface. setMessageParam stores the result
 * both in the "message" field and in the base class. The two parameter classes map the same calls
 * differently. JWS keeps the source fid and message IDs only in transient fields and serializes a
 * destination folder object plus flags. Cascade serializes source, target and destination fids,
 * flags and IDs as flat keys.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import app.mail.apix.ApiMapper;
import app.appeal.InboxTabType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import account.AccountModel;

import telrebex.TelreBexUtils;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.AssortmentsFeedbackModel;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.PostAssortmentsModel;

import protocol.ProtocolType;

/**
 * メッセージ更新 APIリクエストモデル
 */
public class YMailPostMessageRequest extends YMailApiRequestModel<IYMailPostMessageParam> {

    // メール更新（JWS）APIリクエストモデル
    @SerializedName("message")
    @ApiField(ProtocolType.JWS_V3)
    private IYMailPostMessageParam mParam;

    // メール更新（JWS）APIリクエストモデル
    @SerializedName("actions")
    @ApiField(ProtocolType.JWS_V3)
    private AssortmentsFeedbackModel mAssortmentsFeedback;

    /**
     * Serialized under "actions" and marked for JWS_V3 only; it is set independently of the
     * message parameter.
     */
    public void setAssortmentsFeedback(AssortmentsFeedbackModel assortmentsFeedback) {
        this.mAssortmentsFeedback = assortmentsFeedback;
    }

    /**
     * The parameter is kept in two places: here for the "message" JSON key and in the base class
     * through setFirstParam.
     */
    public void setMessageParam(IYMailPostMessageParam param) {
        mParam = param;
        super.setFirstParam(param);
    }

    /**
     * メッセージ更新モデル生成
     *
     * @param fid      IDフォルダID
     * @param midList       メッセージIDリスト
     * @param protocolType AOR区分
     * @return IYMailPostMessageParam 生成されたメッセージ更新モデル
     */
    public static IYMailPostMessageParam createMessageParam(String fid, List<String> midList, ProtocolType protocolType) {
        IYMailPostMessageParam postParam = ApiMapper.newPostMessageParam(protocolType);
        // false selects the target fid slot: Cascade sends it as "fid", while JWS keeps it only in
        // a transient field.
        postParam.setMidFlag(fid, false);


        postParam.setMidList(midList);

        return postParam;
    }

    /**
     * メッセージ更新モデル生成
     *
     * @param fid            フォルダ指定
     * @param flagModel    更新内容
     * @param midList        更新対象バルクのEmailID
     * @return メッセージ更新モデル
     */
    public static IYMailPostMessageParam createMessageParamWithFlags(String fid, IApiMessageFlagModel flagModel, List<String> midList) {
        // The protocol follows the flag model's class; a null flagModel is not a
        // JWSMessageFlagModel and therefore selects CASCADE.
        ProtocolType protocolType = flagModel instanceof JWSMessageFlagModel ? ProtocolType.JWS_V3 : ProtocolType.CASCADE;
        String folderId = fid;

        // A dummy organization folder ID is replaced by the account name extracted from it; a null
        // fid skips this check and is passed on as null.
        if (folderId != null && TelreBexUtils.isDummyOrganizationFolder(folderId)) {
            //PostMessageパラメータはdefaultに変換
            folderId = TelreBexUtils.extractAccountName(folderId);
        }
        IYMailPostMessageParam postParam = ApiMapper.newPostMessageParam(protocolType);
        postParam.setMidFlag(folderId, false);
        postParam.setFlags(flagModel);

        postParam.setMidList(midList);
        return postParam;
    }

    /**
     * メッセージ更新モデル生成 ＜カテゴリ更新＞
     *
     * @param accountModel 　アカウントモデル
     * @param sourceFid         移動元フォルダID
     * @param destinationFid         移動先フォルダID
     * @param category           カテゴリ
     * @param ymumid             YMUMID
     * @param protocolType       AOR区分
     * @return 生成されたメッセージ更新モデル
     */
    public static IYMailPostMessageParam createMessageParamWithAssortments(
            AccountModel accountModel,
            String sourceFid,
            String destinationFid,
            String category,
            List<String> ymumid,
            ProtocolType protocolType) {
        IYMailPostMessageParam postParam = ApiMapper.newPostMessageParam(protocolType);

        String sourceFolderId = sourceFid;
        String destinationFolderId = destinationFid;

        // Both folder IDs get the same dummy-folder conversion as in createMessageParamWithFlags.
        if (TelreBexUtils.isDummyOrganizationFolder(sourceFolderId)) {
            //PostMessageパラメータはdefaultに変換
            sourceFolderId = TelreBexUtils.extractAccountName(sourceFolderId);
        }

        if (TelreBexUtils.isDummyOrganizationFolder(destinationFolderId)) {
            destinationFolderId = TelreBexUtils.extractAccountName(destinationFolderId);
        }

        // true stores the fid in the source slot; setMid then records the destination, sent as
        // "destinationFid" on Cascade or as the JWS folder "id".
        postParam.setMidFlag(sourceFolderId, true);
        postParam.setMid(destinationFolderId);

        // accountModel must be non-null here. Assortments are set only for accounts allowed to use
        // organization; otherwise the field stays unset.
        if (TelreBexUtils.isOrganizationAllowed(accountModel.getAccountName())) {
            List<PostAssortmentsModel> assortmentsModels = new ArrayList<>();
            // Example: a category that is null or equal to the UNDEFINED tab attribute gives an
            // empty list, which is still set; any other category gives a one-element list.
            if (category != null && !InboxTabType.UNDEFINED.getAttribute().equals(category) ) {
                PostAssortmentsModel postAssortmentsModel = new PostAssortmentsModel();
                postAssortmentsModel.setCategory(category);
                assortmentsModels.add(postAssortmentsModel);
            }
            postParam.setAssortments(assortmentsModels);
        }

        postParam.setMidList(ymumid);

        return postParam;
    }

    // region [APIxリクエストモデル：JWS]
    @SuppressWarnings("WeakerAccess")
    public static class JWSPostMessageParam implements IYMailPostMessageParam {

        /**
         * Serialized as a nested object holding the destination id and assortments; it is created
         * lazily by setMid or setAssortments.
         */
        @SerializedName("folder") // フォルダID指定
        private JWSDestinationFolder mFolder;

        @SerializedName("flags")
        private IApiMessageFlagModel mFlags;

        // 以下はserialize/deserialize対象外
        private transient List<String> mMidList;
        /**
         * Set by setMidFlag whatever the identifier flag is, so on JWS the source and target fids
         * share this one slot.
         */
        private transient String mFid; // setMidFlag()で指定されたFID

        @Override
        public void setFlags(IApiMessageFlagModel flagsModel) {
            mFlags = flagsModel;
        }

        @Override
        public void setMid(String destinationFid) {
            if (mFolder == null) {
                mFolder = new JWSDestinationFolder();
            }
            JWSDestinationFolder.setFid(mFolder, destinationFid);
        }

        @Override
        public List<String> getMidList() {
            return mMidList;
        }

        @Override
        public void setMidList(List<String> ymumidList) {
            mMidList = ymumidList;
        }

        @Override
        public void setAssortments(List<PostAssortmentsModel> assortmentsModels) {
            if (mFolder == null) {
                mFolder = new JWSDestinationFolder();
            }
            JWSDestinationFolder.setAssortments(mFolder, assortmentsModels);
        }

        /**
         * Ignores the argument and returns the fid last passed to setMidFlag.
         */
        @Override
        public String getFlagString(boolean isDestinationIdentifier) {
            return mFid;
        }

        @Override
        public void setMidFlag(String fid, boolean identifier) {
            mFid = fid;
        }

    }

    /**
     * The static helpers write the private fields, so JWSPostMessageParam can fill this object
     * without public setters.
     */
    @SuppressWarnings("WeakerAccess")
    public static class JWSDestinationFolder {

        @SerializedName("id")
        private String mFid;

        @SerializedName("assortments")
        private List<PostAssortmentsModel> mAssortments;

        static void setFid(JWSDestinationFolder folder, String fid) {
            folder.mFid = fid;
        }

        static void setAssortments(JWSDestinationFolder folder, List<PostAssortmentsModel> assortments) {
            folder.mAssortments = assortments;
        }

    }

    // endregion

    // region [APIxリクエストモデル：Cascade]
    @SuppressWarnings("WeakerAccess")
    public static class CascadePostMessageParam implements IYMailPostMessageParam {

        /**
         * Unlike JWS, every fid and the message ID list are plain serialized keys.
         */
        @SerializedName("destinationFid")
        private String mDestinationFid;

        @SerializedName("sourceFid")
        private String mSourceFid;

        @SerializedName("fid")
        private String mTargetFid;

        @SerializedName("setFlags")
        private IApiMessageFlagModel mFlags;

        @SerializedName("mid")
        private List<String> mMidList;

        public String getDestinationFid() {
            return mDestinationFid;
        }

        public IApiMessageFlagModel getFlags() {
            return mFlags;
        }


        @Override
        public void setFlags(IApiMessageFlagModel flagsModel) {
            mFlags = flagsModel;
        }

        @Override
        public void setMid(String destinationFid) {
            mDestinationFid = destinationFid;
        }

        @Override
        public List<String> getMidList() {
            return mMidList;
        }

        @Override
        public void setMidList(List<String> cascadeEmailIds) {
            mMidList = cascadeEmailIds;
        }

        /**
         * Cascade has no assortments field, so category data passed by
         * createMessageParamWithAssortments is dropped.
         */
        @Override
        public void setAssortments(List<PostAssortmentsModel> assortmentsModels) {
            //nothing todo in cascade
        }

        /**
         * true returns the source fid and false the target fid, mirroring the identifier flag of
         * setMidFlag.
         */
        @Override
        public String getFlagString(boolean isDestinationIdentifier) {
            return isDestinationIdentifier ? mSourceFid : mTargetFid;
        }

        @Override
        public void setMidFlag(String fid, boolean identifier) {
            if(identifier) mSourceFid = fid;
            else mTargetFid = fid;
        }

    }
    // endregion

}
