/*
 * Binds one DynamicThemeViewModel to the title and body text of a scrolling layout declared in
 * ListSectionBinding. setItemViewModel, or setVariable with id 18, stores the model and marks bit
 * 0x1, and invalidateAll marks 0x2. executeBindings then reads the header background and the
 * getPaddingSize value from the model once, and applies both to the two text views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;

public class ScrollTextBinding extends app.databinding.ListSectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to slots 3 to 7; slots 0 to 2 hold the scroll view, the title text and
     * the body text, whose tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297453, 3);
        sViewsWithIds.put(2131296697, 4);
        sViewsWithIds.put(2131297454, 5);
        sViewsWithIds.put(2131297848, 6);
        sViewsWithIds.put(2131297708, 7);
    }
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final android.widget.TextView bodyText;

    public ScrollTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the slot count, covering slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ScrollTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 registers no observable fields. The six views go to the superclass by position,
        // and bindings[1] is the title text that the constructor then untags.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.titleText.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.bodyText = (android.widget.TextView) bindings[2];
        this.bodyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning drops the all-ones initial value and leaves only bit 0x2, which mask
                // 0x3 in executeBindings still covers.
                mDirtyFlags = 0x2L;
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
    public void setItemViewModel(@Nullable app.telrebex.viewmodel.DynamicThemeViewModel ItemViewModel) {
        this.itemViewModel = ItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.telrebex.viewmodel.DynamicThemeViewModel itemViewModel = this.itemViewModel;
        int itemViewModelPaddingSize = 0;
        android.graphics.drawable.Drawable itemViewModelGetHeaderBackgroundInvert = null;

        // With a null model nothing is read, so both texts get a null background and text colour
        // 0, which Android treats as fully transparent.
        if ((dirtyFlags & 0x3L) != 0) {
                if (itemViewModel != null) {
                    // read itemViewModel.getHeaderBackground(false)
                    itemViewModelGetHeaderBackgroundInvert = itemViewModel.getHeaderBackground(false);
                    // read itemViewModel.getPaddingSize()
                    itemViewModelPaddingSize = itemViewModel.getPaddingSize();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The same drawable and the same int go to both text views, and the int from
            // getPaddingSize is applied as the text colour.
            ViewBindingAdapter.setBackground(this.titleText, itemViewModelGetHeaderBackgroundInvert);
            this.titleText.setTextColor(itemViewModelPaddingSize);
            ViewBindingAdapter.setBackground(this.bodyText, itemViewModelGetHeaderBackgroundInvert);
            this.bodyText.setTextColor(itemViewModelPaddingSize);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 18 is accepted. Any other id returns false and changes nothing, and a non-null
        // value of another type fails the cast.
        boolean variableSet = true;
        if (18 == variableId) {
            setItemViewModel((app.telrebex.viewmodel.DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
