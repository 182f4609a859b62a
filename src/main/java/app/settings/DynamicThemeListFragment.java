package app.settings;

import app.ui.DynamicThemeAdapter;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.ResourceUtils;
import app.util.ViewUtils;
import app.dialogs.Dialogs;
import app.dialog.DialogArguments;
import app.dialogs.MessageDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.IYMailThemeModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult.YMailDynamicThemeBaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult.YMailDynamicThemeComparator;

/**
 * Theme list fragment for downloadable themes.
 */
public abstract class DynamicThemeListFragment extends ThemeListFragment<DynamicThemeAdapter> {
    @Override
    protected boolean isSelectable(IYMailThemeModel theme) {
        DynamicThemeAdapter adapter = getAdapter();
        if (adapter == null) return false;

        int status = adapter.getModelType((YMailDynamicThemeBaseInfo) theme);
        return status == 1;
    }

    @Override
    public void onDestroy() {
        // Theme loading is cancelled after the base teardown so that pending loads stop with the
        // fragment.
        super.onDestroy();
        DynamicThemeAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.cancelLoading();
        }
    }

    @Override
    protected void onThemeNotSelectable(IYMailThemeModel theme) {
        // The same 1029 is given to the builder and, as text, used as the fragment tag for show.
        MessageDialogBuilder buildArgs = Dialogs.createBaseDialog(theme.getThemeId(), null,
                getThemeTitleId(theme), R.string.alert_dialog_ok,
                1029);

        // add selected theme info to dialog arguments
        if (theme instanceof Serializable) {
            buildArgs.putSerializable("ymail:args:download_theme", (Serializable) theme);
        }

        final FragmentActivity activity = getActivity();
        buildArgs.setCancelable(false);
        buildArgs.setLayout(R.layout.dialog_theme)
                .putInt("ymail:args:override_theme", 5)
                .showInActivity(activity, String.valueOf(1029));

        Application application = YMailApplication.requireApplication();
        Tracker.getInstance(application).sendEventLog(Screen.Theme.INSTANCE,
                "theme_preview",
                "show",
                null,
                null,
                true);
    }

    /**
     * Status 2 picks the install title; any other status or model type gets the default title.
     */
    private int getThemeTitleId(IYMailThemeModel theme) {
        DynamicThemeAdapter adapter = getAdapter();
        if ((theme instanceof YMailDynamicThemeBaseInfo)
                && adapter.getModelType((YMailDynamicThemeBaseInfo) theme) == 2) {
            return R.string.alert_dialog_use_install_theme_title;
        }
        return R.string.alert_dialog_default_title;
    }

    /**
     * The adapter starts empty with progress shown. Themes passed in the arguments, if any,
     * replace the list at once.
     */
    @Override
    protected void onSetup(Bundle savedInstanceState) {
        // start with an empty list.
        List<YMailDynamicThemeBaseInfo> preLoaded = new ArrayList<>();

        setAdapter(new DynamicThemeAdapter(getActivity(), preLoaded));

        // starts progress.
        showProgress();

        // load themes passed in the arguments.
        loadPreLoadedThemes();
    }

    @Override
    protected void applySelector() {
        super.applySelector();
        View view = getView();
        if (view == null) return;

        FragmentActivity activity = getActivity();
        Resources resource = ResourceUtils.getResources(activity);
        if (resource == null) return;

        ViewUtils.setBackgroundDrawable(view.findViewWithTag(resource.getString(R.string.selectable_item)),
                getTheme().getListSelector(activity));
    }

    /**
     * This method takes pre-loaded themes from the arguments and stores them to the adapter.
     */
    @SuppressWarnings("unchecked")
    protected void loadPreLoadedThemes() {
        Bundle arguments = getArguments();
        if (arguments == null) return;

        // check is there special arguments which has pre-loaded themes?.
        Serializable args = arguments.getSerializable("ymail:args:pre_loaded_theme");
        if (!(args instanceof ArrayList)) return;

        // The argument is removed only after setThemes returns, so the preloaded list is applied
        // once per fragment.
        try {
            setThemes((ArrayList<YMailDynamicThemeBaseInfo>) args);
            arguments.remove("ymail:args:pre_loaded_theme");
        } catch (ClassCastException e) {
            // ignore arguments of an unexpected type.
        }
    }

    /**
     * Does nothing without an adapter, and progress then stays visible. Otherwise it replaces all
     * items with notifications off, so the list redraws once at notifyDataSetChanged. A null
     * collection leaves the list empty.
     */
    public void setThemes(Collection<YMailDynamicThemeBaseInfo> themes) {
        DynamicThemeAdapter adapter = getAdapter();
        if (adapter == null) return;

        getThemeNames();

        // hides progress.
        hideProgress();

        // avoid to call notifyDataSetChanged many times.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        if (themes != null) {
            adapter.addAll(themes);
            try {
                // A comparator failure is swallowed, and the items stay in whatever order the sort
                // left them.
                adapter.sort(new YMailDynamicThemeComparator());
            } catch (Exception e) {
                // ignore sort failures.
            }
        }

        updateState(ViewState.NO_CONTENT, true);

        // show list view.
        adapter.notifyDataSetChanged();

        getThemeNames();
        if (hasTheme()) {
            // Restores the selection from the current theme name, falling back to position -1 when
            // that theme is not in the list.
            selectThemeByName(getTheme().getThemeName(requireContext()), -1);
        }
    }

}
