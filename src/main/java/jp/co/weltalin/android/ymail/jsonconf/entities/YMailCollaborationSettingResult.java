/*
 * Maps the info object of the collaboration setting config and exposes one flag deciding whether
 * the collaboration settings screen may be shown; isTarget is always true.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * コラボ設定画面表示 Json 設定用クラス。
 *
 */
public class YMailCollaborationSettingResult implements IYMailJsonConfigResult {

    /** 設定情報。 */
    @SerializedName("info")
    private Content mContent;

    /**
     * コラボ設定画面の表示判定を取得。
     *
     * Json 取得に失敗した場合は false とする。
     *
     * @return true の場合はコラボ設定画面の表示を許可
     */
    public boolean isVisibleCollaborationSetting() {
        // A missing info object yields false, and an info object without collaboration_setting
        // leaves the boolean at its default false, so only an explicit true allows the screen.
        return mContent == null ? false : mContent.isVisibleCollaborationSetting();
    }

    @Override
    public boolean isTarget(Context context) {
        return true;
    }

    public class Content implements Serializable {

        /** コラボ設定画面の表示判定。 */
        @SerializedName("collaboration_setting")
        private boolean mIsVisibleCollaborationSetting;

        /**
         * コラボ設定画面の表示判定を取得。
         *
         * @return true の場合はコラボ設定画面の表示を許可
         */
        boolean isVisibleCollaborationSetting() {
            return mIsVisibleCollaborationSetting;
        }
    }
}
