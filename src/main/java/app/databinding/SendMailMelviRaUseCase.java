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

/**
 * Binding with views only and no variables, so it has nothing to rebind.
 */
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

    /**
     * The parameter order is positive button, negative button, button bar, then body, footer,
     * link, caption and hint text, and last the web view.
     */
    protected SendMailMelviRaUseCase(Object obj, View view, int i, Button button, Button button2, LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, WebView webView2) {
        super(obj, view, i);
        this.positiveButton = button;
        this.negativeButton = button2;
        this.buttonBar = linearLayout;
        this.bodyText = textView;
        this.footerText = textView2;
        this.linkText = textView3;
        this.captionText = textView4;
        this.hintText = textView5;
        this.webView = webView2;
    }

    /**
     * Inflates with the default DataBindingComponent from DataBindingUtil.
     */
    public static SendMailMelviRaUseCase inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SendMailMelviRaUseCase inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object obj) {
        // Inflates the layout with this id and casts the result, so that layout's binding must
        // extend this type. When attachToParent is true, the root is added to viewGroup.
        return (SendMailMelviRaUseCase) ViewDataBinding.inflateInternal(layoutInflater, 2131492974, viewGroup, attachToParent, obj);
    }
}
