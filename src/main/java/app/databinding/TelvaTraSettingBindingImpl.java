/*
 * Binds a notification-setting row: it observes the view model's notification-type LiveData and
 * writes one of two string resources into firstLabel depending on whether the current value is an
 * EnabledState. setViewModel and the LiveData observer each OR a bit into dirtyFlags and lead to a
 * rebind; executeBindings then reads the view model, re-registers the LiveData in observed slot 0
 * and sets the text. Bits: 0x1 LiveData value changed, 0x2 view model replaced, 0x4 invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomSwitch;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.TelvaTraSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingState;

public class TelvaTraSettingBindingImpl extends TelvaTraSettingBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(2131297821, 2);
        viewsWithIds.put(2131297489, 3);
        viewsWithIds.put(2131297486, 4);
        viewsWithIds.put(2131297488, 5);
        viewsWithIds.put(2131297490, 6);
    }

    public TelvaTraSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private TelvaTraSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, which executeBindings fills with the
        // notification-type LiveData.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[3]
            , (YMailCustomSwitch) bindings[6]
            , (TextView) bindings[2]
            );
        this.firstContainer.setTag(null);
        this.firstLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, and the cast matches what executeBindings
                // registers there.
                return onSettingChanged((LiveData<NotificationSettingState>) object, fieldId);
        }
        return false;
    }
    private boolean onSettingChanged(LiveData<NotificationSettingState> settingChanged, int fieldId) {
        switch (fieldId) {
            // A LiveData change arrives with field id 0; returning true makes the base class
            // request a rebind, and bit 0x1 makes that pass re-read the value.
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(TelvaTraSettingViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // 20 is the same id that setVariable accepts for this variable.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String notificationStatus = null;
        NotificationSettingState notificationTypeValue = null;
        TelvaTraSettingViewModel viewModel = this.mViewModel;
        boolean notificationTypeIsEnabled = false;
        LiveData<NotificationSettingState> notificationType = null;

        // Every possible bit falls inside 0x7, so any change re-runs the whole read.
        if ((dirtyFlags & 0x7L) != 0) {

                    // read viewModel != null ? viewModel.getNotificationType() : null
                    notificationType = ((viewModel) != (null)) ? (viewModel.getNotificationType()) : (null);

                // Replaces whatever sat in slot 0, so a new view model's LiveData is observed and
                // the old one stops triggering rebinds; a null removes the registration.
                updateLiveDataRegistration(0, notificationType);

                    // read viewModel.getNotificationType().getValue()
                    notificationTypeValue = (notificationType != null) ? (notificationType).getValue() : (null);

                    // read viewModel.getNotificationType().getValue() instanceof NotificationSettingState.EnabledState
                    notificationTypeIsEnabled = notificationTypeValue instanceof NotificationSettingState.EnabledState;
                if((dirtyFlags & 0x7L) != 0) {
                    if(notificationTypeIsEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                    // Example: a null view model, a null value or any value that is not an
                    // EnabledState all give false and pick the second string resource; only an
                    // EnabledState picks the first.
                    notificationStatus = ((notificationTypeIsEnabled) ? (firstLabel.getResources().getString(2131821248)) : (firstLabel.getResources().getString(2131821247)));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current one.
            TextViewBindingAdapter.setText(this.firstLabel, notificationStatus);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (20 == variableId) {
            // A value of another type throws ClassCastException; null is accepted, clears the view
            // model and makes the label fall back to the second string.
            setViewModel((TelvaTraSettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
