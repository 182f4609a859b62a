/*
 * Concrete binding for the IMAP login guide tutorial that shows or hides its buttons, progress
 * bar, title, subtitle and map container from a single Phase value. setViewModel stores the phase,
 * sets dirty bit 1 and requests a rebind. executeBindings takes and clears the bits under the
 * lock. When bit 1 or the invalidation bit 2 is set, it derives one visibility per view group from
 * the phase. The constructor locates the views, clears their binding tags and invalidates, so the
 * first pass applies every visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ymail.nativeapp.view.DynamicScaleRelativeLayout;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;

public class ImapLoginGuideTutorialBinding2 extends ImapLoginGuideTutorialBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 8 to 10 are located by view id, and the lower slots come from binding tags.
     */
    private static final SparseIntArray viewIdMap;
    private long dirtyFlags;
    /**
     * Root view at slot 0. In this class it is used only to clear its tag during construction.
     */
    private final RelativeLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131297811, 8);
        sparseIntArray.put(2131296615, 9);
        sparseIntArray.put(2131297845, 10);
    }

    public ImapLoginGuideTutorialBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone is a full invalidation. Together with the phase bit 1, it forms the mask
            // 3 that executeBindings tests.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(ImapLoginGuideTutorialViewModel.Phase phase) {
        this.viewModel = phase;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        int loginGuideVisibility;
        int completeVisibility;
        int loadingInvisibility;
        int loadingVisibility;
        int notLoadingVisibility;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ImapLoginGuideTutorialViewModel.Phase phase = this.viewModel;
        // Nonzero after setViewModel (1), after invalidateAll (2), or on the first pass after
        // construction.
        long changedFlags = flags & 3;
        if (changedFlags != 0) {
            boolean isComplete = phase == ImapLoginGuideTutorialViewModel.Phase.COMPLETE;
            boolean isLoading = phase == ImapLoginGuideTutorialViewModel.Phase.LOADING;
            boolean isLoginGuide = phase == ImapLoginGuideTutorialViewModel.Phase.LOGIN_GUIDE;
            boolean isNotLoading = phase != ImapLoginGuideTutorialViewModel.Phase.LOADING;
            if (changedFlags != 0) {
                // Bits 4 and up record which branch each comparison took. The view updates below
                // test only bits 0 and 1.
                flags |= isComplete ? 8L : 4L;
            }
            if ((flags & 3) != 0) {
                flags |= isLoading ? 160L : 80L;
            }
            if ((flags & 3) != 0) {
                flags |= isLoginGuide ? 512L : 256L;
            }
            if ((flags & 3) != 0) {
                flags |= isNotLoading ? 2048L : 1024L;
            }
            // 0 = VISIBLE, 4 = INVISIBLE, 8 = GONE
            completeVisibility = isComplete ? 0 : 8;
            // Example: LOADING makes complete GONE, loadingInvisibility INVISIBLE, loading
            // VISIBLE, login guide GONE and not-loading GONE, so the progress bar is shown. A null
            // phase fails every equality, so every group goes GONE except the subtitle and the map
            // container, which stay VISIBLE.
            loadingInvisibility = isLoading ? 4 : 0;
            loadingVisibility = isLoading ? 0 : 8;
            loginGuideVisibility = isLoginGuide ? 0 : 8;
            notLoadingVisibility = isNotLoading ? 0 : 8;
        } else {
            // These zeros are never applied, because the block below tests the same bits and is
            // skipped too.
            loginGuideVisibility = 0;
            completeVisibility = 0;
            loadingInvisibility = 0;
            loadingVisibility = 0;
            notLoadingVisibility = 0;
        }
        if ((flags & 3) != 0) {
            // primaryButton, skipButton and titleView share the login guide visibility, so they
            // appear and disappear together.
            this.primaryButton.setVisibility(loginGuideVisibility);
            this.secondaryButton.setVisibility(completeVisibility);
            this.skipButton.setVisibility(loginGuideVisibility);
            this.progressBar.setVisibility(loadingVisibility);
            this.titleView.setVisibility(loginGuideVisibility);
            this.subtitleView.setVisibility(notLoadingVisibility);
            // INVISIBLE rather than GONE while loading keeps the container's layout space.
            this.mapContainer.setVisibility(loadingInvisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    private ImapLoginGuideTutorialBinding2(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Hands the located views to the base constructor in its parameter order, with null in
        // three positions.
        super(bindingComponent, view, 0, (Button) views[6], (Button) views[7], null, (Button) views[5], (View) views[9], (ProgressBar) views[1], (TextView) views[4], (TextView) views[3], null, (ImageView) views[8], (DynamicScaleRelativeLayout) views[2], null, (RelativeLayout) views[10]);
        this.dirtyFlags = -1L;
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.skipButton.setTag(null);
        this.progressBar.setTag(null);
        this.titleView.setTag(null);
        RelativeLayout relativeLayout = (RelativeLayout) views[0];
        this.rootLayout = relativeLayout;
        relativeLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.mapContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 19 is the id that setViewModel notifies with. Any other id returns false.
        if (19 == variableId) {
            setViewModel((ImapLoginGuideTutorialViewModel.Phase) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
