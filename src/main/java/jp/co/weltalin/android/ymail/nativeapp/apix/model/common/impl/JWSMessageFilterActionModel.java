/*
 * Builds and reads one action of a mail filter rule in the JSON shape of a type string plus a
 * value object. setMobileAlertValue and setMoveFolder each create the value object if it is
 * missing, set the matching type on both levels, and then store the alert text or the target
 * folder. The value object keeps the alert under mobileAlertActionValueBean and the folder under
 * folderActionValueBean. Any stored folder is a JWSPostFolderParam. All three classes are
 * Serializable, and the value object's copy of the type is transient.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest.JWSPostFolderParam;

public class JWSMessageFilterActionModel implements IApiMessageFilterActionModel, Serializable {

    /**
     * Type strings written to the type key; the filter model uses them to find actions in its
     * list.
     */
    public static final String MOBILE_ALERT_TYPE = "MOBILEALERT";
    public static final String MOVE_ACTION_TYPE = "MOVETOFOLDER";

    @SerializedName("type")
    private String mActionType;

    @SerializedName("value")
    private JWSMessageFilterActionDetail mActionValue;

    public String getActionType() {
        return mActionType;
    }

    @Override
    public void setMobileAlertValue(String mobileAlertValue) {
        // The value object must exist first, because setActionType forwards the type to it.
        if (mActionValue == null) {
            mActionValue = new JWSMessageFilterActionDetail();
        }

        setActionType(MOBILE_ALERT_TYPE);
        mActionValue.setMobileAlertValue(mobileAlertValue);
    }

    @Override
    public void setMoveFolder(IApiFolderBaseModel folder) {
        if (mActionValue == null) {
            mActionValue = new JWSMessageFilterActionDetail();
        }

        setActionType(MOVE_ACTION_TYPE);
        mActionValue.setMoveFolder(folder);
    }

    @Override
    public String getValue() {
        if (!MOBILE_ALERT_TYPE.equals(mActionType)) {
            return null;
        }

        return mActionValue.getValue();
    }

    @Override
    public IApiFolderBaseModel getFolder() {
        if (mActionValue == null) {
            return null;
        }

        return mActionValue.getFolder();
    }

    /**
     * Sets the outer type and copies it into the value object, which must already exist.
     */
    public void setActionType(String actionType) {
        mActionType = actionType;
        mActionValue.setActionType(actionType);
    }

    private static class JWSMessageFilterActionDetail implements IApiMessageFilterActionModel, Serializable {

        @SerializedName("folderActionValueBean")
        private JWSPostFolderParam mFolder;

        @SerializedName("mobileAlertActionValueBean")
        private JWSMobileAlertActionValue mMobileAlertActionValue;

        private transient String mActionType;

        @Override
        public void setMobileAlertValue(String mobileAlertValue) {
            if (mMobileAlertActionValue == null) {
                mMobileAlertActionValue = new JWSMobileAlertActionValue();
            }
            mMobileAlertActionValue.setValue(mobileAlertValue);
        }

        @Override
        public void setMoveFolder(IApiFolderBaseModel folder) {
            if (folder instanceof JWSPostFolderParam) {
                mFolder = (JWSPostFolderParam) folder;
            } else if (folder != null) {
                // Copy the folder into a request parameter model
                JWSPostFolderParam param = new JWSPostFolderParam();
                param.setName(folder.getName());
                param.setParentFid(folder.getParentFid());
                param.setChildFids(folder.getChildFids());
                param.setFid(folder.getFid());
                param.setFolderId(folder.getFolderId());
                mFolder = param;
            } else {
                mFolder = null;
            }
        }

        @Override
        public String getValue() {
            return mMobileAlertActionValue.getValue();
        }

        @Override
        public IApiFolderBaseModel getFolder() {
            return mFolder;
        }

        public void setActionType(String actionType) {
            mActionType = actionType;
        }
    }

    /**
     * Wraps the alert text so that it serializes as an object with a value key.
     */
    private static class JWSMobileAlertActionValue implements Serializable {

        @SerializedName("value")
        private String mValue;

        private String getValue() {
            return mValue;
        }

        private void setValue(String value) {
            mValue = value;
        }
    }
}
