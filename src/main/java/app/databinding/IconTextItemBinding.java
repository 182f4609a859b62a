/*
 * Abstract base for an item binding with an icon, two texts and an inline view. It keeps the ad
 * info, theme and log info variables in protected fields, which subclasses fill through the
 * abstract setters and read when binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.adlog.AdLogInfo;
import ads.ListAdTheme;
import ads.ResponsiveAdInfo;
import jp.co.weltalin.android.ads.YJIIconInlineView;

public abstract class IconTextItemBinding extends ViewDataBinding {

    public final ImageView icon;
    public final TextView firstText;
    public final TextView secondText;
    public final YJIIconInlineView iconView;

    protected IconTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageView icon, TextView first, TextView second, YJIIconInlineView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.firstText = first;
        this.secondText = second;
        this.iconView = iconView;
    }

    /**
     * The implementation shown stores the model and marks it dirty for the next bind.
     */
    public abstract void setItemModel(@Nullable ResponsiveAdInfo model);

    public abstract void setActionListener(@Nullable AdLogInfo model);

    public abstract void setIconModel(@Nullable ListAdTheme model);

    /**
     * Null until the matching setter runs, so binding code must handle null.
     */
    @Nullable
    protected ResponsiveAdInfo itemModel;

    @Nullable
    protected ListAdTheme iconModel;

    @Nullable
    protected AdLogInfo actionListener;

}
