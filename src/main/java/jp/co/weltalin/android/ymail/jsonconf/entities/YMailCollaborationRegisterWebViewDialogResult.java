/*
 * Holds the Gson-mapped settings for the dialogs shown after the first and second collaboration
 * registrations, under the keys 1st and 2nd. Each CollaborationRegister pairs a tp_typ
 * content-type id with a page URL, and an entry is null when its key is absent. isTarget returns
 * true unconditionally, so no device or account condition filters this config.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * コラボ登録完了後ダイアログを定義する設定ファイルエンティティ。
 *
 */
public class YMailCollaborationRegisterWebViewDialogResult implements IYMailJsonConfigResult {

    /** 1stコラボ登録後ページの設定情報。 */
    @SerializedName("1st")
    private CollaborationRegister mFirstContent;

    /** 2ndコラボ登録後ページの設定情報。 */
    @SerializedName("2nd")
    private CollaborationRegister mSecondContent;

    /**
     * 1stコラボ登録完了後ダイアログの設定情報を取得する。
     *
     * @return 1stコラボ登録完了後ダイアログの設定情報
     */
    public CollaborationRegister getFirstCollaborationRegister() {
        return mFirstContent;
    }

    /**
     * 2ndコラボ登録完了後ダイアログの設定情報を取得する。
     *
     * @return 2ndコラボ登録完了後ダイアログの設定情報
     */
    public CollaborationRegister getSecondCollaborationRegister() {
        return mSecondContent;
    }

    @Override
    public boolean isTarget(Context context) {
        return true;
    }

    /**
     * getId returns the tp_typ value; there is no separate id field.
     */
    public class CollaborationRegister implements Serializable {

        /** コンテンツ種別ID。 */
        @SerializedName("tp_typ")
        private String mPatternId;

        /** コラボ登録後ページのURL。 */
        @SerializedName("url")
        private String mUrl;

        public String getId() {
            return mPatternId;
        }

        public String getUrl() {
            return mUrl;
        }
    }

}
