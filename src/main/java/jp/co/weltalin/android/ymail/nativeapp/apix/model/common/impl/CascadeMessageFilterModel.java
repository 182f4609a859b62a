/*
 * Gson-mapped mail filter holding a match type, criteria and a list of actions, each action found
 * later by its action type. New instances start with match type "all". Actions are appended
 * without checks, and the kind getters scan the list in order.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;

public class CascadeMessageFilterModel extends YMailMessageFilterBaseModel<CascadeMessageFilterActionModel> {

    @SerializedName("match")
    protected String mMatchType;

    @SerializedName("criterion")
    private List<YMailMessageFilterCriterionModel> mCriterionList;

    @SerializedName("action")
    private List<CascadeMessageFilterActionModel> mActions;

    public CascadeMessageFilterModel() {
        // setMatchType lowercases this, so "all" is stored. Gson also uses this constructor, but a
        // "match" value from JSON is written straight to the field and keeps its case.
        setMatchType("ALL");
    }

    /**
     * Returns the first non-null action whose type equals type, or null when the list is absent or
     * nothing matches; type must not be null.
     */
    private IApiMessageFilterActionModel getActionByType(final String type) {
        if (mActions == null) {
            return null;
        }

        for (final CascadeMessageFilterActionModel action : mActions) {
            if (action != null && type.equals(action.getActionType())) {
                return action;
            }
        }

        return null;
    }

    @Override
    public void addAction(final CascadeMessageFilterActionModel action) {
        // Created on the first add, so a filter read without an "action" key can still take
        // actions.
        if (mActions == null) {
            mActions = new ArrayList<>();
        }

        mActions.add(action);
    }

    @Override
    public void setCriterionList(final List<YMailMessageFilterCriterionModel> criterionList) {
        mCriterionList = criterionList;
    }

    @Override
    public IApiMessageFilterActionModel getMobileAlertAction() {
        return getActionByType(CascadeMessageFilterActionModel.MOBILE_ALERT_TYPE);
    }

    @Override
    public IApiMessageFilterActionModel getMoveFolderAction() {
        return getActionByType(CascadeMessageFilterActionModel.MOVE_ACTION_TYPE);
    }

    @Override
    public List<YMailMessageFilterCriterionModel> getCriterionList() {
        return mCriterionList;
    }

    @Override
    public String getMatchType() {
        return mMatchType;
    }

    @Override
    public void setMatchType(final String matchType) {
        // A null match type is ignored, and the previous value is kept.
        if (matchType != null) {
            mMatchType = matchType.toLowerCase();
        }
    }

}
