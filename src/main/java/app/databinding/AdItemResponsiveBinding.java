/*
 * Abstract binding for an ad list row that exposes ten views as final fields and declares three
 * setters. Their implementations, such as ItemAdBindingImpl, store the theme, log info and ad item
 * in the protected fields and request a rebind. executeBindings then reads those fields to color
 * the texts, fill the ad content and set up the click action. Any of the three may be left null,
 * and the implementation then passes null or zero values on to the views and helpers.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.DynamicAdInfo;
import ads.ListAdTheme;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import app.adlog.AdLogInfo;
import jp.co.weltalin.android.ads.YJIIconInlineView;

public abstract class AdItemResponsiveBinding extends ViewDataBinding {
  public final YJIIconInlineView iconView;

  public final ConstraintLayout rootContainer;

  public final ImageView imageView;

  public final TextView titleText;

  public final ImageView secondIcon;

  public final TextView subtitleText;

  public final TextView descriptionText;

  public final LinearLayout actionContainer;

  public final TextView ctaText;

  public final TextView sponsorText;

  /**
   * Protected so the generated subclass can read them during binding; in the shown code only the
   * three setters write them.
   */
  protected ListAdTheme adStyle;

  protected AdLogInfo adModel;

  protected DynamicAdInfo adItem;

  protected AdItemResponsiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YJIIconInlineView iconView, ConstraintLayout rootContainer, ImageView imageView,
      TextView titleText, ImageView secondIcon, TextView subtitleText, TextView descriptionText,
      LinearLayout actionContainer, TextView ctaText, TextView sponsorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.rootContainer = rootContainer;
    this.imageView = imageView;
    this.titleText = titleText;
    this.secondIcon = secondIcon;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.actionContainer = actionContainer;
    this.ctaText = ctaText;
    this.sponsorText = sponsorText;
  }

  public abstract void setAdStyle(ListAdTheme adStyle);

  public abstract void setAdLogInfo(AdLogInfo adModel);

  public abstract void setAdItem(DynamicAdInfo adItem);
}
