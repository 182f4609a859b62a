/*
 * One filter action, serialized as an action type and a string value; for a move, the value is the
 * folder's name. The folder object itself is transient, so getFolder rebuilds it from the name
 * when it is missing.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;

public class CascadeMessageFilterActionModel implements IApiMessageFilterActionModel, Serializable {

    protected static final String MOBILE_ALERT_TYPE = "mobileAlert";

    protected static final String MOVE_ACTION_TYPE = "moveToFolder";

    @SerializedName("actionType")
    private String mActionType;

    @SerializedName("value")
    private String mValue;

    private transient IApiFolderBaseModel mFolder;

    public String getActionType() {
        return mActionType;
    }

    @Override
    public void setMobileAlertValue(final String value) {
        mActionType = MOBILE_ALERT_TYPE;
        mValue = value;
    }

    @Override
    public void setMoveFolder(final IApiFolderBaseModel folder) {
        mActionType = MOVE_ACTION_TYPE;
        mFolder = folder;
        // A null folder clears the value but still marks the action as a move.
        mValue = folder != null ? folder.getName() : null;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public IApiFolderBaseModel getFolder() {
        // Any other action type, or a null one, gives null.
        if (!MOVE_ACTION_TYPE.equals(mActionType)) {
            return null;
        }

        if (mFolder == null) {
            // E.g. after reading {"actionType":"moveToFolder","value":"Work"}, this yields a
            // CascadeFolderModel named Work with no folder id, and it is cached for later calls.
            mFolder = new CascadeFolderModel();
            mFolder.setName(mValue);
        }

        return mFolder;
    }

}
