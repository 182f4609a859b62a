/*
 * Drives tutorial view visibility from one Phase value. The phase is stored by setViewModel, which
 * sets dirty bit 0x1 and asks for a rebind. executeBindings then derives visibilities from whether
 * the phase is COMPLETE, LOADING or LOGIN_GUIDE. invalidateAll uses bit 0x2, and either bit passes
 * the 0x3 mask that guards all the work. Three superclass view slots get null here, and the root
 * RelativeLayout is held in a field of this class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ymail.nativeapp.view.DynamicScaleRelativeLayout;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;

public class ImapLoginGuideTutorialBindingImpl2 extends ImapLoginGuideTutorialBinding {

    /**
     * Without included layouts, the bindings array is filled from tags and the ids below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The ids below fill slots 8, 9 and 10. The constructor casts them to ConstraintLayout,
        // ImageView and RelativeLayout respectively.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297844, 8);
        sViewsWithIds.put(2131297811, 9);
        sViewsWithIds.put(2131297810, 10);
    }

    /**
     * Slot 0, the root, which the superclass has no parameter for.
     */
    private final RelativeLayout rootLayout;

    /**
     * Replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ImapLoginGuideTutorialBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // The array has 11 entries, indices 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ImapLoginGuideTutorialBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields (count 0). The null arguments leave three superclass fields null in
        // this binding, so callers through the superclass must check before using them.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (Button) bindings[7]
            , null
            , (Button) bindings[5]
            , null
            , (ProgressBar) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[9]
            , (DynamicScaleRelativeLayout) bindings[4]
            , (ConstraintLayout) bindings[8]
            , null
            );
        // The views found by tag have their tags cleared after lookup.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.skipButton.setTag(null);
        this.progressBar.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.mapContainer.setTag(null);
        // Registers this binding on the root view for later lookup.
        setRootTag(root);
        // First bind is queued here, so the views start in the no-phase state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-refresh bit. It passes the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending whenever any bit remains.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(ImapLoginGuideTutorialViewModel.Phase ViewModel) {
        // A null phase is allowed and matches none of the named phases.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Marks the phase as changed.
            mDirtyFlags |= 0x1L;
        }
        // 19 is the same id that setVariable sends to this setter.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, there is never a field change to handle.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are read and zeroed together, so a concurrent setter's bit survives for the next
        // pass.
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
            // These are reference comparisons on the enum. null yields false for each equality and
            // true for viewModelNotLoading.
            viewModelEqualsViewCOMPLETE = (viewModel) == (ImapLoginGuideTutorialViewModel.Phase.COMPLETE);
            viewModelEqualsViewLoading = (viewModel) == (ImapLoginGuideTutorialViewModel.Phase.LOADING);
            viewModelEqualsViewLOGIN_GUIDE = (viewModel) == (ImapLoginGuideTutorialViewModel.Phase.LOGIN_GUIDE);
            viewModelNotLoading = (viewModel) != (ImapLoginGuideTutorialViewModel.Phase.LOADING);
            // The outcome of each test is ORed into the local flags: COMPLETE adds 0x8 (otherwise
            // 0x4), LOADING adds 0xa0 (otherwise 0x50), LOGIN_GUIDE adds 0x200 (otherwise 0x100),
            // and not LOADING adds 0x800 (otherwise 0x400).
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
            // INVISIBLE during LOADING keeps the map container's layout space reserved while it is
            // hidden.
            viewModelEqualsViewLoadingViewINVISIBLEViewVISIBLE = (viewModelEqualsViewLoading) ? (View.INVISIBLE) : (View.VISIBLE);
            viewModelEqualsViewLoadingViewVISIBLEViewGONE = (viewModelEqualsViewLoading) ? (View.VISIBLE) : (View.GONE);
            viewModelEqualsViewLOGIN_GUIDEViewVISIBLEViewGONE = (viewModelEqualsViewLOGIN_GUIDE) ? (View.VISIBLE) : (View.GONE);
            viewModelNotLoadingViewVISIBLEViewGONE = (viewModelNotLoading) ? (View.VISIBLE) : (View.GONE);
        }
        // Traced per phase: LOADING leaves only the progress bar visible, with the map container
        // invisible. LOGIN_GUIDE shows the primary button, skip button, title, subtitle and map.
        // COMPLETE shows the secondary button, subtitle and map. null shows the subtitle and map
        // only.
        if ((dirtyFlags & 0x3L) != 0) {
            // The primary button, skip button and title use the same LOGIN_GUIDE result.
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
        // Other ids return false. A non-Phase value fails the cast.
        if (19 == variableId) {
            setViewModel((ImapLoginGuideTutorialViewModel.Phase) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
