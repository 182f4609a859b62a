/*
 * Abstract binding for a page with two buttons, a container, four text views and a WebView, all
 * passed once to the constructor and exposed as final fields. The inflate overloads delegate to
 * ViewDataBinding.inflateInternal with the page's layout id, and WebPageBindingImpl does the
 * actual view lookup.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WebPageBinding extends ViewDataBinding {
  public final Button primaryButton;

  public final Button secondaryButton;

  public final LinearLayout container;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView dateText;

  public final TextView bodyText;

  public final WebView contentWeb;

  protected WebPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, LinearLayout container, TextView titleText,
      TextView subtitleText, TextView dateText, TextView bodyText, WebView contentWeb) {
    // _localFieldCount is the number of observable fields the base class tracks; the
    // implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.bodyText = bodyText;
    this.contentWeb = contentWeb;
  }

  /**
   * Uses the component returned by DataBindingUtil.getDefaultComponent(). Callers that need another component use the
   * four-argument form.
   */
  public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The literal is the layout resource id, and attachToRoot is passed on unchanged, so with
    // false the returned root is not added to root.
    return ViewDataBinding.<WebPageBinding>inflateInternal(inflater, 2131492978, root, attachToRoot, component);
  }

}
