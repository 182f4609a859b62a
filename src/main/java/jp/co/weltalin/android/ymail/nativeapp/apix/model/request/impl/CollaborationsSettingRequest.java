/*
 * Builds, for Gson serialization, the request that sets an external service's status as nested
 * objects: the collaborations object holds calendar, and calendar holds status. A guidelines
 * account object is sent beside it under "guidelines". Callers build the inner models bottom-up
 * and attach each one with its setter.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.GuidelinesAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountBaseModel;

/**
 * 外部連携(カレンダーなど)のステータス設定リクエストクラス
 */
public class CollaborationsSettingRequest extends JWSAccountBaseModel {
    @SerializedName("collaborations")
    private CollaborationsSettingModel mCollaborationsSettingModel;

    @SerializedName("guidelines")
    private GuidelinesAccountModel mGuidelinesAccountModel;

    public void setCollaborations(CollaborationsSettingModel collaborationsSettingModel) {
        mCollaborationsSettingModel = collaborationsSettingModel;
    }

    /**
     * Wrapper serialized as the "collaborations" object; it currently carries only the calendar
     * entry.
     */
    static public class CollaborationsSettingModel {
        @SerializedName("calendar")
        private CollaborationsCalendarSettingModel mCollaborationsCalendarSettingModel;

        public void setCalendar(CollaborationsCalendarSettingModel model) {
            mCollaborationsCalendarSettingModel = model;
        }
    }

    /**
     * Innermost object serialized as {"status": ...}; the status string is passed through
     * unchanged.
     */
    static public class CollaborationsCalendarSettingModel {
        @SerializedName("status")
        private String mStatus;

        public void setStatus(String status) {
            mStatus = status;
        }
    }
}
