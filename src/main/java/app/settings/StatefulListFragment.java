/*
 * Base for list screens that switch between list content and state panels for loading, no content,
 * general error and network error. Subclasses supply the layout through getLayoutResId and
 * onViewReady. The ListView is found either while the view is created or later by ensureListView,
 * and the adapter is held so it can be attached whenever a list appears. updateState and setState
 * dispatch to the show methods, which clear the panels they don't use through applyStateViews and
 * bind images and texts into the one they use. While loading, LoadingDotsAnimator cycles dots in
 * the loading text by reposting itself through TaskExecutor every 300 ms until it is paused.
 */
package app.settings;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.request.TaskExecutor;
import app.telemetry.InteractionType;
import app.util.AnimationHelper;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;

public abstract class StatefulListFragment<T extends ListAdapter> extends BaseContactFragment {
    protected T adapter;
    /**
     * The last value given to setState. It is null before any state is set and after resetState.
     */
    protected ViewState state;
    protected ListView listView;
    protected LoadingDotsAnimator loadingAnimator;
    /**
     * Set by showLoading. Until it is set, setContentVisible does nothing and
     * startLoadingAnimation cannot build an animator.
     */
    protected View loadingView;

    public enum ViewState {
        GENERAL_ERROR,
        LOADING,
        NETWORK_DISABLE,
        NO_CONTENT,
    }

    /**
     * Each run advances the dot text and asks the owner to post again, so the chain keeps going
     * until the animator is paused or cancelled.
     */
    protected static final class LoadingDotsAnimator implements Runnable {
        private static final String[] DOTS = {
                "", ".", "..", "..."
        };
        private int dotIndex;
        private boolean paused;
        private StatefulListFragment<?> owner;
        private TextView textView;

        LoadingDotsAnimator(StatefulListFragment<?> owner, TextView textView) {
            this.owner = owner;
            this.textView = textView;
        }

        /**
         * Pausing resets the index, so a restarted animation shows a single dot first.
         */
        public void setPaused(boolean paused) {
            this.paused = paused;
            if (paused) {
                dotIndex = 0;
            }
        }

        @Override
        public void run() {
            // A tick that runs after pausing ends here without reposting, which stops the chain.
            if (paused) {
                return;
            }

            // Starting from 0, successive ticks give index 1, 2, 3, then 4 wraps to 0, which shows
            // '.', '..', '...', '' and then repeats.
            if (DOTS.length <= ++dotIndex) {
                dotIndex = 0;
            }
            textView.setText(DOTS[dotIndex]);
            // Setting the same params again requests a layout, so the text is measured again at
            // its new length.
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            textView.setLayoutParams(layoutParams);
            // Posts the owner's animator again after 300 ms, so one full cycle of four steps takes
            // 1.2 s.
            owner.startLoadingAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-positive id gives no view. onViewReady runs before the fragment holds the view, so
        // getView() is still null there: the layout's ListView is held first, for the hook to use.
        int layoutResId = getLayoutResId();
        if (layoutResId > 0) {
            View view = inflater.inflate(layoutResId, container, false);
            View list = view instanceof ListView ? view : view.findViewById(getListViewId());
            if (list instanceof ListView) {
                setListView((ListView) list);
            }
            onViewReady(view, savedInstanceState);
            return view;
        }

        // With no view, the framework skips onViewCreated and ensureListView has nothing to
        // search.
        return null;
    }

    @Override
    public void onDestroyView() {
        // The list is cleared so ensureListView finds the one in the next view. The animator is
        // paused and its queued tick cancelled before it is dropped.
        listView = null;
        stopLoadingAnimation();
        loadingAnimator = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Picks up the list for subclasses whose view was not matched in onCreateView, now that
        // getView() returns the view.
        ensureListView();
    }

    /**
     * Looks up the list lazily on each call. It may still return null when there is no view or no
     * ListView in it.
     */
    public ListView getCallbackListener() {
        ensureListView();
        return listView;
    }

    public ListView getListView() {
        return getCallbackListener();
    }

    protected abstract void onSetup(Bundle savedInstanceState);

    protected abstract void onViewReady(View view, Bundle savedInstanceState);

    protected abstract int getLayoutResId();

    /**
     * The root view counts as the list when it is itself a ListView. Otherwise the child with this
     * id is used.
     */
    protected int getListViewId() {
        return android.R.id.list;
    }

    protected int getNetworkViewId() {
        return R.id.network_error_view;
    }

    protected View findLoadingView() {
        return ViewUtils.findOrInflate(getView(), R.id.loading_view, R.id.loading_view_stub);
    }

    protected int getGeneralErrorViewId() {
        return R.id.general_error_view;
    }

    protected int getNoContentViewId() {
        return R.id.no_content_view;
    }

    protected int getLoadingViewId() {
        return R.id.network_error_view_stub;
    }

    public void scrollToTop() {
        ListView list = getCallbackListener();
        if (list == null) {
            return;
        }

        // Skips the jump when the first item already sits flush with the top.
        if (list.getFirstVisiblePosition() == 0) {
            View firstChild = list.getChildAt(0);
            if (firstChild != null && firstChild.getTop() == 0) {
                return;
            }
        }
        list.setSelectionFromTop(0, 0);
    }

    /**
     * With forceShow false, the new state is always applied. With forceShow true, it is applied
     * only over an empty adapter, and otherwise the panels are reset. For example, forceShow true
     * with a two-item adapter, or with no adapter at all, resets instead.
     */
    public void updateState(ViewState newState, boolean forceShow) {
        if (!forceShow || isAdapterEmpty()) {
            setState(newState);
        } else {
            resetState();
        }
    }

    public T getAdapter() {
        return adapter;
    }

    protected boolean isAdapterEmpty() {
        Adapter adapter = getAdapter();
        // A null adapter counts as not empty.
        return (adapter != null && adapter.isEmpty());
    }

    /**
     * Hook called after each show method, and by none of the other state methods. It is empty by
     * default.
     */
    protected void onStateChanged() {
    }

    /**
     * Logs a show event for the screen before building the panel.
     */
    protected void showGeneralError() {
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), InteractionType.GeneralError.INSTANCE.getName(), "show", null, null, true);
        applyGeneralErrorState();
    }

    protected void showNetworkDisable() {
        applyNetworkErrorState();
    }

    protected void showImage(ImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }

        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        if (drawable instanceof AnimationDrawable) {
            AnimationHelper.startAnimatedDrawable((AnimationDrawable) drawable, imageView);
        }
    }

    /**
     * An id of 0 or less hides the matching child. The image is also hidden when the view is not
     * an ImageView or when the drawable cannot be loaded.
     */
    protected void bindStateViews(View parent, int imageResId, int titleResId, int descriptionResId, int detailResId) {
        setTextOrHide(parent, R.id.title, titleResId);
        setTextOrHide(parent, R.id.description, descriptionResId);
        setTextOrHide(parent, R.id.detail, detailResId);
        View imageView = parent.findViewById(R.id.imageview);
        if (imageResId > 0 && imageView instanceof ImageView) {
            Drawable drawable = ResourceUtils.getDrawable(getActivity(), imageResId);
            if (drawable != null) {
                showImage((ImageView) imageView, drawable);
                return;
            }
        }

        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is held even without a list, and setListView attaches it once a list exists.
     */
    public void setAdapter(T adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    protected void setListView(ListView listView) {
        if (listView == null) {
            return;
        }

        this.listView = listView;
        // Clearing the field and running setAdapter again attaches the held adapter to the new
        // list.
        T adapter = this.adapter;
        if (adapter != null) {
            this.adapter = null;
            setAdapter(adapter);
        }
    }

    protected void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Does nothing when findOrInflate yields no view. When every resource id is 0, bindStateViews
     * hides the title, description, detail and image of the panel that is found, which is how the
     * show methods clear the panels they don't use.
     */
    protected void applyStateViews(int imageResId, int titleResId, int descriptionResId, int detailResId, int viewId, int stubId) {
        View targetView = ViewUtils.findOrInflate(getView(), viewId, stubId);
        if (targetView == null) {
            return;
        }

        bindStateViews(targetView, imageResId, titleResId, descriptionResId, detailResId);
    }

    protected void applyGeneralErrorState() {
        // Hides the loading content and clears the general error panel, then fills the network
        // panel with the alert image and the retry texts.
        setContentVisible(false);
        applyStateViews(0, 0, 0, 0, -1, getGeneralErrorViewId());
        applyStateViews(R.drawable.alert_8, R.string.customer_support_load_fail_retry, R.string.customer_support_load_fail_retry_button, 0, getNetworkViewId(), getLoadingViewId());
        onStateChanged();
    }

    protected void showLoading() {
        applyStateViews(0, 0, 0, 0, -1, getGeneralErrorViewId());
        applyStateViews(0, 0, 0, 0, -1, getLoadingViewId());
        View targetView = findLoadingView();
        if (targetView == null) {
            return;
        }

        targetView.setVisibility(View.VISIBLE);
        // The loading view must be stored before setContentVisible runs, because that method only
        // acts on the stored loadingView.
        setLoadingView(targetView);
        setContentVisible(true);
        // Stopping first cancels any queued tick before a new tick is posted.
        stopLoadingAnimation();
        startLoadingAnimation();
        onStateChanged();
    }

    protected void showNoContent() {
        setContentVisible(false);
        applyStateViews(0, 0, 0, 0, -1, getLoadingViewId());
        applyStateViews(R.drawable.no_content, R.string.customer_support_no_content_text, 0, 0, getNoContentViewId(), getGeneralErrorViewId());
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        // Logs a zero-match event each time this state is shown.
        tracker.sendEventLog(getScreen(), InteractionType.Zeromatch.INSTANCE.getName(), "show", null, null, true);
        onStateChanged();
    }

    protected void applyNetworkErrorState() {
        setContentVisible(false);
        applyStateViews(0, 0, 0, 0, -1, getGeneralErrorViewId());
        applyStateViews(R.drawable.alert_8, R.string.customer_support_network_error_text, R.string.customer_support_network_error_retry_button, 0, getNetworkViewId(), getLoadingViewId());
        onStateChanged();
    }

    /**
     * Builds the animator on first use from the loading view's text view, and returns without
     * posting while no loading view is set. Each call posts one tick, 300 ms later.
     */
    protected void startLoadingAnimation() {
        if (loadingAnimator == null) {
            View localView = this.loadingView;
            if (localView == null) {
                return;
            }

            TextView textView = (TextView) localView.findViewById(R.id.textview);
            loadingAnimator = new LoadingDotsAnimator(this, textView);
        }

        loadingAnimator.setPaused(false);
        TaskExecutor.postDelayed(loadingAnimator, 300L);
    }

    protected void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            // Pausing also keeps a tick that has already been dequeued from reposting itself.
            loadingAnimator.setPaused(true);
            TaskExecutor.cancel(loadingAnimator);
        }
    }

    protected void setTextOrHide(View parent, int viewId, int textId) {
        // A null parent is ignored, and a missing child is left alone.
        if (parent == null) {
            return;
        }

        View localView = parent.findViewById(viewId);
        if (textId > 0 && localView instanceof TextView) {
            ((TextView) localView).setText(textId);
            localView.setVisibility(View.VISIBLE);
            return;
        }

        if (localView != null) {
            localView.setVisibility(View.GONE);
        }
    }

    protected void setContentVisible(boolean visible) {
        if (loadingView != null) {
            // Stops the dots on every call, including when the content is being shown. showLoading
            // restarts them afterwards.
            stopLoadingAnimation();
            View contentView = loadingView.findViewById(R.id.content);
            View loadingTextView = loadingView.findViewById(R.id.textview);
            ViewUtils.setVisible(contentView, visible);
            ViewUtils.setVisible(loadingTextView, visible);
        }
    }

    protected void setState(ViewState newState) {
        // The state is stored before dispatch. A null state is stored too, but it changes no
        // panel.
        this.state = newState;

        if (newState == null) {
            return;
        }

        switch (newState) {
            case LOADING:
                showLoading();
                break;
            case NO_CONTENT:
                showNoContent();
                break;
            case GENERAL_ERROR:
                showGeneralError();
                break;
            case NETWORK_DISABLE:
                showNetworkDisable();
                break;
        }
    }

    /**
     * Does nothing once a list is held or while there is no view. It accepts the root itself or
     * the child whose id is getListViewId.
     */
    protected void ensureListView() {
        if (listView != null) {
            return;
        }

        View rootView = getView();
        if (rootView == null) {
            return;
        }

        if (rootView instanceof ListView) {
            setListView((ListView) rootView);
            return;
        }

        View listViewCandidate = rootView.findViewById(getListViewId());
        if (listViewCandidate instanceof ListView) {
            setListView((ListView) listViewCandidate);
        }
    }

    /**
     * Hides the loading content and clears both panels, then leaves no state recorded.
     */
    protected void resetState() {
        setContentVisible(false);
        applyStateViews(0, 0, 0, 0, -1, getGeneralErrorViewId());
        applyStateViews(0, 0, 0, 0, -1, getLoadingViewId());

        state = null;
    }
}
