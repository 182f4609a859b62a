/*
 * Abstract data binding base that holds four views of a header layout, a divider and three text
 * views, as final fields. A subclass fills them once through the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

@SuppressWarnings("WeakerAccess")
public abstract class HeaderBinding extends ViewDataBinding {
    public final View divider;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView detailView;

    protected HeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider,
            TextView titleView, TextView subtitleView, TextView detailView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
    }
}
