/*
 * Data-binding class for a message banner that pushes a loading flag and a DynamicThemeViewModel
 * into its views. Each setter stores its value, sets a bit in dirtyFlags (1 for loading, 2 for
 * theme), notifies the property change and requests a rebind. invalidateAll replaces the flags
 * with 4. executeBindings takes and clears the flags under the lock and reads the theme values. It
 * applies divider and button styles when any of bits 1, 2 or 4 is set, and the message text color
 * when bit 2 or 4 is set.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.telrebex.viewmodel.DynamicThemeViewModel;

import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.weltalin.android.customlog.R;

/**
 * DataBinding クラス
 */
public class MessageBannerBinding extends ThemeDialogBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Maps the scroll and message view IDs to indexes 4 and 5 of the array that the private
        // constructor unpacks.
        viewIdMap.put(R.id.scroll, 4);
        viewIdMap.put(R.id.message, 5);
    }

    /**
     * The initial -1, with all bits set, is replaced by 4 when the constructor calls
     * invalidateAll.
     */
    private long dirtyFlags = -1L;

    public MessageBannerBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending bits 1 and 2 are replaced by 4; both masks
            // include 4, so every view is still refreshed.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    /**
     * The variable ids are the ones setLoading and setTheme pass to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Example: setVariable(18, theme) routes to setTheme, and any ID other than 3 or 18
        // returns false, telling the caller the variable is not held here.
        if (3 == variableId) {
            setLoading((Boolean) variable);
        } else if (18 == variableId) {
            setTheme((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        return false;
    }

    @Override
    public void setLoading(@Nullable final Boolean flag) {
        this.loading = flag;
        synchronized (this) {
            // Bit 1 falls only under mask 7, so a loading change refreshes the divider and button
            // styles but not the message text.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setTheme(@Nullable final DynamicThemeViewModel theme) {
        this.theme = theme;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing in one synchronized block means a setter that runs during this
            // pass marks bits for the next pass, so its change is not lost.
            this.dirtyFlags = 0L;
        }

        final Boolean loading = this.loading;

        final DynamicThemeViewModel theme = this.theme;
        long themeFlagsMask = 7;

        Drawable _theme_getDividerBackground = null;
        Drawable _theme_getPositiveButtonBackground = null;
        int _theme_getToolbarHeight = 0;
        int _theme_getPositiveButtonTextColor = 0;
        if ((dirtyFlags & themeFlagsMask) != 0L) {
            // safeUnbox turns a null loading into false before it selects the theme values.
            boolean theme_Boolean = ViewDataBinding.safeUnbox(loading);
            // With a null theme the locals keep null and 0, so the views get a null background and
            // color 0.
            if (theme != null) {
                // read theme.getDividerBackground()
                _theme_getDividerBackground = theme.getDividerBackground(theme_Boolean);
                // read theme.getPositiveButtonTextColor()
                _theme_getPositiveButtonTextColor = theme.getPositiveButtonTextColor(theme_Boolean);
                // read theme.getPositiveButtonBackground()
                _theme_getPositiveButtonBackground = theme.getPositiveButtonBackground(theme_Boolean);
            }

            long mediaQueryFlagsMask = 6L;
            if ((dirtyFlags & mediaQueryFlagsMask) != 0L) {
                if (theme != null) {
                    _theme_getToolbarHeight = theme.getToolbarHeight();
                }
            }
        }

        if ((dirtyFlags & themeFlagsMask) != 0L) {
            ViewBindingAdapter.setBackground(this.dividerView, _theme_getDividerBackground);
            ViewBindingAdapter.setBackground(this.confirmButton, _theme_getPositiveButtonBackground);
            this.confirmButton.setTextColor(_theme_getPositiveButtonTextColor);
        }
        long mediaQueryFlagsMask = 6;
        if ((dirtyFlags & mediaQueryFlagsMask) != 0L) {
            this.messageText.setTextColor(_theme_getToolbarHeight);
        }
    }

    private MessageBannerBinding(@NonNull final DataBindingComponent bindingComponent,
                                 @NonNull final View root,
                                 @NonNull final Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[2]
                , (Button) bindings[3]
                , (ScrollView) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[5]
                , (TextView) bindings[1]);
        this.dividerView.setTag(null);
        this.confirmButton.setTag(null);
        this.contentLayout.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass once all view fields are set.
        invalidateAll();
    }
}
