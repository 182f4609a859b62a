package app.settings;

import app.ui.ThemeListAdapter2;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.IYMailThemeModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;

import app.request.TaskExecutor;
import app.util.ViewUtils;

/**
 * Stateful list fragment class for theme selection.
 *
 * @param <T> List adapter to be used by ListView. This class must
 *            extend {@link ThemeListAdapter2}.
 * @see ThemeListAdapter2
 */
public abstract class ThemeListFragment<T extends ThemeListAdapter2<? extends IYMailThemeModel>>
        extends StatefulListFragment<T>
        implements AdapterView.OnItemClickListener {

    /** Progress view in this fragment */
    protected View progressView;

    /**
     * 100 ms after a rotation the text size cache is cleared and the list redrawn, so sizes
     * measured in the old orientation are not reused.
     */
    @Override
    public void onOrientationChanged() {
        super.onOrientationChanged();
        final ThemeListAdapter2 adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clearTextSizeCache();
                adapter.notifyDataSetChanged();
            }
        }, 100);
    }

    /**
     * Nothing is set up unless the list id resolves to a ListView. In that case onSetup never runs
     * and no adapter is set.
     */
    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        // get progress view
        progressView = view.findViewById(jp.co.weltalin.android.customlog.R.id.progress);

        // get list view and bind events
        View listView = view.findViewById(getListViewId());
        if (listView instanceof ListView) {
            // get list view
            this.listView = (ListView) listView;

            // The selector is set before onSetup so that items created by the adapter already use
            // it.
            this.listView.setSelector(getTheme().getListSelector(getActivity()));

            // bind events
            this.listView.setOnItemClickListener(this);

            // do related work
            onSetup(savedInstanceState);

            // apply the selector when a theme is available.
            if (hasTheme()) {
                applySelector();
            }
        }
    }

    @Override
    protected int getListViewId() {
        return R.id.list;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_theme_list;
    }

    @Override
    protected void applyStateViews(int iconResId, int messageResId, int subMessageResId,
                                   int noContentViewId, int generalErrorViewId, int loadingViewId) {
        // Always need to hide progress.
        hideProgress();
        super.applyStateViews(iconResId, messageResId, subMessageResId, noContentViewId, generalErrorViewId, loadingViewId);
    }

    @Override
    protected void showNoContent() {
        applyStateViews(0, 0, 0, 0,
                AdapterView.INVALID_POSITION,
                getLoadingViewId());
        applyStateViews(R.drawable.img_no_content, R.string.no_content_other_message,
                R.string.no_content_other_sub_message,
                0, getNoContentViewId(),
                getGeneralErrorViewId());
    }

    /**
     * This method is called after the list view has been set up.
     * Default implementation of this method is empty. Fragment implementations should override
     * this method for their specific initialization.
     *
     * @param savedInstanceState this param is passed from {@link #onViewReady(View, Bundle)}.
     */
    protected void onSetup(Bundle savedInstanceState) {
    }

    /**
     * Get {@link ThemeSelectionListener} implementation from parent Activity.
     * If Activity does not implement the interface then return {@code null}.
     *
     * @return {@link ThemeSelectionListener} object.
     */
    protected ThemeSelectionListener getSelectionListener() {
        FragmentActivity activity = getActivity();
        // Null when the host activity does not implement the interface, and then taps only update
        // the list selection.
        return activity instanceof ThemeSelectionListener ? (ThemeSelectionListener) activity : null;
    }

    /**
     * Fetch index of specified theme name.
     *
     * @param theme        To be used theme name.
     * @param defaultIndex If given theme name was not found then return this default index.
     * @return Theme index or default index.
     */
    protected int indexOfTheme(String theme, int defaultIndex) {
        // Linear scan by exact name, where the first match wins if names repeat. An empty name or
        // a missing adapter returns defaultIndex.
        if (TextUtils.isEmpty(theme)) return defaultIndex;

        ThemeListAdapter2 adapter = getAdapter();
        if (adapter == null) return defaultIndex;

        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            IYMailThemeModel item = (IYMailThemeModel) adapter.getItem(i);
            if (item != null && theme.equals(item.getName())) {
                return i;
            }
        }
        return defaultIndex;
    }

    /**
     * Fetch all theme names from adapter.
     *
     * @return Returns a list object which contains all theme names.
     */
    protected List<String> getThemeNames() {
        ThemeListAdapter2 adapter = getAdapter();
        if (adapter == null) return null;

        // Null without an adapter. Items that are null are skipped, so the list can be shorter
        // than the adapter count.
        List<String> themes = new ArrayList<>(adapter.getCount());
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            IYMailThemeModel item = (IYMailThemeModel) adapter.getItem(i);
            if (item != null) {
                themes.add(item.getName());
            }
        }
        return themes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tap on a theme is logged with its name, including themes that cannot be selected.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof IYMailThemeModel)) {
            return;
        }

        IYMailThemeModel theme = (IYMailThemeModel) item;

        String aname = theme.getName();

        Application application = YMailApplication.requireApplication();
        Tracker.getInstance(application).sendEventLog(Screen.Theme.INSTANCE,
                "theme",
                "select",
                aname,
                null,
                true);

        // Selection and callback happen only for selectable themes; otherwise the subclass hook
        // decides what to show.
        if (isSelectable(theme)) {
            // update selection
            ThemeListAdapter2 adapter = getAdapter();
            if (adapter != null) {
                adapter.setSelectedIndex(position);
            }

            // callback events
            ThemeSelectionListener listener = getSelectionListener();
            if (listener != null) {
                listener.onThemeSelected(aname, theme.getThemeId(), theme.getType(), theme.getNumber());
            }
        } else {
            onThemeNotSelectable(theme);
        }
    }

    protected boolean isSelectable(IYMailThemeModel theme) {
        // Every theme is selectable here; subclasses narrow this down.
        return true;
    }

    protected void onThemeNotSelectable(IYMailThemeModel theme) {
    }

    /**
     * Select theme from its name. This method will call {@link ThemeListAdapter2#setSelectedPosition(int)}.
     *
     * @param theme        Name of the target theme.
     * @param defaultIndex Index used when the theme is not found.
     * @return Returns {@code true} when the selection was changed, otherwise {@code false}.
     */
    public boolean selectThemeByName(String theme, int defaultIndex) {
        ThemeListAdapter2 adapter = getAdapter();
        if (adapter == null) {
            return false;
        }

        // With defaultIndex -1, a name not in the list sets position -1. The result is true only
        // when the position actually changed.
        int index = indexOfTheme(theme, defaultIndex);
        if (adapter.getSelectedIndex() != index) {
            adapter.setSelectedIndex(index);
            return true;
        }
        return false;
    }

    /**
     * Hides progress view.
     */
    protected void hideProgress() {
        ViewUtils.setVisibility(progressView, View.GONE);
    }

    /**
     * Shows progress view.
     */
    protected void showProgress() {
        ViewUtils.setVisibility(progressView, View.VISIBLE);
    }

    /**
     * Applies the theme selector to the list view.
     */
    protected void applySelector() {
        // Does nothing when getCallbackListener gives no list.
        ListView listView = getCallbackListener();
        if (listView != null) {
            ThemeApplier.applyListTheme(getActivity(), listView, getAccountId());
        }
    }

    /**
     * Refresh selection of list view with the given theme.
     *
     * @param theme To be selected theme name.
     */
    public void refreshSelection(String theme) {
        ThemeListAdapter2 adapter = getAdapter();
        if (adapter != null) {
            // When the selection did not change but an item is selected, the list is still
            // redrawn. The selector is reapplied in every case, even without an adapter.
            boolean isSelected = selectThemeByName(theme, -1);

            // need to update UI
            if (!isSelected && adapter.getSelectedIndex() != -1) {
                // update views
                adapter.notifyDataSetChanged();
            }
        }
        applySelector();
    }

    /**
     * Implemented by the host activity to receive theme selections.
     *
     * @see ThemeListFragment#getSelectionListener()
     */
    public static interface ThemeSelectionListener {
        public void onThemeSelected(String name, String themeId, String type, String number);
    }

}
