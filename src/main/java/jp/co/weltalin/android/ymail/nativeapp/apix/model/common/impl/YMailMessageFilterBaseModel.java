/*
 * Gives mail filter models a shared index, name and id with getters and setters, leaving the
 * filter actions of type T to subclasses through IApiMessageFilterModel. The fields are protected
 * so subclasses can use them directly, and Serializable carries over to every subclass.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;

/**
 * Class used for all mail filter model related classes.
 *
 */
public abstract class YMailMessageFilterBaseModel<T extends IApiMessageFilterActionModel> implements
        IApiMessageFilterModel<T>, Serializable {

    /**
     * A public match-type value; this class never reads it itself.
     */
    public static final String DEFAULT_MATCH_TYPE = "ALL";

    @SerializedName("index")
    protected int mIndex;

    @SerializedName("name")
    protected String mName;

    @SerializedName("id")
    protected String mId;

    @Override
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }
}
