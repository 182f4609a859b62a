/*
 * Binds an inline icon item from three variables: an ad info model supplying image URL, principal
 * text, title and link URL; a theme supplying text colour and selector drawables; and a log info
 * object passed along with the click action. Each setter records its own dirty bit and schedules a
 * rebind. executeBindings tests bit masks so that only views depending on a changed variable are
 * rewritten. The root's background and click action are set here as well as the child views.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import app.adlog.AdLogInfo;
import ads.DynamicAdViewBinderKt;
import ads.ListAdTheme;
import ads.ResponsiveAdInfo;
import jp.co.weltalin.android.ads.YJIIconInlineView;

public class IconInlineItemBinding extends IconTextItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so mapBindings locates the four non-root views only by their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout mRoot;
    // Dirty bits: 1 icon model, 2 action listener, 4 item model, 8 invalidate all.
    private long mDirtyFlags = -1L;

    public IconInlineItemBinding(@NonNull DataBindingComponent component, @NonNull View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone; every mask in executeBindings includes 8, so a full invalidate
            // refreshes every group of views.
            mDirtyFlags = 8L;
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
    public void setItemModel(@Nullable ResponsiveAdInfo model) {
        this.itemModel = model;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setActionListener(@Nullable AdLogInfo model) {
        this.actionListener = model;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setIconModel(@Nullable ListAdTheme model) {
        this.iconModel = model;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot then clear under the lock, so bits set by a concurrent setter survive into the
        // next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String adInfoAdImage = null;
        String adInfoItemPrincipal = null;
        String adInfoItemTitle = null;
        Drawable adThemeModelItemSelector = null;
        Drawable adInfoYahooAdSelector = null;
        AdLogInfo actionListener = this.actionListener;
        ListAdTheme adThemeModel = this.iconModel;
        int adInfoTextColor = 0;
        ResponsiveAdInfo adInfo = this.itemModel;
        String adInfoLinkInfoItemLinkUrl = null;

        // Mask 0xc is item model or full invalidate; for example, after setItemModel the flags are
        // 4 and 4 & 0xc = 4, so the URL, principal and title are read.
        long dirtyFlagsOr = dirtyFlags & 0xcL;
        if (dirtyFlagsOr != 0) {
            if (adInfo != null) {
                adInfoAdImage = adInfo.getAdImageUrl();
                adInfoItemPrincipal = adInfo.getPrincipal();
                adInfoItemTitle = adInfo.getTitle();
            }
        }
        // Mask 0x9 is theme or full invalidate; with a null theme the colour stays 0 and both
        // selectors stay null.
        if ((dirtyFlags & 0x9L) != 0) {
            if (adThemeModel != null) {
                adInfoTextColor = adThemeModel.getReadTextColor();
                adInfoYahooAdSelector = adThemeModel.getYahooAdSelector();
                adThemeModelItemSelector = adThemeModel.getAdItemSelector();
            }
        }
        // Mask 0xe adds the listener bit, so changing only the listener still rereads the link
        // URL; flags of 2 give 2 & 0xe = 2 while 2 & 0xc = 0, leaving the texts and image
        // untouched.
        if ((dirtyFlags & 0xeL) != 0) {
            if (adInfo != null) {
                adInfoLinkInfoItemLinkUrl = adInfo.getLinkUrl();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            DynamicAdViewBinderKt.loadImage(this.icon, adInfoAdImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstText, adInfoItemPrincipal);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondText, adInfoItemTitle);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.firstText.setTextColor(adInfoTextColor);
            this.secondText.setTextColor(adInfoTextColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mRoot, adThemeModelItemSelector);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.iconView, adInfoYahooAdSelector);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Receives the link URL and the log info together, which is why this block runs when
            // either the item or the listener changes.
            DynamicAdViewBinderKt.setClickAction(this.mRoot, adInfoLinkInfoItemLinkUrl, actionListener);
        }
    }

    private IconInlineItemBinding(@NonNull DataBindingComponent component, @NonNull View root,
                                  @NonNull Object[] bindings) {
        super(component, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (YJIIconInlineView) bindings[4]);
        // Clears the binding tags mapBindings used on each bound view before the root is tagged
        // and a first full bind is requested.
        this.icon.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setItemModel((ResponsiveAdInfo) variable);
        } else if (2 == variableId) {
            setActionListener((AdLogInfo) variable);
        } else if (17 == variableId) {
            setIconModel((ListAdTheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
