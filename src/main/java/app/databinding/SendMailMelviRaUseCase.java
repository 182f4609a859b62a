/*
 * Abstract binding for a layout with a web view, several text views and a button bar that holds
 * positive and negative buttons. It declares no bindable variables. The static inflate methods
 * inflate that layout through the data binding library and return its binding cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SendMailMelviRaUseCase extends ViewDataBinding {
    public final LinearLayout buttonBar;
    public final TextView bodyText;
    public final TextView captionText;
    public final TextView footerText;
    public final TextView hintText;
    public final TextView linkText;
    public final Button negativeButton;
    public final Button positiveButton;
    public final WebView webView;

    protected SendMailMelviRaUseCase(Object _bindingComponent, View _root, int _localFieldCount, Button positiveButton, Button negativeButton, LinearLayout buttonBar, TextView bodyText, TextView footerText, TextView linkText, TextView captionText, TextView hintText, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.buttonBar = buttonBar;
        this.bodyText = bodyText;
        this.footerText = footerText;
        this.linkText = linkText;
        this.captionText = captionText;
        this.hintText = hintText;
        this.webView = webView;
    }

    /**
     * Delegates using DataBindingUtil's default component. attachToParent decides whether the
     * inflated root is added to viewGroup.
     */
    public static SendMailMelviRaUseCase inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SendMailMelviRaUseCase inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        // inflateInternal inflates the fixed layout resource and binds it. The cast succeeds only
        // if that layout's binding is an instance of this class; otherwise a ClassCastException is
        // thrown.
        return (SendMailMelviRaUseCase) ViewDataBinding.inflateInternal(layoutInflater, 2131492974, viewGroup, attachToParent, component);
    }
}
