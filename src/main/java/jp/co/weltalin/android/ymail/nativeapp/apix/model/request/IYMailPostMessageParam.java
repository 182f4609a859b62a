/*
 * Declares the setters and getters that message-flag requests use to take flags, message ids (one
 * mid or a list of mids), assortments, and a per-mid boolean status.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.PostAssortmentsModel;

/**
 * メール既読、未読やフラグを設定するAPIに渡すインターフェース
 */
public interface IYMailPostMessageParam {

    public void setFlags(IApiMessageFlagModel flags);
    public void setMid(String mid);
    public List<String> getMidList();
    public void setMidList(List<String> mids);
    public void setAssortments(List<PostAssortmentsModel> postAssortmentsModelList);
    public String getFlagString(boolean status);
    /**
     * Pairs a single mid with a boolean status; implementations decide how the status maps to
     * flags and what getFlagString returns.
     */
    public void setMidFlag(String mid, boolean status);
}
