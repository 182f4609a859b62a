/*
 * Converts calendar-collaboration API data into MailAccount2 records and builds the request that
 * changes the collaboration status. extractCollaborationsModel unwraps a status response,
 * returning null at the first missing layer. getCalendarStatus and getLinksModels read the
 * calendar part of the result. buildRecordList then makes one record per link through
 * createCollaborationRecord, or a single unregistered record when the links list is null.
 * CollaborationViewHelper later reads these records back to compute and show the status.
 */
package app.calendar;

import collaboration.CollaborationType;
import app.folder.ResultCode;

import android.content.Context;
import android.text.TextUtils;

import app.folder.ResultStatus;

import app.mail.YMailDataManager;
import app.mail.util.AddressUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsCalendarModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.CollaborationsSettingRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.GetCollaborationsStatusResponse;

import account.AccountModel;

import api.request.ApiResponse;

import app.account6.AccountExtended;
import app.account6.MailAccount2;

/**
 * 連携カレンダーに関するユーティリティ。
 */
public class CollaborationHelper {

    /**
     * Stores collaboration fields through these setters: the link id goes to the sender name, the
     * link status to the folder, the start date to the signature and the start time to the avatar
     * URL. CollaborationViewHelper reads them back through the matching getters, so both sides
     * must change together.
     */
    public static MailAccount2 createCollaborationRecord(Long sequence, String ymumid,
                                                          ResultCode statusLevel, CollaborationType category, String key,
                                                          ResultStatus state, String date, String time) {
        MailAccount2 mailAccount2 = new MailAccount2();

        // A null or empty key is replaced with a fixed placeholder id, so every record built here
        // has a non-empty sender name; CollaborationViewHelper.markProcessing picks records by a
        // non-empty sender name.
        String senderId = TextUtils.isEmpty(key) ? "dummy_registration_id" : key;

        mailAccount2.setTimestamp(sequence);
        mailAccount2.setYmumid(ymumid);
        mailAccount2.setLevel(statusLevel);
        mailAccount2.setKind(category);
        mailAccount2.setSenderName(senderId);
        mailAccount2.setFolder(state);
        mailAccount2.setSignature(date);
        mailAccount2.setAvatarUrl(time);
        return mailAccount2;
    }

    public static CollaborationsSettingRequest createSettingRequest(Context context, AccountModel accountModel, String status) {
        CollaborationsSettingRequest request = new CollaborationsSettingRequest();
        CollaborationsSettingRequest.CollaborationsSettingModel model = new CollaborationsSettingRequest.CollaborationsSettingModel();
        CollaborationsSettingRequest.CollaborationsCalendarSettingModel calendarModel = new CollaborationsSettingRequest.CollaborationsCalendarSettingModel();

        List<AccountExtended> accounts = YMailDataManager.getAccountList(context, accountModel);
        // Returns null when the account list is unavailable or no address is found for FROM, so
        // callers must check before sending. The address that is found becomes the request id.
        if (accounts == null) {
            return null;
        }

        String indexOfAddress = AddressUtils.indexOfAddress(accounts, "FROM");
        if (TextUtils.isEmpty(indexOfAddress)) {
            return null;
        }

        calendarModel.setStatus(status);
        model.setCalendar(calendarModel);
        request.setCollaborations(model);
        request.setId(indexOfAddress);
        // The type is always the fixed value FREE; only the calendar status varies between calls.
        request.setType("FREE");
        return request;
    }

    public static List<MailAccount2> buildRecordList(ResultCode result, List<CollaborationsCalendarModel.CollaborationsLinksModel> list, String accountName, AccountModel bean) {
        // Every record gets the account id value as its sequence, so bean and its account id must
        // be non-null.
        Long seq = bean.getAccountId().getValue();
        List<MailAccount2> records = new ArrayList<>();
        // A null links list yields exactly one UNREGISTERED record with no id, date or time. An
        // empty list yields an empty result, which CollaborationViewHelper.calculateStatus reports
        // as NOT_COLLABORATION.
        if (list == null) {
            MailAccount2 record = createCollaborationRecord(seq, accountName, result,
                    CollaborationType.CALENDAR, null, ResultStatus.UNREGISTERED, null, null);
            records.add(record);
        } else {
            for (CollaborationsCalendarModel.CollaborationsLinksModel link : list) {
                // Null links are skipped, so the result can be shorter than the input.
                if (link == null) {
                    continue;
                }
                MailAccount2 record = createCollaborationRecord(seq, accountName, result,
                        CollaborationType.CALENDAR, link.getId(), getLinkStatus(link),
                        link.getStartDate(), link.getStartTime());
                records.add(record);
            }
        }
        return records;
    }

    public static ResultCode getCalendarStatus(CollaborationsModel collaborations) {
        // collaborations must be non-null; a missing calendar part gives null instead of a
        // ResultCode.
        CollaborationsCalendarModel calendar = collaborations.getCalendar();
        if (calendar == null) {
            return null;
        }
        return ResultCode.fromName(calendar.getAnalysisStatus());
    }

    public static CollaborationsAccountModel.CollaborationCalendarModel getAccountCalendarModel(JWSAccountModel result) {
        // result must be non-null; a missing collaborations account gives null.
        CollaborationsAccountModel account = result.getCollaborationsAccount();
        if (account == null) {
            return null;
        }
        return account.getCalendar();
    }

    public static List<CollaborationsCalendarModel.CollaborationsLinksModel> getLinksModels(CollaborationsModel collaborations) {
        // collaborations must be non-null; a missing calendar part gives null rather than an empty
        // list.
        CollaborationsCalendarModel calendar = collaborations.getCalendar();
        if (calendar == null) {
            return null;
        }
        return calendar.getLinks();
    }

    public static CollaborationsModel extractCollaborationsModel(ApiResponse<GetCollaborationsStatusResponse> response) {
        if (response == null) {
            return null;
        }
        GetCollaborationsStatusResponse getCollaborationsStatusResponse = response.getModel();
        if (getCollaborationsStatusResponse == null) {
            return null;
        }
        CollaborationsBaseModel collaborationsBaseModel = getCollaborationsStatusResponse.getResult();
        if (collaborationsBaseModel == null) {
            return null;
        }
        return collaborationsBaseModel.getCollaborations();
    }

    /**
     * link must be non-null; buildRecordList skips null links before calling this.
     */
    public static ResultStatus getLinkStatus(CollaborationsCalendarModel.CollaborationsLinksModel link) {
        return ResultStatus.fromName(link.getStatus());
    }
}
