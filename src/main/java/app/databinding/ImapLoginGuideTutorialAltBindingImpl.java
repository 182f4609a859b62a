/*
 * Shows or hides the tutorial's views according to a single Phase value. setViewModel stores the
 * phase, sets bit 0x1 and requests a rebind. executeBindings compares the phase with COMPLETE,
 * LOADING and LOGIN_GUIDE and turns the results into visibilities for the buttons, progress bar,
 * title, subtitle and map container. Bit 0x2 is the full-refresh bit from invalidateAll, so the
 * mask 0x3 means the phase changed or everything needs binding. This layout passes null for three
 * superclass view slots and keeps its own reference to the root RelativeLayout.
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

public class ImapLoginGuideTutorialAltBindingImpl extends ImapLoginGuideTutorialBinding {

    /**
     * No included layouts. mapBindings fills the array from view tags plus the ids listed below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three views are found by id into slots 8, 9 and 10. The constructor casts slot 10 to
        // RelativeLayout, slot 9 to View and slot 8 to ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297811, 8);
        sViewsWithIds.put(2131296615, 9);
        sViewsWithIds.put(2131296578, 10);
    }

    /**
     * Root view from slot 0. The superclass takes no argument for it, so this class holds it.
     */
    private final RelativeLayout rootLayout;

    /**
     * Every bit is set at first, then the constructor's invalidateAll assigns 0x2.
     */
    private long mDirtyFlags = -1L;

    public ImapLoginGuideTutorialAltBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 slots, indices 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ImapLoginGuideTutorialAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Observed-field count is 0. The three null arguments leave those superclass fields null
        // for this layout, so code using the superclass type cannot count on them here.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (Button) bindings[7]
            , (RelativeLayout) bindings[10]
            , (Button) bindings[5]
            , (View) bindings[9]
            , (ProgressBar) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , null
            , (ImageView) bindings[8]
            , (DynamicScaleRelativeLayout) bindings[2]
            , null
            , null
            );
        // These views were found by tag. Each tag is reset to null once the view is stored.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.skipButton.setTag(null);
        this.progressBar.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.mapContainer.setTag(null);
        // Lets the binding be found again from the root view.
        setRootTag(root);
        // Queues the first bind, which sets visibilities even before any phase is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 passes the 0x3 mask, forcing every visibility to be recomputed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while either bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(ImapLoginGuideTutorialViewModel.Phase ViewModel) {
        // May be null. executeBindings then matches no named phase.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 alone is enough to pass the 0x3 mask.
            mDirtyFlags |= 0x1L;
        }
        // 19 is the id setVariable routes here.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change is reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a phase set mid-pass triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImapLoginGuideTutorialViewModel.Phase viewModel = this.viewModel;
        int viewModelEqualsViewCOMPLETEViewVISIBLEViewGONE = 0;
        int viewModelEqualsViewLoadingViewINVISIBLEViewVISIBLE = 0;
        int viewModelEqualsViewLoadingViewVISIBLEViewGONE = 0;
        int viewModelEqualsViewLOGIN_GUIDEViewVISIBLEViewGONE = 0;
        int viewModelNotLoadingViewVISIBLEViewGONE = 0;
        boolean viewModelEqualsViewLOGIN_GUIDE = false;
        boolean viewModelEqualsViewCOMPLETE = false;
        boolean viewModelEqualsViewLoading = false;
        boolean viewModelNotLoading = false;

        if ((dirtyFlags & 0x3L) != 0) {
            // The comparisons use ==, so a null phase gives false for the three equality tests and
            // true for viewModelNotLoading.
            viewModelEqualsViewCOMPLETE = (viewModel) == (ImapLoginGuideTutorialViewModel.Phase.COMPLETE);
            viewModelEqualsViewLoading = (viewModel) == (ImapLoginGuideTutorialViewModel.Phase.LOADING);
            viewModelEqualsViewLOGIN_GUIDE = (viewModel) == (ImapLoginGuideTutorialViewModel.Phase.LOGIN_GUIDE);
            viewModelNotLoading = (viewModel) != (ImapLoginGuideTutorialViewModel.Phase.LOADING);
            // Each test ORs one of two bits into the local copy according to its result: 0x8 for
            // COMPLETE else 0x4, 0xa0 for LOADING else 0x50, 0x200 for LOGIN_GUIDE else 0x100, and
            // 0x800 for not LOADING else 0x400.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelEqualsViewCOMPLETE) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelEqualsViewLoading) {
                        dirtyFlags |= 0xa0L;
                }
                else {
                        dirtyFlags |= 0x50L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelEqualsViewLOGIN_GUIDE) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelNotLoading) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

            viewModelEqualsViewCOMPLETEViewVISIBLEViewGONE = (viewModelEqualsViewCOMPLETE) ? (View.VISIBLE) : (View.GONE);
            // While LOADING, the map container is INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            viewModelEqualsViewLoadingViewINVISIBLEViewVISIBLE = (viewModelEqualsViewLoading) ? (View.INVISIBLE) : (View.VISIBLE);
            viewModelEqualsViewLoadingViewVISIBLEViewGONE = (viewModelEqualsViewLoading) ? (View.VISIBLE) : (View.GONE);
            viewModelEqualsViewLOGIN_GUIDEViewVISIBLEViewGONE = (viewModelEqualsViewLOGIN_GUIDE) ? (View.VISIBLE) : (View.GONE);
            viewModelNotLoadingViewVISIBLEViewGONE = (viewModelNotLoading) ? (View.VISIBLE) : (View.GONE);
        }
        // LOADING shows only the progress bar. LOGIN_GUIDE shows the primary button, skip button,
        // title, subtitle and map. COMPLETE shows the secondary button, subtitle and map. A null
        // phase shows only the subtitle and map.
        if ((dirtyFlags & 0x3L) != 0) {
            // The primary button, skip button and title all share the LOGIN_GUIDE visibility.
            this.primaryButton.setVisibility(viewModelEqualsViewLOGIN_GUIDEViewVISIBLEViewGONE);
            this.secondaryButton.setVisibility(viewModelEqualsViewCOMPLETEViewVISIBLEViewGONE);
            this.skipButton.setVisibility(viewModelEqualsViewLOGIN_GUIDEViewVISIBLEViewGONE);
            this.progressBar.setVisibility(viewModelEqualsViewLoadingViewVISIBLEViewGONE);
            this.titleView.setVisibility(viewModelEqualsViewLOGIN_GUIDEViewVISIBLEViewGONE);
            this.subtitleView.setVisibility(viewModelNotLoadingViewVISIBLEViewGONE);
            this.mapContainer.setVisibility(viewModelEqualsViewLoadingViewINVISIBLEViewVISIBLE);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 19 is accepted. A value that is not a Phase throws ClassCastException on the
        // cast.
        if (19 == variableId) {
            setViewModel((ImapLoginGuideTutorialViewModel.Phase) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
