/*
 * Drives the visibility of a stepped tutorial screen whose views are declared in ZendaNoBinding.
 * The constructor maps the inflated view tree into nine slots, hands them to the superclass and
 * schedules a first full pass. Each setter stores its value in an inherited field, ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * object lock and updates only the views whose inputs changed, so setters may run in any order
 * before that pass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImapCustomTutorialBinding extends app.databinding.ZendaNoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four view ids to binding-array slots 5 to 8; slots 0 to 4 hold the views whose tags the
     * constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297844, 5);
        sViewsWithIds.put(2131296280, 6);
        sViewsWithIds.put(2131296573, 7);
        sViewsWithIds.put(2131296583, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout footerLayout;

    public ImapCustomTutorialBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the slot count, covering slots 0 to 4 plus the four id-mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ImapCustomTutorialBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 registers no observable fields, which is why onFieldChange can return false. The
        // views are passed to the superclass by position, and three parameters receive null.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[1]
            , null
            , null
            , (android.widget.LinearLayout) bindings[2]
            , null
            , (jp.co.weltalin.android.ymail.presentation.tutorial.view.ImapCustomTutorialView) bindings[5]
            );
        // Clearing the tags that mapBindings used to find these views leaves them untagged once
        // they are bound.
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.container.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[4];
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass, with every view that executeBindings updates treated as stale.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing drops the all-ones initial value. Bit 0x20 is in
                // every mask executeBindings tests (0x25, 0x2d and 0x31), so this one bit
                // refreshes the third button, the fourth button, the container and the footer.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the lock because setters may set bits from another thread.
        synchronized(this) {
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
        // Bit 0x1 is in all three masks, so a step change re-evaluates every view this class
        // updates.
        this.stepIndex = StepIndex;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setShowPrimary(@Nullable java.lang.Boolean ShowPrimary) {
        // Stores into the inherited field showTertiary, which executeBindings reads back as its
        // local showPrimary. Bit 0x4 feeds the masks for the third button and the footer.
        this.showTertiary = ShowPrimary;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setShowSecondary(@Nullable java.lang.Boolean ShowSecondary) {
        // Bit 0x8 is only in mask 0x2d, so this value affects the footer alone.
        this.showSecondary = ShowSecondary;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setShowTertiary(@Nullable java.lang.Boolean ShowTertiary) {
        // Stores into the inherited field loadingVisible, which executeBindings reads as its local
        // showTertiary. Bit 0x10 feeds mask 0x31, which covers the fourth button and the
        // container.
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
        // An unknown id returns false and changes nothing. For id 13 a null variable fails when it
        // is unboxed to int, and a value of the wrong type fails the cast.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a setter that runs during this
        // pass keeps its bit for the next pass instead of losing it.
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
        // The step tests run when the step, showPrimary, showSecondary or a full refresh is dirty.
        // The higher bits set here record which branch was taken: 0x8000 for a step below 2,
        // otherwise 0x4000, and then 0x80 or 0x40 for a step equal to 2.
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
        // safeUnbox turns a null flag into false. Exactly one of 0x200000 and 0x800000 is set
        // here, so in the next line stepIndexEquals3 reduces to "mask 0x31 dirty and stepIndex ==
        // 3".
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
        // Bits 0x80 and 0x200 are set only for step 2, so the flag is unboxed only then. For
        // example, step 2 with the flag null gives hidePrimary true.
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
        // hidePrimary survives only when the step test ran and found a step of exactly 2.
        if ((dirtyFlags & 0x4000L) == 0 || !stepIndexEquals2) {
            hidePrimary = false;
        }
        int fourthButtonVisibility;
        int containerVisibility;
        // Both views need step 3 and then split on showTertiary. Step 3 with true shows the fourth
        // button (0 is VISIBLE) and hides the container (8 is GONE); false or null gives the
        // reverse; any other step hides both.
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
        // Traced: step 0 or 1 shows the third button whatever the flags; step 2 shows it only when
        // showPrimary is false or null; step 3 or higher hides it.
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
        // showSecondary is unboxed only when bit 0x2000000 says the step is 2 and showPrimary is
        // true.
        if ((dirtyFlags & 0x2000000L) != 0) {
            showSecondaryValue = ViewDataBinding.safeUnbox(showSecondary);
        } else {
            showSecondaryValue = false;
        }
        // The footer shows only for step 2 with both showPrimary and showSecondary true. For
        // example, step 2 with true and null leaves it GONE.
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
        // Each view is touched only when one of its inputs was dirty, so the others keep their
        // current visibility.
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
