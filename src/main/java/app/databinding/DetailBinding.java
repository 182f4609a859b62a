/*
 * Drives the visibility of six pairs of views on a large ConstraintLayout screen from six nullable
 * Boolean variables inherited from SummaryBinding. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under the
 * object lock. For every variable whose own bit, or the full-rebind bit 0x40, is set, it shows one
 * view of the pair and hides the other. The constructor must map the views first, hand them to the
 * base class in its parameter order, then call invalidateAll so the first pass covers every pair.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class DetailBinding extends SummaryBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // View ids mapped to their index in the bindings array
  private static final SparseIntArray sViewsWithIds;

  static {
    // Only indices 13 to 54 are filled from view ids. Slots 0 to 12 are left for the root and the
    // twelve views that executeBindings updates, which mapBindings finds through their binding
    // tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131297735, 13);
    sViewsWithIds.put(2131297745, 14);
    sViewsWithIds.put(2131297539, 15);
    sViewsWithIds.put(2131297733, 16);
    sViewsWithIds.put(2131297734, 17);
    sViewsWithIds.put(2131297018, 18);
    sViewsWithIds.put(2131297725, 19);
    sViewsWithIds.put(2131297083, 20);
    sViewsWithIds.put(2131297724, 21);
    sViewsWithIds.put(2131297832, 22);
    sViewsWithIds.put(2131296962, 23);
    sViewsWithIds.put(2131297732, 24);
    sViewsWithIds.put(2131297730, 25);
    sViewsWithIds.put(2131297085, 26);
    sViewsWithIds.put(2131297731, 27);
    sViewsWithIds.put(2131297728, 28);
    sViewsWithIds.put(2131297084, 29);
    sViewsWithIds.put(2131297727, 30);
    sViewsWithIds.put(2131297833, 31);
    sViewsWithIds.put(2131296963, 32);
    sViewsWithIds.put(2131297740, 33);
    sViewsWithIds.put(2131297739, 34);
    sViewsWithIds.put(2131297737, 35);
    sViewsWithIds.put(2131297086, 36);
    sViewsWithIds.put(2131297738, 37);
    sViewsWithIds.put(2131297831, 38);
    sViewsWithIds.put(2131296961, 39);
    sViewsWithIds.put(2131297722, 40);
    sViewsWithIds.put(2131297721, 41);
    sViewsWithIds.put(2131297719, 42);
    sViewsWithIds.put(2131297082, 43);
    sViewsWithIds.put(2131297720, 44);
    sViewsWithIds.put(2131297834, 45);
    sViewsWithIds.put(2131297744, 46);
    sViewsWithIds.put(2131297087, 47);
    sViewsWithIds.put(2131297742, 48);
    sViewsWithIds.put(2131297088, 49);
    sViewsWithIds.put(2131297743, 50);
    sViewsWithIds.put(2131297741, 51);
    sViewsWithIds.put(2131297136, 52);
    sViewsWithIds.put(2131296585, 53);
    sViewsWithIds.put(2131296584, 54);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Pending-change bits: 0x1 collapsed, 0x2 expanded, 0x4 active, 0x8 selected, 0x10 highlighted,
   * 0x20 pinned, 0x40 rebind everything. They are touched only inside synchronized(this). The
   * value is -1 (all bits) until the constructor's invalidateAll replaces it with 0x40.
   */
  private long mDirtyFlags = -1L;

  public DetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 55 slots is one more than the highest index (54) in sViewsWithIds, so every index from 0 to
    // 54 exists.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
  }
  private DetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must follow the SummaryBinding constructor's parameter order exactly; for example,
    // slot 54 becomes primaryButton and slot 1 becomes groupMiddle. Swapping two entries of the
    // same view type still compiles but binds the wrong view. The leading 0 means no observable
    // fields are tracked, which matches onFieldChange.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[54]
        , (android.widget.Button) bindings[53]
        , (androidx.constraintlayout.helper.widget.Flow) bindings[39]
        , (androidx.constraintlayout.helper.widget.Flow) bindings[23]
        , (androidx.constraintlayout.helper.widget.Flow) bindings[32]
        , (Group) bindings[9]
        , (Group) bindings[1]
        , (Group) bindings[5]
        , (Group) bindings[3]
        , (Group) bindings[7]
        , (Group) bindings[12]
        , (Group) bindings[11]
        , (androidx.constraintlayout.widget.Barrier) bindings[18]
        , (android.widget.ImageView) bindings[43]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.ImageView) bindings[29]
        , (android.widget.ImageView) bindings[26]
        , (android.widget.ImageView) bindings[36]
        , (android.widget.ImageView) bindings[47]
        , (android.widget.ImageView) bindings[49]
        , (android.widget.LinearLayout) bindings[52]
        , (android.widget.ScrollView) bindings[15]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[42]
        , (android.widget.TextView) bindings[44]
        , (android.widget.TextView) bindings[41]
        , (android.widget.TextView) bindings[40]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[30]
        , (android.widget.TextView) bindings[28]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[27]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[35]
        , (android.widget.TextView) bindings[37]
        , (android.widget.TextView) bindings[34]
        , (android.widget.TextView) bindings[33]
        , (android.widget.TextView) bindings[51]
        , (android.widget.TextView) bindings[48]
        , (android.widget.TextView) bindings[50]
        , (android.widget.TextView) bindings[46]
        , (android.widget.TextView) bindings[14]
        , (View) bindings[38]
        , (View) bindings[22]
        , (View) bindings[31]
        , (View) bindings[45]
        );
    // The views cleared here and below fill slots 0 to 12. Once mapBindings has used their tags,
    // the tags are removed from the views.
    this.groupTop.setTag(null);
    this.groupMiddle.setTag(null);
    this.groupBottom.setTag(null);
    this.groupA.setTag(null);
    this.groupB.setTag(null);
    this.groupC.setTag(null);
    this.groupD.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.labelA.setTag(null);
    this.labelF.setTag(null);
    this.labelI.setTag(null);
    this.labelL.setTag(null);
    this.textG.setTag(null);
    // Attaches this binding to the root view before the first rebind is requested.
    setRootTag(root);
    // Until executeBindings runs, hasPendingBindings returns true.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This overwrites rather than ORs. 0x40 is part of every mask tested in executeBindings,
        // so on its own it makes all six pairs recompute.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a field change to handle.
    return false;
  }

  @Override
  public void setActive(@Nullable Boolean Active) {
    // The value is stored before its dirty bit is set, so the pass triggered by that bit sees it.
    // A null is kept and later read as false.
    this.active = Active;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    // Id 4 is the id setVariable routes to this setter. Ids 4 to 9 pair one-to-one with the six
    // setters.
    notifyPropertyChanged(4);
    // requestRebind schedules executeBindings. Several setters called in a row set several bits,
    // and one pass handles them all.
    super.requestRebind();
  }
  @Override
  public void setCollapsed(@Nullable Boolean Collapsed) {
    // Same pattern as setActive. Bit 0x1 must match the mask 0x41 in executeBindings, and id 5
    // must match setVariable.
    this.collapsed = Collapsed;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }
  @Override
  public void setSelected(@Nullable Boolean Selected) {
    this.selected = Selected;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
  @Override
  public void setExpanded(@Nullable Boolean Expanded) {
    this.expanded = Expanded;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }
  @Override
  public void setHighlighted(@Nullable Boolean Highlighted) {
    this.highlighted = Highlighted;
    synchronized(this) {
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  @Override
  public void setPinned(@Nullable Boolean Pinned) {
    this.pinned = Pinned;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshotting and clearing in one locked step means a setter that runs after this point
      // sets its bit again and causes another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean collapsed = this.collapsed;
    int groupTopViewVISIBLEViewGONE = 0;
    int labelAViewGONEViewVISIBLE = 0;
    int groupMiddleViewVISIBLEViewGONE = 0;
    int labelFViewGONEViewVISIBLE = 0;
    java.lang.Boolean expanded = this.expanded;
    int groupAViewVISIBLEViewGONE = 0;
    int labelLViewGONEViewVISIBLE = 0;
    java.lang.Boolean active = this.active;
    java.lang.Boolean selected = this.selected;
    int groupBottomViewVISIBLEViewGONE = 0;
    int labelIViewGONEViewVISIBLE = 0;
    java.lang.Boolean highlighted = this.highlighted;
    int groupBViewVISIBLEViewGONE = 0;
    int textGViewGONEViewVISIBLE = 0;
    java.lang.Boolean pinned = this.pinned;
    int groupCViewGONEViewVISIBLE = 0;
    int groupDViewVISIBLEViewGONE = 0;
    boolean collapsedSafeUnboxLong0 = false;

    // Entered when collapsed changed (0x1) or on a full rebind (0x40). Example: after
    // setCollapsed(TRUE) alone, dirtyFlags is 0x1, so only this block and the matching
    // groupMiddle/labelF update run, giving groupMiddle VISIBLE and labelF GONE. The other masks
    // (0x42, 0x44, …) AND with it to 0.
    if ((dirtyFlags & 0x41L) != 0) {
        // safeUnbox turns a null Boolean into false, so a variable that was never set shows the
        // false side of its pair.
        collapsedSafeUnboxLong0 = ViewDataBinding.safeUnbox(collapsed);
        if ((dirtyFlags & 0x41L) != 0) {
            dirtyFlags |= collapsedSafeUnboxLong0 ? 0x140000L : 0xa0000L;
        }

        // read collapsed ? View.GONE : View.VISIBLE
        labelFViewGONEViewVISIBLE = collapsedSafeUnboxLong0 ? android.view.View.GONE : android.view.View.VISIBLE;

        // read collapsed ? View.VISIBLE : View.GONE
        groupMiddleViewVISIBLEViewGONE = collapsedSafeUnboxLong0 ? android.view.View.VISIBLE : android.view.View.GONE;
    }
    boolean expandedSafeUnboxLong0 = false;

    // Each pair is complementary: expanded true makes groupA VISIBLE and labelL GONE, and false or
    // null does the reverse.
    if ((dirtyFlags & 0x42L) != 0) {
        expandedSafeUnboxLong0 = ViewDataBinding.safeUnbox(expanded);
        if ((dirtyFlags & 0x42L) != 0) {
            dirtyFlags |= expandedSafeUnboxLong0 ? 0x4000400L : 0x2000200L;
        }

        // read expanded ? View.VISIBLE : View.GONE
        groupAViewVISIBLEViewGONE = expandedSafeUnboxLong0 ? android.view.View.VISIBLE : android.view.View.GONE;

        // read expanded ? View.GONE : View.VISIBLE
        labelLViewGONEViewVISIBLE = expandedSafeUnboxLong0 ? android.view.View.GONE : android.view.View.VISIBLE;
    }
    boolean activeSafeUnboxLong0 = false;

    if ((dirtyFlags & 0x44L) != 0) {
        activeSafeUnboxLong0 = ViewDataBinding.safeUnbox(active);
        if ((dirtyFlags & 0x44L) != 0) {
            dirtyFlags |= activeSafeUnboxLong0 ? 0x10100L : 0x8080L;
        }

        // read active ? View.GONE : View.VISIBLE
        labelAViewGONEViewVISIBLE = activeSafeUnboxLong0 ? android.view.View.GONE : android.view.View.VISIBLE;

        // read active ? View.VISIBLE : View.GONE
        groupTopViewVISIBLEViewGONE = activeSafeUnboxLong0 ? android.view.View.VISIBLE : android.view.View.GONE;
    }
    boolean selectedSafeUnboxLong0 = false;

    if ((dirtyFlags & 0x48L) != 0) {
        selectedSafeUnboxLong0 = ViewDataBinding.safeUnbox(selected);
        if ((dirtyFlags & 0x48L) != 0) {
            dirtyFlags |= selectedSafeUnboxLong0 ? 0x404000L : 0x202000L;
        }

        // read selected ? View.VISIBLE : View.GONE
        groupBottomViewVISIBLEViewGONE = selectedSafeUnboxLong0 ? android.view.View.VISIBLE : android.view.View.GONE;

        // read selected ? View.GONE : View.VISIBLE
        labelIViewGONEViewVISIBLE = selectedSafeUnboxLong0 ? android.view.View.GONE : android.view.View.VISIBLE;
    }
    boolean highlightedSafeUnboxLong0 = false;

    if ((dirtyFlags & 0x50L) != 0) {
        highlightedSafeUnboxLong0 = ViewDataBinding.safeUnbox(highlighted);
        if ((dirtyFlags & 0x50L) != 0) {
            dirtyFlags |= highlightedSafeUnboxLong0 ? 0x50000000L : 0x28000000L;
        }

        // read highlighted ? View.VISIBLE : View.GONE
        groupBViewVISIBLEViewGONE = highlightedSafeUnboxLong0 ? android.view.View.VISIBLE : android.view.View.GONE;

        // read highlighted ? View.GONE : View.VISIBLE
        textGViewGONEViewVISIBLE = highlightedSafeUnboxLong0 ? android.view.View.GONE : android.view.View.VISIBLE;
    }
    boolean pinnedSafeUnboxLong0 = false;

    if ((dirtyFlags & 0x60L) != 0) {
        pinnedSafeUnboxLong0 = ViewDataBinding.safeUnbox(pinned);
        if ((dirtyFlags & 0x60L) != 0) {
            dirtyFlags |= pinnedSafeUnboxLong0 ? 0x1001000L : 0x800800L;
        }

        // read pinned ? View.GONE : View.VISIBLE
        groupCViewGONEViewVISIBLE = pinnedSafeUnboxLong0 ? android.view.View.GONE : android.view.View.VISIBLE;

        // read pinned ? View.VISIBLE : View.GONE
        groupDViewVISIBLEViewGONE = pinnedSafeUnboxLong0 ? android.view.View.VISIBLE : android.view.View.GONE;
    }
    // A view is written only under the same mask that computed its value. Outside that mask the
    // local stays 0, which equals View.VISIBLE, and must not reach the view.
    if ((dirtyFlags & 0x44L) != 0) {
        this.groupTop.setVisibility(groupTopViewVISIBLEViewGONE);
        this.labelA.setVisibility(labelAViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x41L) != 0) {
        this.groupMiddle.setVisibility(groupMiddleViewVISIBLEViewGONE);
        this.labelF.setVisibility(labelFViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x48L) != 0) {
        this.groupBottom.setVisibility(groupBottomViewVISIBLEViewGONE);
        this.labelI.setVisibility(labelIViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x42L) != 0) {
        this.groupA.setVisibility(groupAViewVISIBLEViewGONE);
        this.labelL.setVisibility(labelLViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x50L) != 0) {
        this.groupB.setVisibility(groupBViewVISIBLEViewGONE);
        this.textG.setVisibility(textGViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x60L) != 0) {
        this.groupC.setVisibility(groupCViewGONEViewVISIBLE);
        this.groupD.setVisibility(groupDViewVISIBLEViewGONE);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Routes a variable id to its typed setter. A non-Boolean value throws ClassCastException at
    // the cast, while null passes through. Ids other than 4 to 9 change nothing and return false.
    boolean variableSet = true;
    if (4 == variableId) {
      setActive((Boolean) variable);
    } else if (5 == variableId) {
      setCollapsed((Boolean) variable);
    } else if (6 == variableId) {
      setSelected((Boolean) variable);
    } else if (7 == variableId) {
      setExpanded((Boolean) variable);
    } else if (8 == variableId) {
      setHighlighted((Boolean) variable);
    } else if (9 == variableId) {
      setPinned((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }
}
