package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.ThemeListAdapter;
import app.log.ThemeName;
import app.theme.ThemeResolver;
import app.util.DrawableUtils;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailThemeModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;

/**
 * Fragment that lists the built-in color themes.
 */
public class ThemeSelectFragment extends ThemeListFragment<ThemeListAdapter> {

    /**
     * Built-in themes in a fixed order with "default" at index 0, which is the fallback when the
     * saved name is not listed. A custom current theme leaves the selection untouched.
     */
    @Override
    protected void onSetup(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        Context context = getAppContext();
        Drawable borderedRect = ThemeApplier.createBorderedBackground(context);
        List<YMailThemeModel> themes = new ArrayList<>();

        themes.add(createTheme("default", R.string.theme_default, borderedRect));
        themes.add(createColorTheme("babypink", R.string.theme_babypink, R.color.theme_pick_baby_pink));
        themes.add(createColorTheme("lilac", R.string.theme_lilac, R.color.theme_pick_lilac));
        themes.add(createColorTheme("red", R.string.theme_red, R.color.theme_pick_red));
        themes.add(createColorTheme("pink", R.string.theme_pink, R.color.theme_pick_pink));
        themes.add(createColorTheme("purple", R.string.theme_purple, R.color.theme_pick_purple));
        themes.add(createColorTheme("blue", R.string.theme_blue, R.color.theme_pick_blue));
        themes.add(createColorTheme("green", R.string.theme_green, R.color.theme_pick_green));
        themes.add(createColorTheme("black", R.string.theme_black, R.color.theme_pick_black));

        setAdapter(new ThemeListAdapter(activity, themes));
        String currentTheme = getTheme().getThemeName(context);
        if (!YMailDynamicThemeUtils.isCustomTheme(currentTheme)) {
            selectThemeByName(currentTheme, 0);
        }
    }

    protected YMailThemeModel createColorTheme(String name, int labelId, int colorId) {
        // The icon is a 1 by 1 rectangle filled with the theme color.
        return createTheme(name, labelId, DrawableUtils.createSolidRect(1, 1, getResources().getColor(colorId)));
    }

    protected YMailThemeModel createTheme(String name, int labelId, Drawable icon) {
        String label = getString(labelId);
        // The theme id comes from the resolver for this name, so each name here needs a theme the
        // resolver knows.
        String themeId = ThemeResolver.INSTANCE.themeFor(new ThemeName(name)).getValue();

        return new YMailThemeModel(name, label, icon, themeId);
    }

}
