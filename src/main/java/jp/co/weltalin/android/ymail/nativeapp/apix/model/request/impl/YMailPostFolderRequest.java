/*
 * Builds folder-update request parameters for two protocols. Static factories get a
 * protocol-specific IApiFolderBaseModel from ApiMapper and fill in name, parent and folder IDs;
 * for user folders they also wrap the result with a simple-filter flag in a
 * YMailCreateFolderModel. The JWS variant keeps every value inside a lazily created JWSFolderModel
 * serialized under "folder". The Cascade variant keeps only name and fid as top-level JSON keys
 * and drops parent IDs. Because the factories only call interface setters, the same call sequence
 * yields different JSON depending on the ProtocolType passed in.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import app.mail.apix.ApiMapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailCreateFolderModel;

import protocol.ProtocolType;

/**
 * フォルダ更新API リクエストモデル
 */
public class YMailPostFolderRequest extends YMailApiRequestModel<IApiFolderBaseModel> {
    /**
     * JSON key under which the JWS request body carries the folder parameter; the field it names
     * is marked for JWS_V3 only.
     */
    public static final String JWS_PARAM_NAME = "folder";

    // フォルダ更新（JWS）APIパラメータモデル
    @SerializedName(JWS_PARAM_NAME)
    @ApiField(ProtocolType.JWS_V3)
    private IApiFolderBaseModel mFolder;


    /**
     * フォルダパラメータ生成
     *
     * @param folderName フォルダ名
     * @param parentFid  親FID
     * @param type       AOR区分
     * @return IApiFolderBaseModel 生成されたフォルダパラメータ
     */
    public static IApiFolderBaseModel createFolderModel(String folderName, String parentFid, ProtocolType type) {
        // ApiMapper picks the concrete parameter class from the protocol type, so with Cascade the
        // parentFid set here is discarded by its no-op setter.
        IApiFolderBaseModel postParam = ApiMapper.newPostFolderParam(type);
        postParam.setName(folderName);
        postParam.setParentFid(parentFid);
        return postParam;
    }

    /**
     * フォルダ作成モデル生成
     *
     * @param param                フォルダ情報
     * @param simpleFilterViewable シンプルフィルター表示可否フラグ
     * @return YMailCreateFolderModel フォルダ作成モデル
     */
    private static YMailCreateFolderModel wrapCreateFolderModel(IApiFolderBaseModel param, boolean simpleFilterViewable) {
        return new YMailCreateFolderModel(param, simpleFilterViewable);
    }

    /**
     * フォルダパラメータ生成
     *
     * @param folderName フォルダ名
     * @param parentFid  親FID
     * @param type       AOR区分
     * @return IApiFolderBaseModel 生成されたフォルダパラメータ
     */
    private static IApiFolderBaseModel buildFolderModel(String folderName, String parentFid, ProtocolType type) {
        // Same steps as createFolderModel; createFolderModelWithIds builds on this method and then
        // adds the folder IDs.
        IApiFolderBaseModel postParam = ApiMapper.newPostFolderParam(type);
        postParam.setName(folderName);
        postParam.setParentFid(parentFid);
        return postParam;
    }

    /**
     * フォルダ作成モデル生成
     *
     * @param folderName           フォルダ名
     * @param simpleFilter         シンプルフィルターチェックフラグ
     * @param parentFid            親FID
     * @param type                 AOR区分
     * @return YMailCreateFolderModel フォルダ作成モデル
     */
    public static YMailCreateFolderModel createUserFolderModel(String folderName, boolean simpleFilter, String parentFid, ProtocolType type) {
        // Example: createUserFolderModel("Work", true, "0", type) yields a model named Work under
        // parent 0 whose child fid list is exactly ["USER"], wrapped with simpleFilter true.
        IApiFolderBaseModel param = createFolderModel(folderName, parentFid, type);
        // For Cascade this list lands in a transient field, so Gson leaves it out of the JSON; for
        // JWS it is stored in the nested JWSFolderModel.
        List<String> childFolderFids = new ArrayList<>(1);
        childFolderFids.add("USER");
        param.setChildFids(childFolderFids);
        return wrapCreateFolderModel(param, simpleFilter);
    }

    /**
     * フォルダ情報Model生成
     *
     * @param fid Fidフォルダ情報Modelにセットする
     * @param type       AOR区分
     * @return IApiFolderBaseModel フォルダ情報Model
     */
    public static IApiFolderBaseModel createFolderModelWithFid(String fid,
                                                               ProtocolType type) {
        // No name or parent is set, so only the folder ID is populated.
        IApiFolderBaseModel postParam = ApiMapper.newPostFolderParam(type);
        postParam.setFid(fid);
        // Fid and folderId receive the same value: on Cascade both write the single mFid field,
        // and on JWS they are stored separately in the JWSFolderModel.
        postParam.setFolderId(fid);
        return postParam;
    }

    /**
     * フォルダ情報Model変換返却
     *
     * @param folder Fidフォルダ情報Modelにセットする
     * @param type   AOR区分
     * @return IApiFolderBaseModel フォルダ情報Model
     */
    public static IApiFolderBaseModel createFolderModelFromFid(String folder,
                                                               ProtocolType type) {
        // Pure delegation; the result is identical to createFolderModelWithFid.
        return createFolderModelWithFid(folder, type);
    }

    /**
     * フォルダ情報Model生成
     *
     * @param folderName フォルダ名
     * @param parentFid  親FID
     * @param fid        フォルダ情報Modelにセットする
     * @param type       AOR区分
     * @return IApiFolderBaseModel フォルダ情報Model
     */
    public static IApiFolderBaseModel createFolderModelWithIds(String folderName, String parentFid, String fid,
                                                               ProtocolType type) {
        // Combines buildFolderModel with the two ID setters used by createFolderModelWithFid,
        // giving a model that has name, parent and ID at once.
        IApiFolderBaseModel postParam = buildFolderModel(folderName, parentFid, type);
        postParam.setFid(fid);
        postParam.setFolderId(fid);
        return postParam;
    }

    // region [APIxリクエストモデル：JWS]

    @SuppressWarnings("WeakerAccess")
    public static class JWSPostFolderParam implements IApiFolderBaseModel, Serializable {

        /**
         * Update options serialized under "action"; while null, Gson's default settings leave the
         * key out of the JSON.
         */
        @ApiField(ProtocolType.JWS_V3)
        @SerializedName("action")
        private JWSPostFolderAction mAction;

        /**
         * Holds all folder values; it is created on the first setter call, so every getter returns
         * null until some setter has run.
         */
        @SerializedName("folder")
        private JWSFolderModel mFolder;

        public static final String DEFAULT_ACCOUNT_ID = "1";

        /**
         * Each setter creates mFolder when it is absent, so setters may be called in any order and
         * the caller needs no null check.
         */
        @Override
        public void setName(String name) {
            if (mFolder == null) {
                mFolder = new JWSFolderModel();
            }
            mFolder.setName(name);
        }

        @Override
        public String getFolderId() {
            return mFolder == null ? null : mFolder.getFolderId();
        }

        @Override
        public String getParentFid() {
            return mFolder == null ? null : mFolder.getParentFid();
        }

        @Override
        public String getFid() {
            return mFolder == null ? null : mFolder.getFid();
        }

        @Override
        public String getName() {
            return mFolder == null ? null : mFolder.getName();
        }

        @Override
        public void setFolderId(String folderId) {
            if (mFolder == null) {
                mFolder = new JWSFolderModel();
            }
            mFolder.setFolderId(folderId);
        }

        @Override
        public List<String> getChildFids() {
            return mFolder == null ? null : mFolder.getChildFids();
        }

        @Override
        public void setChildFids(List<String> childFolderFids) {
            if (mFolder == null) {
                mFolder = new JWSFolderModel();
            }
            mFolder.setChildFids(childFolderFids);
        }

        @Override
        public void setParentFid(String parentFid) {
            if (mFolder == null) {
                mFolder = new JWSFolderModel();
            }
            mFolder.setParentFid(parentFid);
        }

        @Override
        public void setFid(String fid) {
            if (mFolder == null) {
                mFolder = new JWSFolderModel();
            }
            mFolder.setFid(fid);
        }

    }


    // endregion

    // region [APIxリクエストモデル：Cascade]
    @SuppressWarnings("WeakerAccess")
    public static class CascadePostFolderParam implements IApiFolderBaseModel {

        /**
         * Cascade sends only name and fid as top-level keys; there is no parent field.
         */
        @SerializedName("name")
        private String mName;

        @SerializedName("fid")
        private String mFid;

        /**
         * Transient, so child fids set through setChildFids stay in memory but are never written
         * to or read from JSON by Gson.
         */
        private transient List<String> mFolderTypes;

        @Override
        public void setName(String name) {
            mName = name;
        }

        /**
         * folderId and fid are aliases over the single mFid field, so setting either one
         * overwrites the other.
         */
        @Override
        public String getFolderId() {
            return mFid;
        }

        /**
         * Always null, because Cascade keeps no parent folder.
         */
        @Override
        public String getParentFid() {
            return null;
        }

        @Override
        public String getFid() {
            return getFolderId();
        }

        @Override
        public void setFolderId(String folderId) {
            mFid = folderId;
        }

        /**
         * Parent fids are discarded, which matches getParentFid returning null.
         */
        @Override
        public void setParentFid(String parentFid) {
            // do nothing
        }

        @Override
        public void setFid(String fid) {
            setFolderId(fid);
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public List<String> getChildFids() {
            return mFolderTypes;
        }

        @Override
        public void setChildFids(List<String> childFolderFids) {
            mFolderTypes = childFolderFids;
        }
    }
    // endregion


    public static class JWSPostFolderAction implements Serializable {
        /**
         * A Boolean wrapper lets the key stay null, so it can be left out when sub-folders should
         * not inherit the update.
         */
        @SerializedName("applyToSubFolders")
        private Boolean mApplyToSubFolders; // フォルダ更新で子フォルダに設定反映しない場合は設定不要
    }
}
