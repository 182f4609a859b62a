/*
 * Applies step- and flag-driven visibility to a tutorial screen declared in ZendaNoBinding, for a
 * layout with eleven view slots. Setters store values in inherited fields and raise bits in
 * mDirtyFlags. executeBindings takes and clears those bits under the lock, works out which of the
 * third button, fourth button, container and footer are visible, and touches only the views whose
 * inputs changed. The constructor's invalidateAll makes the first pass refresh all four.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ZendaNoFooterBinding extends app.databinding.ZendaNoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps six view ids to slots 5 to 10; slots 0 to 4 hold the views whose tags the constructor
     * clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297844, 5);
        sViewsWithIds.put(2131296615, 6);
        sViewsWithIds.put(2131297202, 7);
        sViewsWithIds.put(2131296280, 8);
        sViewsWithIds.put(2131296573, 9);
        sViewsWithIds.put(2131296583, 10);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout footerLayout;

    public ZendaNoFooterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 is the slot count, covering slots 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ZendaNoFooterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go to the superclass by position. bindings[6] is passed as a plain View and
        // bindings[7] as a TextView, and one parameter receives null.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[1]
            , null
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (jp.co.weltalin.android.ymail.presentation.tutorial.view.ImapCustomTutorialView) bindings[5]
            );
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.container.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[4];
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass, with every view this class updates treated as stale.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x20 drops the all-ones initial value. 0x20 is in masks 0x25, 0x2d and
                // 0x31, so every view this class updates is refreshed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any setter bit or the refresh bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLoadingVisible(@Nullable java.lang.Boolean LoadingVisible) {
        this.showPrimary = LoadingVisible;
    }
    @Override
    public void setStepIndex(int StepIndex) {
        // Bit 0x1 is in all three masks, so a new step re-evaluates every view this class updates.
        this.stepIndex = StepIndex;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setShowPrimary(@Nullable java.lang.Boolean ShowPrimary) {
        // Written to the inherited showTertiary field, which executeBindings reads into its
        // showPrimary local; bit 0x4 drives the third button and the footer.
        this.showTertiary = ShowPrimary;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setShowSecondary(@Nullable java.lang.Boolean ShowSecondary) {
        // Bit 0x8 appears only in mask 0x2d, so only the footer depends on it.
        this.showSecondary = ShowSecondary;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setShowTertiary(@Nullable java.lang.Boolean ShowTertiary) {
        // Written to the inherited loadingVisible field, read back as the showTertiary local; bit
        // 0x10 drives the fourth button and the container through mask 0x31.
        this.loadingVisible = ShowTertiary;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * The variable ids are the ones the setters pass to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids outside 13 to 16 return false with nothing stored. A null for id 13 fails when it is
        // unboxed to int, and a value of the wrong type fails its cast.
        boolean variableSet = true;
        if (13 == variableId) {
            setStepIndex((Integer) variable);
        } else if (14 == variableId) {
            setShowPrimary((Boolean) variable);
        } else if (15 == variableId) {
            setShowSecondary((Boolean) variable);
        } else if (16 == variableId) {
            setShowTertiary((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the bits together under the lock keeps any bit a setter raises
        // afterwards for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int stepIndex = this.stepIndex;
        java.lang.Boolean showPrimary = this.showTertiary;
        java.lang.Boolean showSecondary = this.showSecondary;
        java.lang.Boolean showTertiary = this.loadingVisible;
        // the buttons, the container and the footer are shown depending on the step and the show flags
        boolean thirdButtonShown = true;
        int footerVisibility = 0;
        boolean stepIndexLessThan2;
        boolean stepIndexEquals2;
        // These tests run when the step, showPrimary, showSecondary or a full refresh is dirty.
        // The local-only bits record the outcome: 0x8000 for a step below 2 or 0x4000 otherwise,
        // then 0x80 or 0x40 for a step of 2, and 0x200 or 0x100 under 0x4000.
        if ((dirtyFlags & 0x2dL) != 0) {
            if ((dirtyFlags & 0x25L) != 0) {
                stepIndexLessThan2 = stepIndex < 2;
                if ((dirtyFlags & 0x25L) != 0) {
                    dirtyFlags |= stepIndexLessThan2 ? 0x8000L : 0x4000L;
                }
            } else {
                stepIndexLessThan2 = false;
            }
            stepIndexEquals2 = stepIndex == 2;
            if ((dirtyFlags & 0x2dL) != 0) {
                dirtyFlags |= stepIndexEquals2 ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x4000L) != 0) {
                dirtyFlags |= stepIndexEquals2 ? 0x200L : 0x100L;
            }
        } else {
            stepIndexEquals2 = false;
            stepIndexLessThan2 = false;
        }
        boolean showTertiaryValue;
        boolean hideTertiary;
        // safeUnbox maps null to false. Exactly one of 0x200000 and 0x800000 is set, so the next
        // line reduces to "mask 0x31 dirty and stepIndex == 3".
        if ((dirtyFlags & 0x31L) != 0) {
            showTertiaryValue = ViewDataBinding.safeUnbox(showTertiary);
            if ((dirtyFlags & 0x31L) != 0) {
                dirtyFlags |= showTertiaryValue ? 0x200000L : 0x100000L;
            }
            hideTertiary = !showTertiaryValue;
            if ((dirtyFlags & 0x31L) != 0) {
                dirtyFlags |= hideTertiary ? 0x800000L : 0x400000L;
            }
        } else {
            showTertiaryValue = false;
            hideTertiary = false;
        }
        boolean stepIndexEquals3 = (dirtyFlags & 0xa00000L) != 0 && stepIndex == 3;
        boolean showPrimaryValue;
        boolean hidePrimary;
        // 0x80 and 0x200 mean the step is 2, so the flag is read only on step 2. For example, step
        // 2 with false gives hidePrimary true.
        if ((dirtyFlags & 0x280L) != 0) {
            showPrimaryValue = ViewDataBinding.safeUnbox(showPrimary);
            hidePrimary = (dirtyFlags & 0x200L) != 0 ? !showPrimaryValue : false;
        } else {
            showPrimaryValue = false;
            hidePrimary = false;
        }
        if ((dirtyFlags & 0x2dL) != 0) {
            if (!stepIndexEquals2) {
                showPrimaryValue = false;
            }
            if ((dirtyFlags & 0x2dL) != 0) {
                dirtyFlags |= showPrimaryValue ? 0x2000000L : 0x1000000L;
            }
        } else {
            showPrimaryValue = false;
        }
        // hidePrimary is kept only when the step test ran and found exactly 2.
        if ((dirtyFlags & 0x4000L) == 0 || !stepIndexEquals2) {
            hidePrimary = false;
        }
        int fourthButtonVisibility;
        int containerVisibility;
        // Traced: step 3 with showTertiary true gives the fourth button VISIBLE (0) and the
        // container GONE (8); step 3 with false or null swaps them; any other step gives GONE for
        // both.
        if ((dirtyFlags & 0x31L) != 0) {
            boolean fourthButtonShown = showTertiaryValue ? stepIndexEquals3 : false;
            if (!hideTertiary) {
                stepIndexEquals3 = false;
            }
            if ((dirtyFlags & 0x31L) != 0) {
                dirtyFlags |= fourthButtonShown ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0x31L) != 0) {
                dirtyFlags |= stepIndexEquals3 ? 0x800L : 0x400L;
            }
            fourthButtonVisibility = fourthButtonShown ? 0 : 8;
            containerVisibility = stepIndexEquals3 ? 0 : 8;
        } else {
            containerVisibility = 0;
            fourthButtonVisibility = 0;
        }
        int thirdButtonVisibility;
        // Traced: a step below 2 shows the third button regardless of flags; step 2 shows it only
        // when showPrimary is false or null; a step above 2 hides it.
        if ((dirtyFlags & 0x25L) != 0) {
            if (!stepIndexLessThan2) {
                thirdButtonShown = hidePrimary;
            }
            if ((dirtyFlags & 0x25L) != 0) {
                dirtyFlags |= thirdButtonShown ? 0x20000L : 0x10000L;
            }
            thirdButtonVisibility = thirdButtonShown ? 0 : 8;
        } else {
            thirdButtonVisibility = 0;
        }
        boolean showSecondaryValue;
        // Unboxed only when bit 0x2000000 says the step is 2 and showPrimary is true.
        if ((dirtyFlags & 0x2000000L) != 0) {
            showSecondaryValue = ViewDataBinding.safeUnbox(showSecondary);
        } else {
            showSecondaryValue = false;
        }
        // The footer is VISIBLE only for step 2 with showPrimary and showSecondary both true; step
        // 1 with both true still gives GONE.
        if ((dirtyFlags & 0x2dL) != 0) {
            if (!showPrimaryValue) {
                showSecondaryValue = false;
            }
            if ((dirtyFlags & 0x2dL) != 0) {
                dirtyFlags |= showSecondaryValue ? 0x2000L : 0x1000L;
            }
            if (!showSecondaryValue) {
                footerVisibility = 8;
            }
        }
        // Each setVisibility call is guarded by its own mask, so a view whose inputs did not
        // change keeps its current state.
        if ((dirtyFlags & 0x25L) != 0) {
            this.thirdButton.setVisibility(thirdButtonVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.fourthButton.setVisibility(fourthButtonVisibility);
            this.container.setVisibility(containerVisibility);
        }
        if ((dirtyFlags & 0x2dL) != 0) {
            this.footerLayout.setVisibility(footerVisibility);
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x20 before any
     * pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
