/*
 * Binds a model's two Boolean LiveData values onto a settings layout inside a ScrollView. setModel
 * stores the model and marks it dirty. executeBindings then re-registers observers on the model's
 * LiveData, reads the current values, and sets the first row's visibility and two label texts.
 * When an observed LiveData changes, onFieldChange routes by observer slot to a handler that sets
 * that value's dirty bit, so the next pass recomputes only the views that depend on it. The
 * constructor claims two observer slots and invalidates everything so the first pass sets every
 * view.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import jp.co.weltalin.android.ymail.nativeapp.view.HyperLink;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomSwitch;
import app.telrebex.viewmodel.TelreBexViewModel;

public class StatusSwitchBindingImpl extends SwitchSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means the enabled-status LiveData changed, bit 2 the secondary LiveData changed, bit 4
     * the model changed, and bit 8 a full invalidate. It is guarded by the lock on this.
     */
    private long dirtyFlags;
    @NonNull
    private final ScrollView scrollView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 13 are views that have IDs but no binding expressions. Slots 1 to 3 are the
        // bound row and labels.
        sViewsWithIds.put(2131297453, 4);
        sViewsWithIds.put(2131297821, 5);
        sViewsWithIds.put(2131296523, 6);
        sViewsWithIds.put(2131296662, 7);
        sViewsWithIds.put(2131296663, 8);
        sViewsWithIds.put(2131297666, 9);
        sViewsWithIds.put(2131296519, 10);
        sViewsWithIds.put(2131296520, 11);
        sViewsWithIds.put(2131296518, 12);
        sViewsWithIds.put(2131296517, 13);
    }

    public StatusSwitchBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 14 slots, indices 0 to 13.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds));
    }

    private boolean onChangeEnabledStatusLiveData(MutableLiveData<Boolean> liveData, int fieldId) {
        // Only fieldId 0 marks bit 1. Any other ID is reported as not handled and causes no
        // rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeVisibleLiveData(MutableLiveData<Boolean> liveData, int fieldId) {
        // Same rule as the handler above, but this one sets bit 2 for the secondary LiveData.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 lies in both masks 13 and 14, so both branches of executeBindings run.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observer slot 0 is the enabled-status LiveData and slot 1 the secondary one. These match
        // the indices passed to updateLiveDataRegistration in executeBindings.
        if (localFieldId == 0) {
            return onChangeEnabledStatusLiveData((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeVisibleLiveData((MutableLiveData) object, fieldId);
    }

    @Override
    public void setModel(@Nullable TelreBexViewModel telreBexViewModel) {
        // Replacing the model does not re-observe anything right away; the LiveData registrations
        // are moved to the new model during the next executeBindings.
        this.model = telreBexViewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        // 21 is the ID that setVariable maps to setModel.
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and cleared under the lock, so a change arriving during the pass sets a fresh
            // bit and schedules another one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TelreBexViewModel telreBexViewModel = this.model;
        // 0 is View.VISIBLE, which is the result unless enabled turns out true.
        int firstRowVisibility = 0;
        String fourthLabelText = null;
        String thirdLabelText = null;
        // Mask 13 is bits 1, 4 and 8, and mask 14 is bits 2, 4 and 8. Example: a secondary
        // LiveData change gives flags 2. Then 2 & 13 is 0, so the first row and the fourth label
        // keep their values, and 2 & 14 is nonzero, so only the third label is recomputed.
        if ((15 & dirtyFlags) != 0) {
            long enabledStatusDirty = dirtyFlags & 13;
            if (enabledStatusDirty != 0) {
                LiveData enabledStatusLiveData;
                if (telreBexViewModel != null) {
                    enabledStatusLiveData = telreBexViewModel.getEnabledStatusLiveData();
                } else {
                    enabledStatusLiveData = null;
                }
                // Observes this LiveData in slot 0, so its later changes reach onFieldChange.
                // Passing null, as with a null model, drops the earlier registration.
                updateLiveDataRegistration(0, enabledStatusLiveData);
                // A null model, null LiveData or null value all count as false.
                boolean enabled = ViewDataBinding.safeUnbox(
                        enabledStatusLiveData != null ? (Boolean) enabledStatusLiveData.getValue() : null);
                if (enabledStatusDirty != 0) {
                    dirtyFlags |= enabled ? 544 : 272;
                }
                if (enabled) {
                    // 8 is View.GONE, so an enabled status hides the first row.
                    firstRowVisibility = 8;
                }
                // The label text switches between two string resources according to the same flag.
                fourthLabelText = this.fourthLabel.getResources().getString(enabled ? 2131820763 : 2131820759);
            }
            long secondaryStatusDirty = dirtyFlags & 14;
            if (secondaryStatusDirty != 0) {
                LiveData secondaryStatusLiveData;
                if (telreBexViewModel != null) {
                    secondaryStatusLiveData = telreBexViewModel.getSecondaryStatusLiveData();
                } else {
                    secondaryStatusLiveData = null;
                }
                // Registers the secondary LiveData in slot 1, which matches the routing in
                // onFieldChange.
                updateLiveDataRegistration(1, secondaryStatusLiveData);
                // A missing model, LiveData or value is treated as false.
                boolean secondaryEnabled = ViewDataBinding.safeUnbox(
                        secondaryStatusLiveData != null ? (Boolean) secondaryStatusLiveData.getValue() : null);
                if (secondaryStatusDirty != 0) {
                    dirtyFlags |= secondaryEnabled ? 128 : 64;
                }
                Resources resources;
                int stringId;
                if (secondaryEnabled) {
                    resources = this.thirdLabel.getResources();
                    stringId = 2131821248;
                } else {
                    resources = this.thirdLabel.getResources();
                    stringId = 2131821247;
                }
                thirdLabelText = resources.getString(stringId);
            }
        }
        // Texts and visibility are written only when their branch was dirty, so the defaults above
        // are never applied to views whose inputs did not change.
        if ((dirtyFlags & 13) != 0) {
            this.firstRow.setVisibility(firstRowVisibility);
            TextViewBindingAdapter.setText(this.fourthLabel, fourthLabelText);
        }
        if ((dirtyFlags & 14) != 0) {
            TextViewBindingAdapter.setText(this.thirdLabel, thirdLabelText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    private StatusSwitchBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view, @NonNull Object[] bindings) {
        // localFieldCount 2 reserves the two LiveData observer slots. The views go to the
        // superclass by position, taken from slots 1 to 13.
        super(bindingComponent, view, 2, (LinearLayout) bindings[1], (HyperLink) bindings[13], (TextView) bindings[12], (LinearLayout) bindings[10], (TextView) bindings[11], (TextView) bindings[3], (LinearLayout) bindings[6], (TextView) bindings[2], (LinearLayout) bindings[7], (TextView) bindings[8], (LinearLayout) bindings[4], (YMailCustomSwitch) bindings[9], (TextView) bindings[5]);
        // -1 marks all bits until invalidateAll below sets 8.
        this.dirtyFlags = -1;
        this.firstRow.setTag((Object) null);
        this.thirdLabel.setTag((Object) null);
        this.fourthLabel.setTag((Object) null);
        // Slot 0 is the root ScrollView, kept privately and untagged like the bound views.
        ScrollView scrollView = (ScrollView) bindings[0];
        this.scrollView = scrollView;
        scrollView.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (21 == variableId) {
            setModel((TelreBexViewModel) variable);
        } else {
            // Any ID other than 21 is rejected, and the model is left unchanged.
            variableSet = false;
        }
        return variableSet;
    }
}
