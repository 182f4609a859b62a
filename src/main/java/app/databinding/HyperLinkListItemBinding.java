/*
 * Themes a list item from a DynamicThemeViewModel: the subtitle and value texts take the model's
 * list-item selector as background and its text colour, and the root layout takes its item
 * background. setItem, called directly or through setVariable with id 18, stores the model, sets
 * dirty bit 1 and schedules a rebind, while invalidateAll sets bit 2. executeBindings snapshots
 * and clears the bits under the lock and rewrites all three views when either bit is set. The
 * other views are only exposed through the superclass fields.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.ymail.nativeapp.view.HyperLink;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class HyperLinkListItemBinding extends HyperLinkListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps nine IDs to slots 4 to 12; slots 1 to 3 are unlisted, so mapBindings fills them
        // from binding tags, giving the value text, root layout and subtitle that executeBindings
        // writes.
        sViewsWithIds.put(2131297898, 4);
        sViewsWithIds.put(2131297896, 5);
        sViewsWithIds.put(2131297895, 6);
        sViewsWithIds.put(2131296985, 7);
        sViewsWithIds.put(2131296984, 8);
        sViewsWithIds.put(2131297566, 9);
        sViewsWithIds.put(2131296419, 10);
        sViewsWithIds.put(2131297424, 11);
        sViewsWithIds.put(2131297580, 12);
    }

    @NonNull
    private final ConstraintLayout mRoot;
    private long mDirtyFlags = -1L;

    public HyperLinkListItemBinding(@NonNull DataBindingComponent component, @NonNull View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(@Nullable DynamicThemeViewModel model) {
        this.item = model;
        synchronized (this) {
            // OR keeps any pending bit, so an earlier full invalidate is not lost.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock so a setter running during binding leaves its bit for the
        // next pass instead of having it wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable listItemSelector = null;
        Drawable itemBackground = null;
        DynamicThemeViewModel item = this.item;
        int textColor = 0;

        long dirtyFlagsOr = dirtyFlags & 0x3L;
        // With a null item the selector and background stay null and the colour stays 0, so the
        // texts lose their backgrounds and get colour 0, which Android treats as fully
        // transparent.
        if (dirtyFlagsOr != 0) {
            if (item != null) {
                listItemSelector = item.getListItemSelector(false);
                itemBackground = item.getItemBackground();
                textColor = item.getTextColor();
            }
        }
        // For example, after setItem alone the flags are 1, and 1 & 0x3 = 1, so all three themed
        // views are rewritten.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.subtitle, listItemSelector);
            this.subtitle.setTextColor(textColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.valueText, listItemSelector);
            this.valueText.setTextColor(textColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, itemBackground);
        }
    }

    private HyperLinkListItemBinding(@NonNull DataBindingComponent component, @NonNull View root,
                                     @NonNull Object[] bindings) {
        super(component, root, 0
                , (TextView) bindings[10]
                , (View) bindings[8]
                , (View) bindings[7]
                , (HyperLink) bindings[11]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[9]
                , (FrameLayout) bindings[12]
                , (TextView) bindings[6]
                , (AppCompatImageView) bindings[5]
                , (TextView) bindings[1]
                , (View) bindings[4]
                , (ConstraintLayout) bindings[2]);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        // Clears the tags mapBindings used to find the bound views before the root is tagged with
        // this binding.
        this.subtitle.setTag(null);
        this.valueText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (18 == variableId) {
            setItem((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
