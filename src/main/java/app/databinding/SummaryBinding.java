/*
 * Abstract data-binding base for one large screen layout. It holds a final reference to each of
 * the layout's buttons, Flow and Group helpers, barrier, images, labels, texts and divider views,
 * plus six nullable Boolean variables. A concrete subclass such as DetailBinding finds the views,
 * passes them all through the constructor, and implements the six setters. Those setters store
 * into the protected fields and trigger the visibility rebind. The static inflate methods inflate
 * the layout through the data-binding library and return the binding it creates for that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

public abstract class SummaryBinding extends ViewDataBinding {
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Flow flowTop;

  @NonNull
  public final Flow flowMiddle;

  @NonNull
  public final Flow flowBottom;

  /**
   * The seven Group fields are the views whose visibility DetailBinding switches. Setting a
   * Group's visibility applies it to every view the Group references.
   */
  @NonNull
  public final Group groupTop;

  @NonNull
  public final Group groupMiddle;

  @NonNull
  public final Group groupBottom;

  @NonNull
  public final Group groupA;

  @NonNull
  public final Group groupB;

  @NonNull
  public final Group groupC;

  @NonNull
  public final Group groupD;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView imageA;

  @NonNull
  public final ImageView imageB;

  @NonNull
  public final ImageView imageC;

  @NonNull
  public final ImageView imageD;

  @NonNull
  public final ImageView imageE;

  @NonNull
  public final ImageView imageF;

  @NonNull
  public final ImageView imageG;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView labelA;

  @NonNull
  public final TextView labelB;

  @NonNull
  public final TextView labelC;

  @NonNull
  public final TextView labelD;

  @NonNull
  public final TextView labelE;

  @NonNull
  public final TextView labelF;

  @NonNull
  public final TextView labelG;

  @NonNull
  public final TextView labelH;

  @NonNull
  public final TextView labelI;

  @NonNull
  public final TextView labelJ;

  @NonNull
  public final TextView labelK;

  @NonNull
  public final TextView labelL;

  @NonNull
  public final TextView textA;

  @NonNull
  public final TextView textB;

  @NonNull
  public final TextView textC;

  @NonNull
  public final TextView textD;

  @NonNull
  public final TextView textE;

  @NonNull
  public final TextView textF;

  @NonNull
  public final TextView textG;

  @NonNull
  public final TextView textH;

  @NonNull
  public final TextView textI;

  @NonNull
  public final TextView textJ;

  @NonNull
  public final TextView textK;

  @NonNull
  public final TextView textL;

  @NonNull
  public final TextView textM;

  @NonNull
  public final TextView textN;

  @NonNull
  public final TextView textO;

  @NonNull
  public final TextView textP;

  @NonNull
  public final View dividerA;

  @NonNull
  public final View dividerB;

  @NonNull
  public final View dividerC;

  @NonNull
  public final View dividerD;

  /**
   * The six variables are written only by the setters. Null means not set and is read as false
   * when DetailBinding binds; for example, a null collapsed hides groupMiddle and shows labelF.
   */
  protected Boolean collapsed;

  protected Boolean expanded;

  protected Boolean selected;

  protected Boolean highlighted;

  protected Boolean active;

  protected Boolean pinned;

  /**
   * _localFieldCount is the number of observable fields the ViewDataBinding tracks; DetailBinding
   * passes 0. The parameter list is positional, so a subclass must pass its views in exactly this
   * order.
   */
  protected SummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, Flow flowTop, Flow flowMiddle,
      Flow flowBottom, Group groupTop, Group groupMiddle, Group groupBottom, Group groupA,
      Group groupB, Group groupC, Group groupD, Barrier barrier, ImageView imageA,
      ImageView imageB, ImageView imageC, ImageView imageD, ImageView imageE, ImageView imageF,
      ImageView imageG, LinearLayout containerLayout, ScrollView scrollContainer, TextView labelA,
      TextView labelB, TextView labelC, TextView labelD, TextView labelE, TextView labelF,
      TextView labelG, TextView labelH, TextView labelI, TextView labelJ, TextView labelK,
      TextView labelL, TextView textA, TextView textB, TextView textC, TextView textD,
      TextView textE, TextView textF, TextView textG, TextView textH, TextView textI,
      TextView textJ, TextView textK, TextView textL, TextView textM, TextView textN,
      TextView textO, TextView textP, View dividerA, View dividerB, View dividerC, View dividerD) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.flowTop = flowTop;
    this.flowMiddle = flowMiddle;
    this.flowBottom = flowBottom;
    this.groupTop = groupTop;
    this.groupMiddle = groupMiddle;
    this.groupBottom = groupBottom;
    this.groupA = groupA;
    this.groupB = groupB;
    this.groupC = groupC;
    this.groupD = groupD;
    this.barrier = barrier;
    this.imageA = imageA;
    this.imageB = imageB;
    this.imageC = imageC;
    this.imageD = imageD;
    this.imageE = imageE;
    this.imageF = imageF;
    this.imageG = imageG;
    this.containerLayout = containerLayout;
    this.scrollContainer = scrollContainer;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
    this.labelD = labelD;
    this.labelE = labelE;
    this.labelF = labelF;
    this.labelG = labelG;
    this.labelH = labelH;
    this.labelI = labelI;
    this.labelJ = labelJ;
    this.labelK = labelK;
    this.labelL = labelL;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
    this.textD = textD;
    this.textE = textE;
    this.textF = textF;
    this.textG = textG;
    this.textH = textH;
    this.textI = textI;
    this.textJ = textJ;
    this.textK = textK;
    this.textL = textL;
    this.textM = textM;
    this.textN = textN;
    this.textO = textO;
    this.textP = textP;
    this.dividerA = dividerA;
    this.dividerB = dividerB;
    this.dividerC = dividerC;
    this.dividerD = dividerD;
  }

  /**
   * Each implementation must store the value in the matching field and request a rebind.
   * DetailBinding also reports the change with notifyPropertyChanged.
   */
  public abstract void setCollapsed(@Nullable Boolean collapsed);

  public abstract void setExpanded(@Nullable Boolean expanded);

  public abstract void setSelected(@Nullable Boolean selected);

  public abstract void setHighlighted(@Nullable Boolean highlighted);

  public abstract void setActive(@Nullable Boolean active);

  public abstract void setPinned(@Nullable Boolean pinned);

  /**
   * This overload forwards to the four-argument form, passing the component from
   * androidx.databinding.DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout by resource id and returns the binding the library maps
    // to it. The cast throws ClassCastException if that binding is of another type. The component
    // is passed on for binding adapters.
    return (SummaryBinding)ViewDataBinding.inflateInternal(inflater, 2131492977, parent, attachToParent, component);
  }
}
