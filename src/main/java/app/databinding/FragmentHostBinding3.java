/*
 * Abstract binding whose only view is a FragmentContainerView, set once by the constructor and
 * exposed as a final field for hosting fragments.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class FragmentHostBinding3 extends ViewDataBinding {
  public final FragmentContainerView fragmentContainer;

  protected FragmentHostBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }
}
