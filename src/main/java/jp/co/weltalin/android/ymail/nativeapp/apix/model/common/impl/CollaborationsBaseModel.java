/*
 * Top-level holder that maps the collaborations key to a CollaborationsModel, which
 * getCollaborations returns, or null when the key is absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class CollaborationsBaseModel {
    @SerializedName("collaborations")
    private CollaborationsModel mCollaborationsModel;

    public CollaborationsModel getCollaborations() {
        return mCollaborationsModel;
    }
}
