/*
 * Concrete binding for an icon-and-label row that sets the row container's background to the
 * theme's list item selector. setTheme stores the theme, sets dirty bit 1 and requests a rebind.
 * executeBindings takes and clears the bits under the lock and applies the background when the
 * theme bit or the invalidation bit 2 is set. The constructor locates the icon and label by id,
 * keeps the root ConstraintLayout and invalidates, so the first pass applies the selector.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class ThemeIconBinding extends ThemeIconBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private long dirtyFlags;

    /**
     * Root of the layout at slot 0, and the only view this binding changes.
     */
    private final ConstraintLayout iconContainer;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131297426, 1);
        sparseIntArray.put(2131297427, 2);
    }

    public ThemeIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 2, which passes the mask 3 in executeBindings.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setTheme(DynamicThemeViewModel theme) {
        this.theme = theme;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Notifies under id 18, the id that setVariable routes to this setter, before scheduling
        // executeBindings.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DynamicThemeViewModel theme = this.theme;
        long conditionFlags = flags & 3L;
        Drawable selectorDrawable = null;

        // A null theme leaves the selector null, so the rebind removes the container's background.
        if (conditionFlags != 0L && theme != null) {
            selectorDrawable = theme.getListItemSelector();
        }

        if (conditionFlags != 0L) {
            ViewBindingAdapter.setBackground(this.iconContainer, selectorDrawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    private ThemeIconBinding(DataBindingComponent bindingComponent, View root, Object[] viewIds) {
        super(bindingComponent, root,
                0,
                (AppCompatImageView) viewIds[1],
                (TextView) viewIds[2]);
        // invalidateAll below overwrites this with 2.
        this.dirtyFlags = -1L;
        this.iconContainer = (ConstraintLayout) viewIds[0];
        this.iconContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false and changes nothing.
        if (18 == variableId) {
            setTheme((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
