/*
 * Binds AbstractAnimatedImageView to three fixed resource ids: the image, its container and its
 * layout. Each id is returned by one override, and the activity is passed straight to the
 * superclass.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme;

import android.app.Activity;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.ymail.nativeapp.view.AbstractAnimatedImageView;

public class ThemeDialogView extends AbstractAnimatedImageView {

    public ThemeDialogView(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected int getImageId() {
        return 2131296529;
    }

    @Override
    protected int getContainerId() {
        return 2131297775;
    }

    @Override
    protected int getLayoutId() {
        return 2131297776;
    }

}
