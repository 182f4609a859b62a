/*
 * Concrete binding that paints a card's two buttons and two dividers from a DynamicThemeViewModel
 * read from the inherited mContent field, always requesting the theme's styles for true. No method
 * here sets a bit in dirtyFlags except invalidateAll and the constructor, so only they cause the
 * theme to be applied. executeBindings takes and clears the flags under the lock and repaints when
 * bit 1 or bit 2 is set.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class ThemeCardBinding extends AbstractActionBarBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slots 5 to 7 are located by view id, and slots 0 to 4 come from binding tags.
     */
    private static final SparseIntArray viewIdMap;

    /**
     * Holds the invalidation bit 2 until executeBindings clears it. Zero means nothing is pending.
     */
    private long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131297079, 5);
        sparseIntArray.put(2131296538, 6);
        sparseIntArray.put(2131296578, 7);
    }

    public ThemeCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DynamicThemeViewModel theme = this.mContent;
        // After invalidateAll, flags is 2, so this value is nonzero and every view below is
        // repainted.
        long conditionFlags = flags & 3L;
        Drawable negativeDrawable = null;
        Drawable dividerDrawable = null;
        Drawable positiveDrawable = null;
        int negativeTextColor = 0;
        int positiveTextColor = 0;

        // With no theme, every drawable stays null and both colors stay 0. The repaint then clears
        // the backgrounds and sets the text color to 0, which is fully transparent.
        if (conditionFlags != 0L && theme != null) {
            negativeDrawable = theme.getNegativeButtonBackground(true);
            negativeTextColor = theme.getNegativeButtonTextColor(true);
            positiveDrawable = theme.getPositiveButtonBackground(true);
            positiveTextColor = theme.getPositiveButtonTextColor(true);
            dividerDrawable = theme.getDividerBackground(true);
        }

        if (conditionFlags != 0L) {
            // One divider drawable serves both divider and separator. primaryButton takes the
            // negative styling and secondaryButton the positive.
            ViewBindingAdapter.setBackground(this.divider, dividerDrawable);
            ViewBindingAdapter.setBackground(this.primaryButton, negativeDrawable);
            this.primaryButton.setTextColor(negativeTextColor);
            ViewBindingAdapter.setBackground(this.separator, dividerDrawable);
            ViewBindingAdapter.setBackground(this.secondaryButton, positiveDrawable);
            this.secondaryButton.setTextColor(positiveTextColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    private ThemeCardBinding(DataBindingComponent bindingComponent, View root, Object[] viewIds) {
        super(bindingComponent, root,
                0,
                (ImageView) viewIds[6],
                (LinearLayout) viewIds[7],
                (View) viewIds[1],
                (ScrollView) viewIds[5],
                (Button) viewIds[2],
                (View) viewIds[3],
                (Button) viewIds[4],
                (ConstraintLayout) viewIds[0]);
        // invalidateAll at the end of the constructor overwrites this with 2.
        this.dirtyFlags = -1L;
        this.divider.setTag(null);
        this.primaryButton.setTag(null);
        this.separator.setTag(null);
        this.secondaryButton.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
