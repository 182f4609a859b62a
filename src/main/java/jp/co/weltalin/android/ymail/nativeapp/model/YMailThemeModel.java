/*
 * Theme defined locally by a name, a display name, a drawable and a number, implementing the same
 * IYMailThemeModel interface as the server-sent dynamic themes. getThemeId and toString return the
 * display name, and getName returns the internal name.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class YMailThemeModel implements IYMailThemeModel, Serializable {
    private String mName;
    private String mDisplayName;
    /**
     * Transient, so a serialized copy comes back with a null drawable.
     */
    private transient Drawable mDrawable;
    private String mNumber;
    private boolean mNewTheme;

    public YMailThemeModel(String name, String displayName, Drawable drawable, String number) {
        mName = name;
        mDisplayName = displayName;
        mDrawable = drawable;
        mNumber = number;
    }

    @Override
    public String getThemeId() {
        return mDisplayName;
    }

    @Override
    public boolean isDefaultTheme() {
        return mNewTheme;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getNumber() {
        return mNumber;
    }

    @Override
    public String getType() {
        // Always null, so these themes carry no type.
        return null;
    }

    @Override
    public String toString() {
        return mDisplayName;
    }
}
