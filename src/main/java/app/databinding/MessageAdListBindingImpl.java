/*
 * Shows one ad in a list row through two included layouts, one for a dynamic ad and one for a
 * responsive ad. The setters store the item, log info and theme and set bits 0x10, 0x8 and 0x4.
 * executeBindings tests the item's runtime type, shows the matching include and hides the other,
 * forwards the values to both child bindings, and then runs their pending bindings. invalidateAll
 * and hasPendingBindings cover the children as well as this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import ads.AdInfo;
import ads.DynamicAdInfo;
import ads.ListAdTheme;
import ads.ResponsiveAdInfo;
import androidx.databinding.ViewDataBinding;
import app.adlog.AdLogInfo;

public class MessageAdListBindingImpl extends PanelBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // the root layout includes the responsive and the dynamic ad item layouts
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The root in slot 0 includes two layouts, whose bindings go into slots 1 and 2 of the
        // mapBindings array.
        sIncludes.setIncludes(0, 
            new String[] {"message_list_ad_item_responsive", "message_list_ad_item_dynamic"},
            new int[] {1, 2},
            new int[] {2131493045, 2131493044});
        sViewsWithIds = null;
    }
    private final LinearLayout rootLayout;

    public MessageAdListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MessageAdListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of watched local fields: the two child bindings, which onFieldChange
        // receives as ids 0 and 1.
        super(bindingComponent, root, 2
            , (AdItemResponsiveBinding) bindings[2]
            , (IconTextItemBinding) bindings[1]
            );
        // Marks each child as contained, so the child's rebind requests go through this binding.
        this.setContainedBinding(this.headerBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setContainedBinding(this.footerBinding);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit, and every group mask in executeBindings (0x30,
                // 0x28, 0x24) contains it. The children are invalidated too, because this
                // binding's flags do not cover their views.
                mDirtyFlags = 0x20L;
        }
        this.footerBinding.invalidateAll();
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The row still counts as pending when only a child has unbound changes.
        if (this.footerBinding.hasPendingBindings()) {
            return true;
        }
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemResponsive((AdItemResponsiveBinding) object, fieldId);
            case 1 :
                return onChangeItemDynamic((IconTextItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemResponsive(AdItemResponsiveBinding ItemResponsive, int fieldId) {
        // Field id 0 stands for a change of the whole child binding; the bit is recorded and true
        // reports the change as relevant.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDynamic(IconTextItemBinding ItemDynamic, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setItemModel(AdInfo ItemModel) {
        this.itemModel = ItemModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(AdLogInfo viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setStateModel(ListAdTheme stateModel) {
        this.stateModel = stateModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ListAdTheme stateModel = this.stateModel;
        AdLogInfo viewModel = this.viewModel;
        AdInfo itemModel = this.itemModel;
        boolean itemModelInstanceOfDynamicAdInfo = false;
        boolean itemModelInstanceOfResponsiveAdInfo = false;
        int dynamicVisibility = 0;
        int responsiveVisibility = 0;
        // 0x30 means the item changed or a full refresh, and only then is the item's type tested.
        if ((dirtyFlags & 0x30L) != 0) {
            itemModelInstanceOfDynamicAdInfo = itemModel instanceof DynamicAdInfo;
            itemModelInstanceOfResponsiveAdInfo = itemModel instanceof ResponsiveAdInfo;
            // The branch bits record which side of each instanceof was taken: 0x2000 allows the
            // dynamic cast below and 0x800 the responsive cast, so a cast happens only after its
            // type test passed. For example, a DynamicAdInfo that is not a ResponsiveAdInfo adds
            // 0x80, 0x2000, 0x100 and 0x400. The dynamic include then becomes VISIBLE with the
            // item, and the responsive include becomes GONE with null.
            if((dirtyFlags & 0x30L) != 0) {
                if(itemModelInstanceOfDynamicAdInfo) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x30L) != 0) {
                if(itemModelInstanceOfResponsiveAdInfo) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
            }
            // only the included layout matching the ad type is shown
            dynamicVisibility = ((itemModelInstanceOfDynamicAdInfo) ? (View.VISIBLE) : (View.GONE));
            // A null item, or one of neither type, fails both tests, so both includes end up GONE.
            responsiveVisibility = ((itemModelInstanceOfResponsiveAdInfo) ? (View.VISIBLE) : (View.GONE));
        }
        DynamicAdInfo dynamicAdItem = null;
        DynamicAdInfo itemModelCastDynamicAdInfo = ((dirtyFlags & 0x2000L) != 0 && itemModel != null) ? (DynamicAdInfo) itemModel : null;
        ResponsiveAdInfo responsiveAdItem = ((dirtyFlags & 0x800L) != 0 && itemModel != null) ? (ResponsiveAdInfo) itemModel : null;
        // Without 0x30 both locals stay null, but the forwarding block below is skipped as well,
        // so the children keep their previous item.
        if ((dirtyFlags & 0x30L) != 0) {
            if (!itemModelInstanceOfResponsiveAdInfo) {
                responsiveAdItem = null;
            }
            if (itemModelInstanceOfDynamicAdInfo) {
                dynamicAdItem = itemModelCastDynamicAdInfo;
            }
        }
        else {
            responsiveAdItem = null;
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.headerBinding.getRoot().setVisibility(dynamicVisibility);
            this.headerBinding.setAdItem(dynamicAdItem);
            this.footerBinding.getRoot().setVisibility(responsiveVisibility);
            this.footerBinding.setItemModel(responsiveAdItem);
        }
        // The log info goes to both children: to the dynamic side as log info and to the
        // responsive side as its action listener.
        if ((dirtyFlags & 0x28L) != 0) {
            this.headerBinding.setAdLogInfo(viewModel);
            this.footerBinding.setActionListener(viewModel);
        }
        // The theme likewise reaches both children, as style and as icon model.
        if ((dirtyFlags & 0x24L) != 0) {
            this.headerBinding.setAdStyle(stateModel);
            this.footerBinding.setIconModel(stateModel);
        }
        // Runs each child's pending bindings now, so the values just forwarded reach their views
        // in the same pass.
        ViewDataBinding.executeBindingsOn(this.footerBinding);
        ViewDataBinding.executeBindingsOn(this.headerBinding);
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses the same three ids the setters notify (1, 2, 17); any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setItemModel((AdInfo) variable);
        } else if (2 == variableId) {
            setViewModel((AdLogInfo) variable);
        } else if (17 == variableId) {
            setStateModel((ListAdTheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
