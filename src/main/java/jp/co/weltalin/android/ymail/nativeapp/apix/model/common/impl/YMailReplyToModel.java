/*
 * Holds the replied and forwarded flags plus the id of the message they refer to. The id is nested
 * one level down, inside a "messageReference" object, rather than stored directly. The getter and
 * setter for the target id hide that nesting.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class YMailReplyToModel {

    public String getTargetId() {
        // Returns null while no reference object exists, so callers never see a
        // NullPointerException from an unset target.
        return mTarget == null ? null : YMailMessageReference.getId(mTarget);
    }

    public void setForwarded(boolean forwarded) {
        mForwarded = forwarded;
    }

    public void setReplied(boolean replied) {
        mReplied = replied;
    }

    public void setTargetId(String targetId) {
        // The reference is created on the first setTargetId, and mTarget stays null until then.
        if (mTarget == null) {
            mTarget = new YMailMessageReference();
        }
        YMailMessageReference.setId(mTarget, targetId);
    }

    /**
     * A private nested class whose id is reached only through the static helpers below, so the
     * outer class is its sole user.
     */
    private static class YMailMessageReference {

        @SerializedName("id")
        private String mId;

        static String getId(YMailMessageReference ref) {
            return ref.mId;
        }

        static void setId(YMailMessageReference ref, String id) {
            ref.mId = id;
        }
    }

    @SerializedName("replied")
    private boolean mReplied;

    @SerializedName("forwarded")
    private boolean mForwarded;

    @SerializedName("messageReference")
    private YMailMessageReference mTarget;
}
