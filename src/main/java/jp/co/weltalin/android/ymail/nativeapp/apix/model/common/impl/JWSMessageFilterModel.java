/*
 * Represents a mail filter rule for Gson: a match type that starts as ALL, a list of criteria and
 * a list of actions. Actions are added one at a time through addAction. The getters for the alert
 * and move actions search that list by type string. The criteria list is stored and returned as
 * the same reference.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;

public class JWSMessageFilterModel extends YMailMessageFilterBaseModel<JWSMessageFilterActionModel> {

    @SerializedName("matchType")
    protected String mMatchType = "ALL";

    @SerializedName("criterions")
    private List<YMailMessageFilterCriterionModel> mCriterionList;

    @SerializedName("actions")
    private List<JWSMessageFilterActionModel> mActions;

    /**
     * Returns the first non-null action whose type equals the given string, or null when the list
     * is absent or has no match.
     */
    private IApiMessageFilterActionModel findAction(String actionType) {
        if (mActions == null) {
            return null;
        }

        for (JWSMessageFilterActionModel action : mActions) {
            if (action == null) {
                continue;
            } else if (actionType.equals(action.getActionType())) {
                return action;
            }
        }

        return null;
    }

    @Override
    public IApiMessageFilterActionModel getMobileAlertAction() {
        return findAction(JWSMessageFilterActionModel.MOBILE_ALERT_TYPE);
    }

    @Override
    public IApiMessageFilterActionModel getMoveFolderAction() {
        return findAction(JWSMessageFilterActionModel.MOVE_ACTION_TYPE);
    }

    @Override
    public void setCriterionList(List<YMailMessageFilterCriterionModel> list) {
        mCriterionList = list;
    }

    @Override
    public List<YMailMessageFilterCriterionModel> getCriterionList() {
        return mCriterionList;
    }

    @Override
    public void setMatchType(String matchType) {
        mMatchType = matchType;
    }

    @Override
    public String getMatchType() {
        return mMatchType;
    }

    @Override
    public void addAction(JWSMessageFilterActionModel action) {
        // The list is created on the first add, so a filter with no actions keeps it null.
        if (mActions == null) {
            mActions = new ArrayList<>();
        }

        mActions.add(action);
    }

}
