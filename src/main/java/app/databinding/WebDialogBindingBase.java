/*
 * Gives a generated binding subclass one final field per view of the calendar collaboration
 * layout, and inflates that layout. Both inflate overloads end in inflateInternal, which inflates
 * the layout and returns its binding typed as this base.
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

/**
 * Base binding of the calendar collaboration dialog: two buttons in a bar, the texts around the
 * page and the web view that shows it.
 */
public abstract class WebDialogBindingBase extends ViewDataBinding {
  public final Button positiveButton;

  public final Button negativeButton;

  public final LinearLayout buttonBar;

  public final TextView footerText;

  public final TextView bodyText;

  public final TextView titleText;

  public final TextView loadingText;

  public final TextView reloadText;

  public final WebView webView;

  /**
   * The subclass passes each view already found in the inflated layout; the first three arguments
   * go to ViewDataBinding unchanged.
   */
  protected WebDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button positiveButton, Button negativeButton, LinearLayout buttonBar, TextView footerText,
      TextView bodyText, TextView titleText, TextView loadingText, TextView reloadText, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.buttonBar = buttonBar;
    this.footerText = footerText;
    this.bodyText = bodyText;
    this.titleText = titleText;
    this.loadingText = loadingText;
    this.reloadText = reloadText;
    this.webView = webView;
  }

  /**
   * Uses the component from DataBindingUtil.getDefaultComponent(). The deprecated overload is for passing a component
   * explicitly.
   */
  public static WebDialogBindingBase inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebDialogBindingBase inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<WebDialogBindingBase>inflateInternal(inflater, app.R.layout.fragment_recommend_setting_collaboration_calendar, root, attachToRoot, component);
  }

}
