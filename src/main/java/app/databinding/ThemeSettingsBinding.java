/*
 * Concrete TelvaTraUseCase binding that toggles rows by the loading and visible flags and paints
 * several labels from the theme. Each setter stores its variable, sets one dirty bit (visible 1,
 * theme 2, loading 4) and requests a rebind, and invalidateAll sets 8. executeBindings takes and
 * clears the bits under the lock, then runs three independent blocks, each guarded by its own bit
 * combined with 8, so changing one variable touches only its views. The constructor locates the
 * views, clears their binding tags and invalidates.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import app.telrebex.viewmodel.DynamicThemeViewModel;

public class ThemeSettingsBinding extends TelvaTraUseCase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 12 to 24 are located by view id. Slots 0 to 11 come from binding tags, and these are
     * the views whose tags the constructor clears.
     */
    private static final SparseIntArray viewIdMap;
    private long dirtyFlags;
    /**
     * Root ScrollView, used here only to clear its tag. The four dividers and valueText below are
     * views for which the base class has no field.
     */
    private final ScrollView scrollContainer;
    private final View dividerA;
    private final View dividerB;
    private final View dividerC;
    private final View dividerD;
    private final TextView valueText;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131297453, 12);
        sparseIntArray.put(2131296707, 13);
        sparseIntArray.put(2131296706, 14);
        sparseIntArray.put(2131296711, 15);
        sparseIntArray.put(2131297600, 16);
        sparseIntArray.put(2131297603, 17);
        sparseIntArray.put(2131296619, 18);
        sparseIntArray.put(2131296620, 19);
        sparseIntArray.put(2131297989, 20);
        sparseIntArray.put(2131297527, 21);
        sparseIntArray.put(2131297528, 22);
        sparseIntArray.put(2131296712, 23);
        sparseIntArray.put(2131296713, 24);
    }

    public ThemeSettingsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 25, includes, viewIdMap));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 8, which is part of every mask (9, 10 and 12) tested in
            // executeBindings.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setVisible(Boolean visible) {
        // Stored before the lock is taken. executeBindings reads the field after it has taken and
        // cleared the flags.
        this.visible = visible;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // 10 is the id that setVariable routes to setVisible. The loading and theme setters use 11
        // and 18.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setLoading(Boolean loading) {
        this.loading = loading;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setTheme(DynamicThemeViewModel theme) {
        this.theme = theme;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        Drawable drawable;
        int textColor;
        int visibleVisibility;
        int loadingVisibility;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Boolean visible = this.visible;
        DynamicThemeViewModel theme = this.theme;
        Boolean loading = this.loading;
        // Bits 1 and 8: a visible change or a full invalidation.
        long visibleFlags = flags & 9;
        if (visibleFlags != 0) {
            boolean isVisible = ViewDataBinding.safeUnbox(visible);
            if (visibleFlags != 0) {
                flags |= isVisible ? 32 : 16;
            }
            // A null or false visible value gives GONE (8), and true gives VISIBLE (0). For
            // example, setVisible(null) hides dividerA and buttonRow.
            if (!isVisible) {
                visibleVisibility = 8;
            } else {
                visibleVisibility = 0;
            }
        } else {
            visibleVisibility = 0;
        }
        // Mask 10 means a theme change or an invalidation. Without a theme, the values fall back
        // to 0 and null, so the bound labels lose their backgrounds.
        if ((flags & 10) != 0 && theme != null) {
            textColor = theme.getPaddingSize();
            drawable = theme.getHeaderBackground(false);
        } else {
            textColor = 0;
            drawable = null;
        }
        long loadingFlags = flags & 12;
        if (loadingFlags != 0) {
            boolean isLoading = ViewDataBinding.safeUnbox(loading);
            if (loadingFlags != 0) {
                flags |= isLoading ? 128 : 64;
            }
            // These rows show only while loading: true gives VISIBLE, false or null gives GONE.
            // Example: setLoading(true) leaves flags at 4, so only the mask-12 block below runs,
            // showing contentRow, footerRow, valueLabel and dividers B to D.
            if (isLoading) {
                loadingVisibility = 0;
            } else {
                loadingVisibility = 8;
            }
        } else {
            loadingVisibility = 0;
        }
        if ((flags & 12) != 0) {
            this.contentRow.setVisibility(loadingVisibility);
            this.footerRow.setVisibility(loadingVisibility);
            this.valueLabel.setVisibility(loadingVisibility);
            this.dividerB.setVisibility(loadingVisibility);
            this.dividerC.setVisibility(loadingVisibility);
            this.dividerD.setVisibility(loadingVisibility);
        }
        if ((flags & 10) != 0) {
            // valueLabel gets its visibility and its theme styling from separate blocks, so each
            // can update without the other.
            ViewBindingAdapter.setBackground(this.valueLabel, drawable);
            this.valueLabel.setTextColor(textColor);
            ViewBindingAdapter.setBackground(this.sectionSubtitle, drawable);
            this.sectionSubtitle.setTextColor(textColor);
            ViewBindingAdapter.setBackground(this.valueText, drawable);
            this.valueText.setTextColor(textColor);
            ViewBindingAdapter.setBackground(this.actionHint, drawable);
            this.actionHint.setTextColor(textColor);
        }
        if ((flags & 9) != 0) {
            this.dividerA.setVisibility(visibleVisibility);
            this.buttonRow.setVisibility(visibleVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit remains, including bits a setter set after the last pass began.
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    private ThemeSettingsBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Maps array slots onto the base constructor's parameters in its order. For example,
        // views[1] becomes valueLabel and views[9] becomes buttonRow.
        super(bindingComponent, view, 0, (LinearLayout) views[18], (TextView) views[19], (LinearLayout) views[3], (TextView) views[14], (TextView) views[13], (LinearLayout) views[5], (TextView) views[1], (TextView) views[15], (LinearLayout) views[23], (TextView) views[24], (TextView) views[11], (LinearLayout) views[12], (LinearLayout) views[21], (TextView) views[22], (TextView) views[7], (LinearLayout) views[16], (TextView) views[17], (LinearLayout) views[9], (TextView) views[20]);
        // invalidateAll at the end overwrites this, leaving 8.
        this.dirtyFlags = -1L;
        this.contentRow.setTag(null);
        this.footerRow.setTag(null);
        this.valueLabel.setTag(null);
        this.sectionSubtitle.setTag(null);
        ScrollView scrollView = (ScrollView) views[0];
        this.scrollContainer = scrollView;
        scrollView.setTag(null);
        View dividerAView = (View) views[10];
        this.dividerA = dividerAView;
        dividerAView.setTag(null);
        View dividerBView = (View) views[2];
        this.dividerB = dividerBView;
        dividerBView.setTag(null);
        View dividerCView = (View) views[4];
        this.dividerC = dividerCView;
        dividerCView.setTag(null);
        View dividerDView = (View) views[6];
        this.dividerD = dividerDView;
        dividerDView.setTag(null);
        TextView textView = (TextView) views[8];
        this.valueText = textView;
        textView.setTag(null);
        this.actionHint.setTag(null);
        this.buttonRow.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false and leaves all three variables unchanged.
        if (10 == variableId) {
            setVisible((Boolean) variable);
        } else if (11 == variableId) {
            setLoading((Boolean) variable);
        } else if (18 == variableId) {
            setTheme((DynamicThemeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
