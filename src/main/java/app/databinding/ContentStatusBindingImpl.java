/*
 * Binds a status layout's views to a loading flag and a DynamicThemeViewModel. setLoading and
 * setContent store into the fields declared by AbstractContentStatusBinding, set a dirty bit and
 * request a rebind. executeBindings then applies theme drawables and colors to the divider, action
 * button and message text. Bits are 0x1 for loading, 0x2 for content and 0x4 for a full refresh.
 * Because the message color ignores the loading flag, it is refreshed only for bits 0x2 or 0x4.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import jp.co.weltalin.android.customlog.R;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class ContentStatusBindingImpl extends AbstractContentStatusBinding {

    /**
     * No included layouts. Views come from their tags plus the two ids below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two views found by id fill slots 4 and 5, which the constructor passes as scrollView and
        // titleText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296668, 4);
        sViewsWithIds.put(R.id.message, 5);
    }

    /**
     * All bits set until the constructor's invalidateAll assigns 0x4.
     */
    private long mDirtyFlags = -1L;

    public ContentStatusBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots, indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ContentStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root and becomes container. Slot 1 becomes messageText and slot 5 becomes
        // titleText, so the two text fields come from different lookups.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (Button) bindings[3]
            , (ScrollView) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            );
        // The four views found by tag (slots 0 to 3) get their tags cleared. scrollView and
        // titleText were found by id, so their tags are left alone.
        this.divider.setTag(null);
        this.actionButton.setTag(null);
        this.container.setTag(null);
        this.messageText.setTag(null);
        // Makes this binding retrievable from the root view.
        setRootTag(root);
        // Queues the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 satisfies both the 0x7 and the 0x6 masks, so every expression is rebound.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including one from a setter awaiting its rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLoading(Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            // Loading only affects the 0x7 group: divider background and button styling.
            mDirtyFlags |= 0x1L;
        }
        // 3 matches the id setVariable sends to setLoading.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setContent(DynamicThemeViewModel Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 18 matches the id setVariable sends to setContent.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The observed-field count is 0, so there is nothing to react to.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits atomically, so changes made during the pass are kept for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean loading = mLoading;
        DynamicThemeViewModel content = mContent;
        int contentFilledButtonTextColor = 0;
        int contentMessageTextColor = 0;
        Drawable contentContentStyle = null;
        Drawable contentFilledButtonBackground = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // A null mLoading is treated as false.
            boolean androidxDatabindingViewDataBindingSafeUnboxLoading = ViewDataBinding.safeUnbox(loading);
            // A null content leaves the drawables null and the colors 0 (transparent), and they
            // are applied anyway.
            if (content != null) {
                contentContentStyle = content.getDividerBackground(androidxDatabindingViewDataBindingSafeUnboxLoading);
                contentFilledButtonTextColor = content.getPositiveButtonTextColor(androidxDatabindingViewDataBindingSafeUnboxLoading);
                contentFilledButtonBackground = content.getPositiveButtonBackground(androidxDatabindingViewDataBindingSafeUnboxLoading);
            }
            // For example, a pass with only bit 0x1 skips this, so the message color keeps its
            // last value.
            if ((dirtyFlags & 0x6L) != 0 && content != null) {
                contentMessageTextColor = content.getMessageTextColor();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Divider and button values all come from the content getters that take the loading
            // flag.
            ViewBindingAdapter.setBackground(this.divider, contentContentStyle);
            ViewBindingAdapter.setBackground(this.actionButton, contentFilledButtonBackground);
            this.actionButton.setTextColor(contentFilledButtonTextColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.messageText.setTextColor(contentMessageTextColor);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids other than 3 and 18 return false. A wrongly typed value fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (3 == variableId) {
            setLoading((Boolean) variable);
        } else if (18 == variableId) {
            setContent((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
