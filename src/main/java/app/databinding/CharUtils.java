/*
 * Concrete PartDao binding that paints the divider, the action button and the title from a
 * DynamicThemeViewModel, according to a loading flag. Each setter records its change as a bit in
 * dirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock, then touches only the views whose inputs changed. The constructor locates the views,
 * clears their binding tags and marks everything dirty, so the first pass draws the whole layout.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.ViewBindingAdapter;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class CharUtils extends PartDao {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids to their slots in the array that mapBindings builds. Slots 4 to 7 are filled
     * by id, and slots 0 to 3 through binding tags.
     */
    private static final SparseIntArray viewIdMap;

    /**
     * Bit 1 marks a loading change, bit 2 a theme change and bit 4 a full invalidation. Zero means
     * nothing is pending.
     */
    private long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131296668, 4);
        sparseIntArray.put(2131297800, 5);
        sparseIntArray.put(2131296636, 6);
        sparseIntArray.put(2131296555, 7);
    }

    public CharUtils(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits are replaced by the invalidation bit 4,
            // which passes every mask in executeBindings.
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLoading(Boolean loading) {
        this.loading = loading;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Notifies under id 3, the id that setVariable routes here. requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setTheme(DynamicThemeViewModel theme) {
        this.theme = theme;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            // Clearing under the same lock the setters use means a setter that runs during this
            // pass sets fresh bits for the next pass, so its change is not lost.
            this.dirtyFlags = 0L;
        }
        Boolean loading = this.loading;
        DynamicThemeViewModel theme = this.theme;
        // Nonzero for a loading change, a theme change or an invalidation. For example, setLoading
        // alone leaves flags at 1: the divider and button are repainted, but the title block under
        // mask 6 is skipped.
        long conditionFlags = flags & 7L;
        int textColor = 0;
        int titleTextColor = 0;
        Drawable dividerDrawable = null;
        Drawable positiveDrawable = null;

        if (conditionFlags != 0L) {
            // A null loading value unboxes to false.
            boolean isLoading = ViewDataBinding.safeUnbox(loading);

            // Without a theme, the drawables stay null and the color stays 0, so the rebind clears
            // the divider and button backgrounds.
            if (theme != null) {
                dividerDrawable = theme.getDividerBackground(isLoading);
                titleTextColor = theme.getPositiveButtonTextColor(isLoading);
                positiveDrawable = theme.getPositiveButtonBackground(isLoading);
            }

            if ((flags & 6L) != 0L && theme != null) {
                textColor = theme.getToolbarHeight();
            } else {
                textColor = 0;
            }
        }

        if (conditionFlags != 0L) {
            ViewBindingAdapter.setBackground(this.divider, dividerDrawable);
            ViewBindingAdapter.setBackground(this.actionButton, positiveDrawable);
            this.actionButton.setTextColor(titleTextColor);
        }
        if ((flags & 6L) != 0L) {
            this.titleText.setTextColor(textColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    private CharUtils(DataBindingComponent bindingComponent, View root, Object[] viewIds) {
        super(bindingComponent, root,
                0,
                (TextView) viewIds[7],
                (View) viewIds[2],
                (Button) viewIds[3],
                (RecyclerView) viewIds[6],
                (ScrollView) viewIds[4],
                (ConstraintLayout) viewIds[0],
                (TextView) viewIds[1],
                (TextView) viewIds[5]);
        // invalidateAll below overwrites this with 4, which still lets the first executeBindings
        // run every block.
        this.dirtyFlags = -1L;
        this.divider.setTag(null);
        this.actionButton.setTag(null);
        this.container.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than 3 or 18 returns false and leaves both variables unchanged.
        if (3 == variableId) {
            setLoading((Boolean) variable);
        } else if (18 == variableId) {
            setTheme((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
